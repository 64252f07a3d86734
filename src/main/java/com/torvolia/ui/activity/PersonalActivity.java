/*
 * Hosts several personal-account screens in one layout and picks which ViewStub to inflate from
 * the "id" intent extra: 1 identity form, 2 messages, 3 saved addresses, 4 coupons, 5 unreviewed
 * orders, 6 service help, 8 profile. Most server calls go through getStr, which POSTs the request
 * and routes the reply by the shared field type. Every caller must set type right before calling
 * getStr, because getStr reads it at send time. Saved addresses form a chain: settingAdress
 * queries the list (type 7), getAddress opens a search box whose text drives getStrs, and choosing
 * a suggestion saves it (type 6), which re-queries on success. Successful replies often carry a
 * new token for LocationMannager, and code "ONB" shows a dialog that leads only to LoginActivity.
 */
package com.torvolia.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torvolia.ui.MainActivity;
import com.torvolia.ui.adapter.CarEnvalutionAdapter;
import com.torvolia.ui.adapter.CouponsAdapter;
import com.torvolia.ui.adapter.DateAdapter;
import com.torvolia.ui.adapter.PersonEnvaluationAdapter;
import com.torvolia.ui.adapter.SwipeAdapter;
import com.torvolia.ui.adapter.SwipeAdapter.onRightItemClickListener;
import com.torvolia.ui.adapter.SwipeAdapter.onRightItemClickListener1;
import com.torvolia.ui.constant.Coupons;
import com.torvolia.ui.constant.Des3Utils;
import com.torvolia.ui.constant.LocationMannager;
import com.torvolia.ui.constant.Order;
import com.torvolia.ui.view.ChangeBirthDialog;
import com.torvolia.ui.view.ChangeBirthDialog.OnBirthListener;
import com.torvolia.ui.view.RoundProgressBar;
import com.torvolia.ui.view.SwipeListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.cylenex.torvolia.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so most buttons on every screen share one onClick switch keyed by
 * view id. The screens are ViewStubs in the same window and are swapped by changing their
 * visibility.
 */
@SuppressLint("InflateParams")
public class PersonalActivity extends Activity implements OnClickListener {

