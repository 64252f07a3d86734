/*
 * Binds TripCar orders to rows of item_trip_car, choosing a status label and action button from
 * the mode set by setType and from each order's status. The receive-car action sends the order id,
 * user id and token as JSON in a "data" query parameter through getStr. getStr stores the token
 * returned on "success" in LocationMannager and, on "ONB", blocks with a dialog that leads to
 * LoginActivity. Every row also loads the car image through one shared BitmapUtils and splits the
 * start and end date strings into date and time labels.
 */
package com.torvolia.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvolia.ui.activity.LoginActivity;
import com.torvolia.ui.activity.PayActivity;
import com.torvolia.ui.constant.LocationMannager;
import com.torvolia.ui.constant.TripCar;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cylenex.torvolia.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TripCarSelfAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied: the status-8 click removes entries from it, so the caller's
	 * list shrinks too.
	 */
	private List<TripCar> list;
	private Context context;
	/**
	 * Defaults to 0, which the switch in getView treats the same as 1.
	 */
	private int which;

	/**
	 * One loader for all rows, configured once in the constructor; RGB_565 uses 2 bytes per pixel
	 * instead of ARGB_8888's 4.
	 */
	private BitmapUtils bitmapUtils;

	/**
	 * Sends the POST without waiting and returns at once, so callers cannot act on the server's
	 * answer. Response codes other than "success" and "ONB" are ignored, and unparsable bodies are
	 * only printed.
	 */
	public void getStr(String url, RequestParams params) {
		HttpUtils httpUtils = new HttpUtils();

		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							// Each successful reply carries a token that replaces the stored one,
							// so later requests send the newest token.
							if ("success".equals(jsonObject.optString("code"))) {
								LocationMannager.getInstance().setToken(
										jsonObject.optString("token"));
							} else if ("ONB".equals(jsonObject
									.optString("code"))) {
								// Account logged in elsewhere: force a new login
								AlertDialog.Builder builder = new AlertDialog.Builder(
										context);
								builder.setTitle("提示");
								builder.setMessage("您的账号已在其他设备登录，请重新登录！");
								// Not cancelable, so the dialog can only be dismissed through the
								// re-login button.
								builder.setCancelable(false);
								builder.setPositiveButton("重新登录",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												Intent intent = new Intent(
														context,
														LoginActivity.class);
												context.startActivity(intent);
											}
										}).create().show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure only shows a toast; the request is not retried and the
						// list is left as it is.
						Toast.makeText(context, "请求失败", Toast.LENGTH_LONG).show();
					}
				});
	}

	public TripCarSelfAdapter(Context context, List<TripCar> list) {
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.car1);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.car1);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);

		this.context = context;
		this.list = list;
	}

	/**
	 * Does not call notifyDataSetChanged; rows already on screen keep their old mode until the
	 * caller refreshes the list.
	 */
	public void setType(int which) {
		this.which = which;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_trip_car, parent, false);
			holder.tv_carName = (TextView) convertView
					.findViewById(R.id.tv_carName);
			holder.tv_alreadypay = (TextView) convertView
					.findViewById(R.id.tv_shensu);
			holder.tv_reserve = (TextView) convertView
					.findViewById(R.id.tv_reserve);
			holder.tv_fee = (TextView) convertView.findViewById(R.id.tv_fee);
			holder.tv_startTime = (TextView) convertView
					.findViewById(R.id.tv_startTime);
			holder.tv_endTime = (TextView) convertView
					.findViewById(R.id.tv_endTime);
			holder.tv_startDate = (TextView) convertView
					.findViewById(R.id.tv_startDate);
			holder.tv_endDate = (TextView) convertView
					.findViewById(R.id.tv_endDate);
			holder.iv_car = (ImageView) convertView.findViewById(R.id.iv_car);
			holder.tv_target = (TextView) convertView
					.findViewById(R.id.tv_target);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TripCar tripCar = list.get(position);
		switch (which) {
		// Mode 0 falls through to mode 1, so both show the same label and action for each status.
		case 0:
		case 1:
			// Statuses not handled in a mode's branches leave the label and buttons as they were
			// when the recycled view was last bound.
			if (list.get(position).getStatus() == 1) {
				holder.tv_target.setText("已接单");
				holder.tv_reserve.setVisibility(View.VISIBLE);
				holder.tv_alreadypay.setVisibility(View.GONE);
				holder.tv_reserve.setText("收车确认");
				holder.tv_alreadypay.setText("申诉");
				// The click builds {orderId, id, token} from this row and the LocationMannager
				// singleton and passes it as the "data" query parameter; the row stays in the
				// list.
				holder.tv_reserve.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("orderId", list.get(position)
									.getOrderId());
							jsonObject.put("id", LocationMannager.getInstance()
									.getId());
							jsonObject.put("token", LocationMannager
									.getInstance().getToken());
							RequestParams params = new RequestParams();
							params.addQueryStringParameter("data",
									jsonObject.toString());
							getStr(
									"http://app.rental.example/consumer/order/confirmGetCar.json",
									params);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			} else if (list.get(position).getStatus() == 7) {
				holder.tv_target.setText("待付款");
				holder.tv_reserve.setText("去付款");
				holder.tv_reserve.setVisibility(View.VISIBLE);
				holder.tv_alreadypay.setVisibility(View.INVISIBLE);
				holder.tv_reserve.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, PayActivity.class);
						intent.putExtra("orderId", list.get(position)
								.getOrderId());
						intent.putExtra("carType", list.get(position)
								.getCarType());
						context.startActivity(intent);
					}
				});
			} else if (list.get(position).getStatus() == 8) {
				holder.tv_target.setText("待接单");
				holder.tv_reserve.setVisibility(View.GONE);
				holder.tv_alreadypay.setVisibility(View.GONE);
				holder.tv_reserve.setText("收车确认");
				holder.tv_alreadypay.setText("申诉");
				holder.tv_reserve.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("orderId", list.get(position)
									.getOrderId());
							jsonObject.put("id", LocationMannager.getInstance()
									.getId());
							jsonObject.put("token", LocationMannager
									.getInstance().getToken());
							RequestParams params = new RequestParams();
							params.addQueryStringParameter("data",
									jsonObject.toString());
							getStr(
									"http://app.rental.example/consumer/order/confirmGetCar.json",
									params);
							// Runs right after the request is queued, before any reply, so the row
							// disappears whatever the server answers. notifyDataSetChanged rebinds
							// the rows so their listeners capture the shifted positions.
							list.remove(position);
							notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
			break;
		case 2:
			// Mode 2 sets the label and hides both buttons only for status 2.
			if (tripCar.getStatus() == 2) {
				holder.tv_target.setText("租赁中");
				holder.tv_reserve.setVisibility(View.GONE);
				holder.tv_alreadypay.setVisibility(View.GONE);
			}
			break;
		case 3:
			// Modes 3 and 4 always hide both buttons and pick only the label from the status.
			holder.tv_reserve.setVisibility(View.GONE);
			holder.tv_alreadypay.setVisibility(View.INVISIBLE);
			if (list.get(position).getStatus() == 4) {
				holder.tv_target.setText("已完成");
			} else if (list.get(position).getStatus() == 3) {
				holder.tv_target.setText("违章待确认订单");
			}
			break;
		case 4:
			holder.tv_reserve.setVisibility(View.GONE);
			holder.tv_alreadypay.setVisibility(View.INVISIBLE);
			if (list.get(position).getStatus() == 5) {
				holder.tv_target.setText("在线付款用户取消订单（付款处理中）");
			} else if (list.get(position).getStatus() == 6) {
				holder.tv_target.setText("已取消");
			}
			break;
		default:
			break;
		}
		// The image URL is the fixed prefix followed by the order's logoUrl; car1 shows while
		// loading and if loading fails.
		bitmapUtils.display(holder.iv_car,
				"http://images.rental.example//" + list.get(position).getLogoUrl());
		holder.tv_carName.setText(tripCar.getCarType());
		holder.tv_fee.setText("￥" + tripCar.getTotalFee());
		// Dates end in "HH:mm:ss": split into date part and "HH:mm"
		holder.tv_startTime.setText(tripCar.getStartDate().substring(
				tripCar.getStartDate().length() - 8,
				tripCar.getStartDate().length() - 3));
		// For a 19-character "yyyy-MM-dd HH:mm:ss", length - 8 is 11, so the time is chars 11 to
		// 15 ("HH:mm") and the date is chars 0 to 10, including the trailing space. Strings
		// shorter than 8 characters throw StringIndexOutOfBoundsException.
		holder.tv_startDate.setText(tripCar.getStartDate().substring(0,
				tripCar.getStartDate().length() - 8));
		holder.tv_endTime.setText(tripCar.getEndDate().substring(
				tripCar.getEndDate().length() - 8,
				tripCar.getEndDate().length() - 3));
		holder.tv_endDate.setText(tripCar.getEndDate().substring(0,
				tripCar.getEndDate().length() - 8));
		return convertView;
	}

	class ViewHolder {
		ImageView iv_car;
		TextView tv_carName;
		TextView tv_alreadypay;
		TextView tv_reserve;
		TextView tv_fee;
		TextView tv_startTime;
		TextView tv_startDate;
		TextView tv_endTime;
		TextView tv_endDate;
		TextView tv_target;
	}
}