	/**
	 * A ViewStub can only be inflated once. A non-null stub field therefore means its view already
	 * exists, and the screens test it for null before they inflate again.
	 */
	private ViewStub viewStub_messege, viewStub_authentication, viewStub_Address, viewStub_Address_List,
			viewStub_Car_Evaluation, viewStub_Person_Evaluation;
	private ViewStub viewStub_service, viewStub_Rental_Process, viewStub_address_item, viewStub_conpons,
			viewStub_personal;
	private TextView tv_date, tv_address_home, tv_address_company, tv_address_ofen, tv_carModel, tv_renzheng,tv_phoneNum;
	private EditText et_name, et_identity, et_number, et_updateName,et_email;
	/**
	 * Licence class code sent as "cardType": C1=1, B1=2, B2=3, A1=4, A2=5, A3=6.
	 */
	private int mode;
	private AutoCompleteTextView auto_tv;
	private DateAdapter adapter;
	/**
	 * Lines shown on the message screen.
	 */
	private List<String> list;
	private SwipeListView mListView;
	private RadioGroup group_carselect;
	private View view_address, address_item, view_address_list, rental_process, car_evaluation, view_service, view_personal,
			person_evaluation;
	private Button btn_submit;
	private ListView lvList, lv_coupons, list_carevaluation, lv_data;
	private WebView webView;
	private SharedPreferences sp;
	private SwipeAdapter mAdapter;
	/**
	 * data_addr, list_addrId and data_default are parallel lists indexed by address-row position.
	 * Every add or remove must touch all three at the same index, or ids stop matching rows.
	 */
	private List<String> data_addr;
	private List<Long> list_addrId;
	private List<Boolean> data_default;
	private List<Coupons> list_coupons;
	private List<Order> list_data;
	private Spinner sp_call;
	/**
	 * Coordinates of the latest place-search results, in the same order as the suggestion list, so
	 * a clicked suggestion's position picks its lat/lon.
	 */
	private double[] lat, lon;
	/**
	 * sex holds the spinner position 0..2, which matches arr and is sent as "sex" on save.
	 */
	private int progress = 0, sex = 0;
	/**
	 * Routes getStr replies: 1 coupons, 2 identity submit, 3 audit status, 4 profile save, 5
	 * unreviewed orders, 6 add address, 7 list addresses, 8 remove address, 9 help text, 10
	 * profile load, 11 set default address.
	 */
	private int type = 0;
	/**
	 * Address category chosen from the address menu: 1 for tv_address_home, 2 for
	 * tv_address_company, 3 for tv_address_ofen, and 0 before any choice.
	 */
	private int addrType = 0;
	/**
	 * Spinner labels. The index equals the server sex code (1 and 2), and any other code maps to
	 * index 0.
	 */
	private String[] arr = new String[] { "保密", "男士","女士" };

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_personal);
		// initView builds only the screen named by the intent extra.
		initView();
	}

	@Override
	protected void onDestroy() {
		// Drops the loaded coupon and order lists and destroys the WebView, if a help page created
		// one, so it releases its resources with the activity.
		super.onDestroy();
		if (list_coupons != null) {
			list_coupons.clear();
			list_coupons = null;
		}
		if (list_data != null) {
			list_data.clear();
			list_data = null;
		}
		if (webView != null) {
			webView.destroy();
		}
	}

	/**
	 * 获取网络数据
	 */
	public void getStrs(String url, RequestParams params) {
		// Runs the place search for the typed address. Unlike getStr it never reads type. It
		// expects a "results" array whose items hold location.lat, location.lng and address.
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println("address:" + responseInfo.result);

				try {
					JSONObject json_address = new JSONObject(responseInfo.result);
					JSONArray jsonArray = json_address.getJSONArray("results");
					List<String> lists = new ArrayList<String>();
					// Both arrays are reallocated to the result count on every reply, so a
					// suggestion position always indexes the most recent search.
					lat = new double[jsonArray.length()];
					lon = new double[jsonArray.length()];
					for (int i = 0; i < jsonArray.length(); i++) {
						json_address = jsonArray.getJSONObject(i);
						JSONObject json_address1 = json_address.getJSONObject("location");
						
						lat[i] = json_address1.getDouble("lat");
						lon[i] = json_address1.getDouble("lng");

						lists.add(json_address.optString("address"));
					}
					// A new suggestions adapter is built from each reply, replacing the previous
					// one on auto_tv.
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(),
							R.layout.list_item1, lists.toArray(new String[lists.size()]));

					auto_tv.setAdapter(adapter);
					adapter.notifyDataSetChanged();

					// Choosing a suggestion closes the search view, reopens the address list and
					// clears the id and address lists, because the type 7 query that follows the
					// save appends to them.
					auto_tv.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							viewStub_Address_List.setVisibility(View.VISIBLE);
							viewStub_address_item.setVisibility(View.GONE);
							view_address_list.findViewById(R.id.view_empty).setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);

							data_addr.clear();
							list_addrId.clear();
							// Set just before getStr so the reply is handled as "add address".
							type = 6;
							JSONObject jsonObject = new JSONObject();
							try {
								jsonObject.put("longitude", lon[position]);
								jsonObject.put("latitude", lat[position]);
								jsonObject.put("id", LocationMannager.getInstance().getId());
								jsonObject.put("token", LocationMannager.getInstance().getToken());
								// The saved address text is taken from the clicked suggestion row,
								// not from what was typed.
								jsonObject.put("addr", ((TextView)view).getText().toString());
								System.out.println("result:添加地址" + jsonObject.toString());

								// With addrType 0 no "type" key is added to the request.
								if (addrType == 1) {
									// 家庭
									jsonObject.put("type", 1);
								} else if (addrType == 2) {
									jsonObject.put("type", 2);
								} else if (addrType == 3) {
									jsonObject.put("type", 3);
								}

								RequestParams params = new RequestParams();
								// The JSON goes as a single form body field named "data".
								NameValuePair pair = new BasicNameValuePair("data", jsonObject.toString());
								params.addBodyParameter(pair);
								System.out.println("result======" + jsonObject.toString());
								getStr("http://app.carhire.example/consumer/customer/saveAddr.json", params);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// A failed place search leaves the previous suggestions in place and shows nothing.
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	public void getStr(String url, RequestParams params) {
		// Copies type now, so this reply is routed by the value at send time even if another
		// request changes the field before the reply arrives.
		final int requestType = type;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Every request type shares this failure toast, which includes the library
				// message.
				Toast.makeText(getApplicationContext(), "请求失败" + msg, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println("result:" + responseInfo.result);
				// The reply body is always parsed as JSON with a "code" field. "success" and "ONB"
				// are the only codes any branch handles.
				switch (requestType) {
				// 查询我的优惠券
				case 1:
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(responseInfo.result);
						// The list is created even when code is not "success", so the adapter then
						// gets an empty list rather than the previous one.
						list_coupons = new ArrayList<Coupons>();
						if ("success".equals(jsonObject.optString("code"))) {
							JSONArray jsonArray = jsonObject.getJSONArray("data");

							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject2 = jsonArray.getJSONObject(i);
								Coupons coupons = new Coupons(jsonObject2.getDouble("money"),
										jsonObject2.optString("startDate"), jsonObject2.optString("endDate"),
										jsonObject2.getString("useType"), jsonObject2.getString("descr"));
								list_coupons.add(coupons);
								System.out.println("result:" + jsonObject2.getDouble("money"));
							}

						}
						// Removes the list dividers before attaching the coupon adapter.
						lv_coupons.setDividerHeight(0);
						lv_coupons.setAdapter(new CouponsAdapter(getApplicationContext(), list_coupons));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				// 上传身份证信息
				case 2:
					try {
						jsonObject = new JSONObject(responseInfo.result);
						if ("success".equals(jsonObject.optString("code"))) {
							Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_LONG).show();
							// Stores the new token from the reply before closing the form.
							LocationMannager.getInstance().setToken(jsonObject.getString("token"));
							Toast.makeText(getApplicationContext(), "我们会尽快审核，请耐心等候！", Toast.LENGTH_LONG).show();
							finish();
						} else if ("ONB".equals(jsonObject.optString("code"))) {
							AlertDialog.Builder builder = new AlertDialog.Builder(PersonalActivity.this);
							builder.setTitle("提示");
							builder.setMessage("您的账号已在其他设备登陆，请重新登陆！");
							builder.setCancelable(false);
							builder.setPositiveButton("重新登陆", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

									Intent i = new Intent(getApplicationContext(), LoginActivity.class);
									startActivity(i);
								}
							}).create().show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 3:
					// 获取认证信息
					try {
						jsonObject = new JSONObject(responseInfo.result);
						if ("success".equals(jsonObject.optString("code"))) {
							// Stores the audit status. Status 1 reopens this activity with id 1,
							// the identity form. Statuses 2, 3 and 4 only show a toast.
							LocationMannager.getInstance().setAuditStatus(jsonObject.getInt("auditStatus"));
							if (jsonObject.getInt("auditStatus") == 1) {
								Intent i = new Intent(getApplicationContext(), PersonalActivity.class);
								i.putExtra("id", 1);
								startActivity(i);
							} else if (jsonObject.getInt("auditStatus") == 4) {
								Toast.makeText(getApplicationContext(), "审核不通过", Toast.LENGTH_LONG).show();
							} else if (jsonObject.getInt("auditStatus") == 2) {
								Toast.makeText(getApplicationContext(), "审核中...", Toast.LENGTH_LONG).show();
							} else if (jsonObject.getInt("auditStatus") == 3) {
								Toast.makeText(getApplicationContext(), "审核通过", Toast.LENGTH_LONG).show();
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 4:
					// 保存修改之后的信息
					try {
						jsonObject = new JSONObject(responseInfo.result);
						if ("success".equals(jsonObject.optString("code"))) {
							LocationMannager.getInstance().setToken(jsonObject.getString("token"));
							Toast.makeText(getApplicationContext(), "个人信息更新成功", Toast.LENGTH_LONG).show();
							finish();
						} else if ("ONB".equals(jsonObject.optString("code"))) {
							AlertDialog.Builder builder = new AlertDialog.Builder(PersonalActivity.this);
							builder.setTitle("提示");
							builder.setMessage("您的账号已在其他设备登陆，请重新登陆！");
							builder.setCancelable(false);
							builder.setPositiveButton("重新登陆", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

									Intent i = new Intent(getApplicationContext(), LoginActivity.class);
									startActivity(i);
								}
							}).create().show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;
				// 查询未评论订单
				case 5:
					try {
						jsonObject = new JSONObject(responseInfo.result);
						if ("success".equals(jsonObject.optString("code"))) {
							JSONArray jsonArray = jsonObject.getJSONArray("data");
							// list_data is built only on success, so onDestroy may find it null.
							list_data = new ArrayList<Order>();
							for (int i = 0; i < jsonArray.length(); i++) {
								Order order = new Order();
								JSONObject jsonObject2 = jsonArray.getJSONObject(i);
								order.setOrerId(jsonObject2.getLong("orerId"));
								order.setConfigId(jsonObject2.getLong("configId"));
								order.setStoredId(jsonObject2.getLong("storedId"));
								order.setTotalFee(jsonObject2.optString("totalFee"));
								order.setCarType(jsonObject2.optString("carType"));
								order.setStartDate(jsonObject2.optString("startDate"));
								order.setEndeDate(jsonObject2.optString("endeDate"));
								order.setStoreName(jsonObject2.optString("storeName"));
								order.setImgUrl(jsonObject2.optString("imgUrl"));
								order.setOrderType(jsonObject2.getInt("orderType"));
								
								list_data.add(order);
							}
							// With no orders, the empty layout becomes the list's empty view. Its
							// button sets the splash flag, opens MainActivity and finishes this
							// screen.
							if(list_data.size() != 0){
								PersonEnvaluationAdapter adapter = new PersonEnvaluationAdapter(getApplicationContext(), list_data);
								lv_data.setAdapter(adapter);
							}else{
								View view = person_evaluation.findViewById(R.id.linear_empty);
								lv_data.setEmptyView(view);
								
								person_evaluation.findViewById(R.id.btn_go).setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										LocationMannager.getInstance().setSplash(true);
										Intent intent = new Intent(getApplicationContext(), MainActivity.class);
										startActivity(intent);
										finish();
									}
								});
							}
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;
				// 添加常用地址
				case 6:
					try {
						jsonObject = new JSONObject(responseInfo.result);
						if ("success".equals(jsonObject.optString("code"))) {

							// After a save, the address list is refreshed with a type 7 query for
							// the same category, nested inside this callback.
							LocationMannager.getInstance().setToken(jsonObject.optString("token"));
							// 查询常用地址
							type = 7;
							RequestParams params = new RequestParams();
							params.addQueryStringParameter("id", String.valueOf(LocationMannager.getInstance().getId()));
							params.addQueryStringParameter("type", addrType + "");
							getStr("http://app.carhire.example/consumer/customer/queryAddr.json", params);
						} else if ("ONB".equals(jsonObject.optString("code"))) {
							AlertDialog.Builder builder = new AlertDialog.Builder(PersonalActivity.this);
							builder.setTitle("提示");
							builder.setMessage("您的账号已在其他设备登陆，请重新登陆！");
							builder.setCancelable(false);
							builder.setPositiveButton("重新登陆", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

									Intent i = new Intent(getApplicationContext(), LoginActivity.class);
									startActivity(i);
								}
							}).create().show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 7:
					try {
						jsonObject = new JSONObject(responseInfo.result);
						if ("success".equals(jsonObject.optString("code"))) {
							JSONArray jsonArray = jsonObject.getJSONArray("data");
							// data_default is reused or created here. data_addr and list_addrId
							// are not cleared in this branch, because the caller has already
							// emptied or replaced them.
							if (data_default != null && data_default.size() > 0) {
								data_default.clear();
							} else {
								data_default = new ArrayList<Boolean>();
							}

							// Keeps only rows whose "type" equals addrType. For example, addrType
							// 2 with rows of type 1, 2 and 2 adds two entries to each parallel
							// list.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject2 = jsonArray.getJSONObject(i);
								if (addrType == 1) {
									if (jsonObject2.getLong("type") == 1) {
										data_addr.add(jsonObject2.optString("address"));
										list_addrId.add(jsonObject2.getLong("addrId"));
										data_default.add(jsonObject2.getBoolean("isDefault"));
									}
									// 公司地址
								} else if (addrType == 2) {
									if (jsonObject2.getLong("type") == 2) {
										data_addr.add(jsonObject2.optString("address"));
										list_addrId.add(jsonObject2.getLong("addrId"));
										data_default.add(jsonObject2.getBoolean("isDefault"));
									}
								} else if (addrType == 3) {
									if (jsonObject2.getLong("type") == 3) {
										list_addrId.add(jsonObject2.getLong("addrId"));
										data_addr.add(jsonObject2.optString("address"));
										data_default.add(jsonObject2.getBoolean("isDefault"));
									}
								}

							}
							// The empty view and the list are mutually exclusive; which one shows
							// depends only on whether any matching address came back.
							if (data_addr.size() == 0) {
								view_address_list.findViewById(R.id.view_empty).setVisibility(View.VISIBLE);
								mListView.setVisibility(View.GONE);
							} else {
								view_address_list.findViewById(R.id.view_empty).setVisibility(View.GONE);
								mListView.setVisibility(View.VISIBLE);
							}
							// The adapter keeps the same list objects, so later removals from them
							// show after notifyDataSetChanged. The right-side width comes from
							// settingAdress.
							mAdapter = new SwipeAdapter(data_default, getApplicationContext(), data_addr,mListView.getRightViewWidth());
							mAdapter.setOnRightItemClickListener(new onRightItemClickListener() {
								@Override
								public void onRightItemClick(View v, int position) {
									// The delete action sends removeAddr and removes the row
									// locally at once, without waiting for the reply; that reply
									// is handled as type 8.
									type = 8;
									JSONObject jsonObject = new JSONObject();
									try {
										jsonObject.put("id", LocationMannager.getInstance().getId());
										jsonObject.put("addrId", list_addrId.get(position));
										System.out.println(
												"result:addrId:" + list_addrId.get(position) + "=="
														+ LocationMannager.getInstance().getId());
										jsonObject.put("token", LocationMannager.getInstance().getToken());
										RequestParams params = new RequestParams();
										params.addQueryStringParameter("data", jsonObject.toString());
										getStr("http://app.carhire.example/consumer/customer/removeAddr.json", params);
										// getChildAt counts only visible rows, so the adapter
										// position is shifted by the first visible position. For
										// example, position 7 with first visible 5 gives child 2.
										mListView.deleteItem(mListView.getChildAt(position - mListView.getFirstVisiblePosition()));
										// Removes the same index from all three parallel lists to
										// keep them aligned.
										data_addr.remove(position);
										list_addrId.remove(position);
										data_default.remove(position);
										mAdapter.notifyDataSetChanged();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
							// 设置默认
							mAdapter.setonRightItemClickListener1(new onRightItemClickListener1() {
								
								@Override
								public void onRightItemClick(View v, int position) {
									/**
									 * 隐藏左滑状态
									 */
									mListView.setVisible(mListView.getChildAt(position - mListView.getFirstVisiblePosition()));
									
									// After the swipe is closed, the view returns to the address
									// category menu and then sends the set-default request,
									// handled as type 11.
									viewStub_Address.setVisibility(View.VISIBLE);
									viewStub_Address_List.setVisibility(View.GONE);
									type = 11;
									// 设置默认
									JSONObject jsonObject = new JSONObject();
									try {
										jsonObject.put("id", LocationMannager.getInstance().getId());
										jsonObject.put("addrId", list_addrId.get(position));
										jsonObject.put("token", LocationMannager.getInstance().getToken());
									} catch (JSONException e) {
										e.printStackTrace();
									}

									// "data" goes as a query parameter here, not as a body field
									// as in the add request.
									RequestParams requestParams = new RequestParams();
									requestParams.addQueryStringParameter("data", jsonObject.toString());
									getStr("http://app.carhire.example/consumer/customer/setDefaultAddr.json", requestParams);
								}
							});
							// Setting the adapter last means the listeners above are in place
							// before any row can be swiped.
							mListView.setAdapter(mAdapter);

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				case 8:
					try {
						jsonObject = new JSONObject(responseInfo.result);
						if ("success".equals(jsonObject.optString("code"))) {
							// Removal success only refreshes the token; the row was already
							// removed locally.
							LocationMannager.getInstance().setToken(jsonObject.optString("token"));
						} else if ("ONB".equals(jsonObject.optString("code"))) {
							AlertDialog.Builder builder = new AlertDialog.Builder(PersonalActivity.this);
							builder.setTitle("提示");
							builder.setMessage("您的账号已在其他设备登录，请重新登录！");
							builder.setCancelable(false);
							builder.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

									Intent i = new Intent(getApplicationContext(), LoginActivity.class);
									startActivity(i);
								}
							}).create().show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				// 查询租车须知
				case 9:
					try {
						jsonObject = new JSONObject(responseInfo.result);
						// The help HTML in "descr" is rendered in the WebView with UTF-8 and no
						// base URL.
						String str = jsonObject.optString("descr");
						if (str != null) {
							webView.loadDataWithBaseURL("", str, "text/html", "UTF-8", "");
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;
				case 10:
					try {
						jsonObject = new JSONObject(responseInfo.result);
						if ("success".equals(jsonObject.optString("code"))) {
							JSONObject jsonObject2 = jsonObject.getJSONObject("data");
							// Masks the stored phone number as its first three digits, four stars,
							// then everything from index 7. For example, 12345678901 becomes
							// 123****8901.
							tv_phoneNum.setText(sp.getString("phone", "").substring(0, 3)+"****"+sp.getString("phone", "").substring(7));
							et_email.setText(jsonObject2.optString("email"));
							et_updateName.setText(jsonObject2.optString("nickName"));
							// Adapter and drop-down layouts are set before the selection, so
							// setSelection has items to select.
							ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getApplicationContext(),
									R.layout.myspinner1, arr);
							arrayAdapter.setDropDownViewResource(R.layout.view_spinner);
							sp_call.setAdapter(arrayAdapter);
							// Converts the server sex code to a spinner index: 1 gives 1, 2 gives
							// 2, and anything else gives 0, the first label.
							if (jsonObject2.getInt("sex") == 1) {
								sp_call.setSelection(1, true);
							} else if (jsonObject2.getInt("sex") == 2) {
								sp_call.setSelection(2, true);
							} else {
								sp_call.setSelection(0, true);
							}
							// Audit status 3 shows the verified identity and licence details. Any
							// other status hides them and shows the certification entry.
							if(jsonObject2.getInt("auditStatus") == 3){
								view_personal.findViewById(R.id.linear_topView).setVisibility(View.VISIBLE);
								view_personal.findViewById(R.id.linear_renzheng).setVisibility(View.GONE);
								
								((TextView)view_personal.findViewById(R.id.tv_userName)).setText(jsonObject2.getString("name"));
								((TextView)view_personal.findViewById(R.id.tv_cardNum)).setText(jsonObject2.getString("identityNum"));
								((TextView)view_personal.findViewById(R.id.tv_carDate)).setText(jsonObject2.getString("issueDate"));
								String carType = null;
								// Inverse of the mode mapping used on submit. A code outside 1..6
								// leaves carType null.
								switch (jsonObject2.getInt("cardType")) {
								case 1:
									carType = "C1";
									break;
								case 2:
									carType = "B1";
									break;
								case 3:
									carType = "B2";
									break;
								case 4:
									carType = "A1";
									break;
								case 5:
									carType = "A2";
									break;
								case 6:
									carType = "A3";
									break;
								}
								((TextView)view_personal.findViewById(R.id.tv_carType)).setText(carType);
								((TextView)view_personal.findViewById(R.id.tv_carNum)).setText(jsonObject2.getString("cardNum"));
							}else{
								view_personal.findViewById(R.id.linear_topView).setVisibility(View.GONE);
								view_personal.findViewById(R.id.linear_renzheng).setVisibility(View.VISIBLE);
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 11:
					System.out.println("result:" + responseInfo.result);
					try {
						jsonObject = new JSONObject(responseInfo.result);
						if ("success".equals(jsonObject.optString("code"))) {
							LocationMannager.getInstance().setToken(jsonObject.optString("token"));
						} else if ("ONB".equals(jsonObject.optString("code"))) {
							AlertDialog.Builder builder = new AlertDialog.Builder(PersonalActivity.this);
							builder.setTitle("提示");
							builder.setMessage("您的账号已在其他设备登录，请重新登录！");
							builder.setCancelable(false);
							builder.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

									Intent i = new Intent(getApplicationContext(), LoginActivity.class);
									startActivity(i);
								}
							}).create().show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		});
	}

	private void initView() {
		// Preferences file "user" is opened once and later read for "phone".
		if (sp == null) {
			sp = getSharedPreferences("user", MODE_PRIVATE);
		}
		// The extra defaults to 0, which matches no case, so no screen is inflated.
		int id = getIntent().getIntExtra("id", 0);
		switch (id) {
		case 1:

			viewStub_authentication = (ViewStub) findViewById(R.id.viewstub_authentication);
			View view_authentication = viewStub_authentication.inflate();
			tv_date = (TextView) view_authentication.findViewById(R.id.tv_date);
			tv_date.setOnClickListener(this);
			view_authentication.findViewById(R.id.iv_back).setOnClickListener(this);
			btn_submit = (Button) view_authentication.findViewById(R.id.btn_submit);
			btn_submit.setOnClickListener(this);
			tv_carModel = (TextView) view_authentication.findViewById(R.id.tv_carModel);
			tv_carModel.setOnClickListener(this);

			et_name = (EditText) view_authentication.findViewById(R.id.et_name);
			et_identity = (EditText) view_authentication.findViewById(R.id.et_identity);
			et_number = (EditText) view_authentication.findViewById(R.id.et_number);

			break;
		// 消息
		case 2: {
			viewStub_messege = (ViewStub) findViewById(R.id.viewstub_messege);
			View view_messege = viewStub_messege.inflate();
			view_messege.findViewById(R.id.iv_back).setOnClickListener(this);
			lvList = (ListView) view_messege.findViewById(R.id.list_messege);
			list = new ArrayList<String>();
			// The welcome line and adapter are created only when a token exists. Otherwise adapter
			// stays null and the list shows nothing.
			if (LocationMannager.getInstance().getToken() != null) {
				list.add("恭喜您，成功注册一键租车帐号，现在快去租车吧！");
				adapter = new DateAdapter(this, list);
			}
			lvList.setAdapter(adapter);

			break;
		}
		// 常用地址
		case 3:

			// View fields for the address menu are looked up again on every entry, using the
			// stored view_address after the first inflate.
			if (viewStub_Address == null) {
				viewStub_Address = (ViewStub) findViewById(R.id.viewstub_address);
				view_address = viewStub_Address.inflate();
			} else {
				viewStub_Address.setVisibility(View.VISIBLE);
			}
			tv_address_home = (TextView) view_address.findViewById(R.id.tv_address_home);
			tv_address_home.setOnClickListener(this);
			tv_address_company = (TextView) view_address.findViewById(R.id.tv_address_company);
			tv_address_company.setOnClickListener(this);
			tv_address_ofen = (TextView) view_address.findViewById(R.id.tv_address_ofen);
			tv_address_ofen.setOnClickListener(this);
			view_address.findViewById(R.id.iv_back).setOnClickListener(this);
			break;
		case 4:

			viewStub_conpons = (ViewStub) findViewById(R.id.viewstub_conpons);
			View view_coupons = viewStub_conpons.inflate();
			view_coupons.findViewById(R.id.iv_back).setOnClickListener(this);
			lv_coupons = (ListView) view_coupons.findViewById(R.id.lv_coupons);

			// Coupons are queried as soon as the screen opens; the reply fills lv_coupons as type
			// 1.
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("id", String.valueOf(LocationMannager.getInstance().getId()));
			type = 1;
			getStr("http://app.carhire.example/consumer/customer/getCoupons.json", params);
			break;
		case 5:
			if (viewStub_Person_Evaluation == null) {
				viewStub_Person_Evaluation = (ViewStub) findViewById(R.id.viewstub_peron_evaluation);
				person_evaluation = viewStub_Person_Evaluation.inflate();
			} else {
				viewStub_Person_Evaluation.setVisibility(View.VISIBLE);
			}
			person_evaluation.findViewById(R.id.tv_car_evaluation).setOnClickListener(this);
			lv_data = (ListView) person_evaluation.findViewById(R.id.list_data);

			person_evaluation.findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			RequestParams params1 = new RequestParams();
			// Without a user id no request is sent, and the order list stays empty with no empty
			// view set.
			if (LocationMannager.getInstance().getId() != null) {
				params1.addQueryStringParameter("id", String.valueOf(LocationMannager.getInstance().getId()));
				type = 5;
				getStr("http://app.carhire.example/consumer/order/getUnevaluatedOrder.json", params1);

			}
			break;
		case 6:
			if (viewStub_service == null) {
				viewStub_service = (ViewStub) findViewById(R.id.viewstub_service);
				view_service = viewStub_service.inflate();
			} else {
				viewStub_service.setVisibility(View.VISIBLE);
			}

			view_service.findViewById(R.id.iv_back).setOnClickListener(this);
			view_service.findViewById(R.id.iv_01).setOnClickListener(this);
			view_service.findViewById(R.id.iv_02).setOnClickListener(this);
			view_service.findViewById(R.id.iv_03).setOnClickListener(this);
			view_service.findViewById(R.id.iv_04).setOnClickListener(this);
			view_service.findViewById(R.id.iv_05).setOnClickListener(this);
			view_service.findViewById(R.id.iv_06).setOnClickListener(this);
			break;
		// id 7 has no screen here; the help screens for those codes open from the service page
		// instead.
		case 8:
			viewStub_personal = (ViewStub) findViewById(R.id.viewstub_personal);
			view_personal = viewStub_personal.inflate();
			tv_renzheng = (TextView) view_personal.findViewById(R.id.tv_renzheng);
			tv_renzheng.setOnClickListener(this);
			view_personal.findViewById(R.id.btn_save).setOnClickListener(this);
			view_personal.findViewById(R.id.iv_back).setOnClickListener(this);
			sp_call = (Spinner) view_personal.findViewById(R.id.sp_call);

			et_updateName = (EditText) view_personal.findViewById(R.id.et_name);
			tv_phoneNum = (TextView) view_personal.findViewById(R.id.tv_phoneNum);
			et_email = (EditText) view_personal.findViewById(R.id.et_email);
			// Email starts read-only; the tv_modify handler below makes it focusable and editable.
			et_email.setFocusable(false);
			et_email.setFocusableInTouchMode(false);
			if (!"".equals(LocationMannager.getInstance().getToken())) {
				RequestParams params2 = new RequestParams();
				params2.addQueryStringParameter("id", String.valueOf(LocationMannager.getInstance().getId()));
				// Type 10 fills phone, nickname, email, sex and identity details from the reply.
				type = 10;
				getStr("http://app.carhire.example/consumer/customer/getCustomerInfo.json", params2);
			}
			
			view_personal.findViewById(R.id.tv_modify).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					et_email.setFocusable(true);
					et_email.setFocusableInTouchMode(true);
					et_email.requestFocus();
				}
			});

			sp_call.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// The spinner position is kept as the sex code that btn_save sends.
					sex = position;
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			break;
		}

	}

	@Override
	public void onClick(View v) {
		// Shared handler for every view registered with this. Every iv_back finishes the whole
		// activity, whichever screen is showing.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		// The profile JSON is passed through Des3Utils.encode and sent as the raw UTF-8 request
		// body, not as form fields; the reply is handled as type 4.
		case R.id.btn_save:
			RequestParams params2 = new RequestParams();
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("id", LocationMannager.getInstance().getId());
				jsonObject.put("nickName", et_updateName.getText().toString());
				jsonObject.put("sex", sex);
				jsonObject.put("email", et_email.getText().toString());
				jsonObject.put("token", LocationMannager.getInstance().getToken());
				params2.setBodyEntity(new StringEntity(Des3Utils.encode(jsonObject.toString()), "UTF-8"));
				type = 4;
				getStr("http://app.carhire.example/consumer/customer/updateInfo.json", params2);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
		// 常用地址
		case R.id.tv_address_home:
			// addrType must be set before settingAdress, because its query and the reply filter
			// both read it.
			addrType = 1;
			settingAdress(tv_address_home);
			break;
		case R.id.tv_address_company:
			addrType = 2;
			settingAdress(tv_address_company);
			break;
		case R.id.tv_address_ofen:
			addrType = 3;
			settingAdress(tv_address_ofen);
			break;
		case R.id.iv_06:
			// setViewStub must run first, since it inflates rental_process, which the next line
			// reads. iv_01..iv_06 send help codes 2..7 respectively.
			setViewStub(7);
			((TextView) rental_process.findViewById(R.id.tv_name)).setText("违章/车损说明");
			break;
		case R.id.iv_01:
			setViewStub(2);
			((TextView) rental_process.findViewById(R.id.tv_name)).setText("费用说明");
			break;
		case R.id.iv_02:
			setViewStub(3);
			((TextView) rental_process.findViewById(R.id.tv_name)).setText("常见问题");
			break;
		case R.id.iv_03:
			setViewStub(4);
			((TextView) rental_process.findViewById(R.id.tv_name)).setText("取车流程");
			break;
		case R.id.iv_04:
			setViewStub(5);
			((TextView) rental_process.findViewById(R.id.tv_name)).setText("还车流程");
			break;
		case R.id.iv_05:
			setViewStub(6);
			((TextView) rental_process.findViewById(R.id.tv_name)).setText("续租/提前还车流程");
			break;
		// 选择日期
		case R.id.tv_date:
			// 弹出选择框
			ChangeBirthDialog mChangeBirthDialog = new ChangeBirthDialog(this, 0);
			// 设置默认选中的日期
			Calendar c = Calendar.getInstance();
			// Calendar.MONTH is zero-based, and the value is passed to setDate unchanged.
			int mYear = c.get(Calendar.YEAR); // 获取当前年份
			int mMonth = c.get(Calendar.MONTH);// 获取当前月份
			int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
			mChangeBirthDialog.setDate(mYear, mMonth, mDay, 0);
			mChangeBirthDialog.show();
			mChangeBirthDialog.setBirthdayListener(new OnBirthListener() {
				// 点击确定按钮返回数据
				public void onClick(String year, String month, String day, String time) {
					// Stored as year-month-day joined by hyphens from the dialog's strings, and
					// later sent as "issueDate".
					tv_date.setText(year + "-" + month + "-" + day);
				}
			});
			break;
		case R.id.tv_carModel:
			showCarPopupWindow();
			break;
		// 提交
		case R.id.btn_submit:

			// Fields are checked in screen order. The first empty one shows its toast and stops
			// the submit.
			if ("".equals(et_name.getText().toString())) {
				Toast.makeText(getApplicationContext(), "用户名不能为空", Toast.LENGTH_LONG).show();
				return;
			} else if ("".equals(et_identity.getText().toString())) {
				Toast.makeText(getApplicationContext(), "身份证号不能为空", Toast.LENGTH_LONG).show();
				return;
			} else if ("".equals(tv_date.getText().toString())) {
				Toast.makeText(getApplicationContext(), "驾照初领日期不能为空", Toast.LENGTH_LONG).show();
				return;
			} else if ("".equals(tv_carModel.getText().toString())) {
				Toast.makeText(getApplicationContext(), "准驾车型不能为空", Toast.LENGTH_LONG).show();
				return;
			} else if ("".equals(et_number.getText().toString())) {
				Toast.makeText(getApplicationContext(), "驾照档案编号不能为空", Toast.LENGTH_LONG).show();
				return;
			}
			// Nothing is sent until the user confirms in this dialog, and it cannot be dismissed
			// by tapping outside.
			AlertDialog.Builder builder = new AlertDialog.Builder(PersonalActivity.this);
			builder.setTitle("温馨提示");
			TextView messege = new TextView(this);
			messege.setText("请确认您所填写的信息真实有效，否则将无法通过身份信息审核。审核大约需要15分钟，在此过程中您可继续下单。");
			messege.setPadding(20, 15, 15, 30);
			builder.setView(messege);
			builder.setCancelable(false);
			builder.setPositiveButton("确认提交", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("id", LocationMannager.getInstance().getId());
						jsonObject.put("token", LocationMannager.getInstance().getToken());
						jsonObject.put("name", et_name.getText().toString());
						jsonObject.put("issueDate", tv_date.getText().toString());
						jsonObject.put("idCard", et_identity.getText().toString());
						jsonObject.put("cardNum", et_number.getText().toString());
						String str = tv_carModel.getText().toString();

						// Converts the licence class chosen in the popup to the numeric code sent
						// as "cardType".
						if ("C1".equals(str)) {
							mode = 1;
						} else if ("B1".equals(str)) {
							mode = 2;
						} else if ("B2".equals(str)) {
							mode = 3;
						} else if ("A1".equals(str)) {
							mode = 4;
						} else if ("A2".equals(str)) {
							mode = 5;
						} else if ("A3".equals(str)) {
							mode = 6;
						}
						jsonObject.put("cardType", mode);
						System.out.println("result:--" + jsonObject.toString());
						RequestParams params = new RequestParams();
						params.setBodyEntity(new StringEntity(Des3Utils.encode(jsonObject.toString()), "UTF-8"));
						// Type 2 makes the reply store the new token and close the form on
						// success.
						type = 2;
						getStr("http://app.carhire.example/consumer/customer/authenID.json", params);
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}).setNegativeButton("返回修改", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();

			break;
		case R.id.tv_car_evaluation:
			// Hides the order list and shows the car evaluation view in the same window.
			person_evaluation.setVisibility(View.GONE);
			if (viewStub_Car_Evaluation == null) {
				viewStub_Car_Evaluation = (ViewStub) findViewById(R.id.viewstub_car_evaluation);
				car_evaluation = viewStub_Car_Evaluation.inflate();
			} else {
				viewStub_Car_Evaluation.setVisibility(View.VISIBLE);
			}

			RoundProgressBar progressBar = (RoundProgressBar) car_evaluation.findViewById(R.id.roundProgress);
			// progress is never changed in this class, so the ring is set to 30.
			progressBar.setProgress(progress + 30);
			List<String> list = new ArrayList<String>();
			list.add("虹桥机场店");
			list.add("虹桥机场点");
			// The evaluation list is filled from a fixed two-item list, not from the server.
			CarEnvalutionAdapter carEnvalutionAdapter = new CarEnvalutionAdapter(this, list);
			list_carevaluation = (ListView) car_evaluation.findViewById(R.id.list_carevaluation);
			list_carevaluation.setAdapter(carEnvalutionAdapter);
			
			// Back from the evaluation view restores the order list instead of finishing the
			// activity.
			car_evaluation.findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					person_evaluation.setVisibility(View.VISIBLE);
					viewStub_Car_Evaluation.setVisibility(View.GONE);
				}
			});

			break;
		// 认证信息
		case R.id.tv_renzheng:
			// Type 3 fetches the audit status, which either reopens the identity form (status 1)
			// or shows a toast.
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("id", String.valueOf(LocationMannager.getInstance().getId()));
			type = 3;
			getStr("http://app.carhire.example/consumer/customer/getIdentity.json", params);
			break;

		}
	}

	/**
	 * 返回当前使用的TextView
	 */
	public TextView getTextView() {
		// Maps addrType to its menu TextView and returns null when addrType is 0.
		TextView textView = null;
		if (addrType == 1) {
			textView = tv_address_home;
		} else if (addrType == 2) {
			textView = tv_address_company;
		} else if (addrType == 3) {
			textView = tv_address_ofen;
		}
		return textView;

	}

	private void settingAdress(TextView tv) {
		// Hides the category menu and shows the address list, inflating it on first use.
		viewStub_Address.setVisibility(View.GONE);
		if (viewStub_Address_List == null) {
			viewStub_Address_List = (ViewStub) findViewById(R.id.viewstub_address_list);
			view_address_list = viewStub_Address_List.inflate();
		} else {
			viewStub_Address_List.setVisibility(View.VISIBLE);
		}

		mListView = (SwipeListView) view_address_list.findViewById(R.id.lv_address);
		// The add button leads to the place search view.
		view_address_list.findViewById(R.id.img_address).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getAddress();

			}
		});
		if (data_addr != null) {
			data_addr = null;
		}
		
		// Replacing the lists with new objects gives each category visit an empty set of rows
		// before the type 7 reply appends.
		data_addr = new ArrayList<String>();
		if(data_addr.size() != 0)
	    {
			data_addr.clear();
			list_addrId.clear();
	    }
		if (list_addrId != null) {
			list_addrId = null;
		}
		list_addrId = new ArrayList<Long>();
		// Back from the list returns to the category menu rather than finishing the activity.
		view_address_list.findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				viewStub_Address_List.setVisibility(View.GONE);
				viewStub_Address.setVisibility(View.VISIBLE);
			}
		});
		// The swipe actions take two fifths of the display width, with integer division first. For
		// example, 1080 pixels gives 1080/5 = 216, times 2 = 432.
		mListView.setRightViewWidth(getWindowManager().getDefaultDisplay().getWidth() / 5 * 2);
		// Type 7 is set here so the reply fills the parallel lists for the chosen addrType.
		type = 7;
		RequestParams params = new RequestParams();
		System.out.println("result:"+LocationMannager.getInstance().getId());
		params.addQueryStringParameter("id", String.valueOf(LocationMannager.getInstance().getId()));
		params.addQueryStringParameter("type", addrType + "");
		getStr("http://app.carhire.example/consumer/customer/queryAddr.json", params);

	}

	public void getAddress() {

		// Closes any swiped-open rows among the visible children before the list is hidden.
		if (mListView.getCount() != 0) {
			for (int i = 0; i < mListView.getChildCount(); i++) {
				if (mListView.getChildAt(i).isShown()) {
					mListView.setVisible(mListView.getChildAt(i));
				}
			}
		}

		// Swaps the address list for the search view, inflating it on first use. Its back button
		// returns to the list.
		viewStub_Address_List.setVisibility(View.GONE);
		if (viewStub_address_item == null) {
			viewStub_address_item = (ViewStub) findViewById(R.id.viewstub_address_item);
			address_item = viewStub_address_item.inflate();
		} else {
			viewStub_address_item.setVisibility(View.VISIBLE);
		}
		address_item.findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				viewStub_address_item.setVisibility(View.GONE);
				viewStub_Address_List.setVisibility(View.VISIBLE);
			}
		});

		auto_tv = (AutoCompleteTextView) address_item.findViewById(R.id.tv_address);
		// Clears any text left from a previous search.
		if (auto_tv.getText().toString() != null) {
			auto_tv.setText("");
		}
		auto_tv.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Every text change sends a new place search limited to the 上海市 region, using the
			// whole current text as the query.
			public void afterTextChanged(Editable s) {
				RequestParams params = new RequestParams();
				getStrs(
						"http://api.map.baidu.com/place/search?&query=" + s.toString()
								+ "&region=上海市&output=json&key=YOUR_BAIDU_MAP_KEY",
						params);
			}
		});
	}

	/**
	 * The parameter type is the help item code and hides the field. this.type = 9 routes the
	 * reply, and the parameter goes out as the "type" query value.
	 */
	public void setViewStub(int type) {
		viewStub_service.setVisibility(View.GONE);

		if (viewStub_Rental_Process == null) {
			viewStub_Rental_Process = (ViewStub) findViewById(R.id.viewstub_rental_process);
			rental_process = viewStub_Rental_Process.inflate();
		} else {
			viewStub_Rental_Process.setVisibility(View.VISIBLE);
		}

		// The WebView is looked up again each time; onDestroy destroys whichever instance was last
		// assigned.
		webView = (WebView) rental_process.findViewById(R.id.p_webView);
		this.type = 9;
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", type + "");
		getStr("http://app.carhire.example/consumer/search/searchSoftItem.json", params);

		// Back returns to the service page instead of finishing the activity.
		rental_process.findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				viewStub_service.setVisibility(View.VISIBLE);
				viewStub_Rental_Process.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * 设置添加屏幕的背景透明度
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole activity window: 0.5 while the car popup is open, and 1
		// once tv_yes closes it.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	private void showCarPopupWindow() {
		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 引入窗口配置文件
		View vPopWindow = inflater.inflate(R.layout.carselect_popwindow, null, false);
		// 创建PopupWindow对象
		final PopupWindow popupWindow = new PopupWindow(vPopWindow, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		group_carselect = (RadioGroup) vPopWindow.findViewById(R.id.group_carselect);
		// Each radio change copies the button label into tv_carModel, which submit later converts
		// to mode.
		group_carselect.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				tv_carModel.setText(
						((RadioButton) group_carselect.findViewById(checkedId)).getText().toString());
			}
		});
		vPopWindow.findViewById(R.id.tv_yes).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Restores full opacity only through tv_yes.
				popupWindow.dismiss();
				backgroundAlpha(1f);
			}
		});

		// Shows the popup centred over the root layout, then dims the window behind it.
		popupWindow.showAtLocation((View) findViewById(R.id.linear_personal), Gravity.CENTER_VERTICAL, 0, 0);
		backgroundAlpha(0.5f);
		
	}
}
