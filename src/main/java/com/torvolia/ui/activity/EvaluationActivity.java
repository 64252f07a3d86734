/*
 * Lets the user rate an order by toggling images in two rows, type a comment and post the
 * evaluation. initView reads the launching intent's extras and gives every tappable image a
 * listener that flips a slot in attitudeSelected or descriptionSelected and keeps conformNum or
 * serviceNum in step. Tapping send gathers those counts, the comment, the order ids from the
 * extras and the token and id from LocationMannager, and hands them to getStr. getStr posts them
 * asynchronously; on a "success" code it stores the returned token and closes the screen,
 * otherwise it only shows a toast.
 */
package com.torvolia.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cylenex.torvolia.R;
import com.torvolia.ui.constant.LocationMannager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluationActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Selection flags, 0 for off and 1 for on, indexed by child position minus one; with five
	 * slots each row is expected to hold at most six children, the first of which gets no
	 * listener.
	 */
	private int[] attitudeSelected = new int[5];
	private int[] descriptionSelected = new int[5];

	private LinearLayout linear_attitude;
	private LinearLayout linear_description;
	private Button btn_send;

	private EditText et_feeling;
	private ImageView iv_camera;
	private ImageView iv_back;

	private int j_attitude = 0;
	private int j_description = 0;
	/**
	 * Each count moves by one exactly when a flag flips, so conformNum always equals the number of
	 * 1s in attitudeSelected and serviceNum the number in descriptionSelected.
	 */
	private int conformNum = 0;
	private int serviceNum = 0;
	/**
	 * Holds the intent extras that the send button reads orderType, storeId, orderId and configId
	 * from; Bundle.getInt and getLong give 0 for a missing key.
	 */
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_evaluation);
		initView();
	}

	/**
	 * Sends params as a POST to url; the callbacks below are the only place the response is
	 * handled, and onLoading shows a toast on every progress report.
	 */
	public void getStr(String url, RequestParams params) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						Toast.makeText(getApplicationContext(), "正在处理", Toast.LENGTH_LONG)
								.show();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println("result:" + responseInfo.result);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(responseInfo.result);
							// getString throws when "code" is absent, which lands in the catch
							// below and shows the failure toast instead of closing.
							String returnCode = jsonObject.getString("code");
							if ("success".equals(returnCode)) {
								Toast.makeText(getApplicationContext(), "请求成功", Toast.LENGTH_LONG)
										.show();
								// optString yields an empty string when the response has no token,
								// so a success reply without one overwrites the stored token with
								// "".
								LocationMannager.getInstance().setToken(
										jsonObject.optString("token"));
								// The screen closes only on a success code; any other code leaves
								// it open so the user can send again.
								finish();
							} else {
								Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG)
										.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG)
									.show();
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {

		bundle = this.getIntent().getExtras();
		linear_attitude = (LinearLayout) findViewById(R.id.linear_attitude);
		linear_description = (LinearLayout) findViewById(R.id.linear_description);
		btn_send = (Button) findViewById(R.id.btn_send);
		et_feeling = (EditText) findViewById(R.id.et_feeling);
		iv_camera = (ImageView) findViewById(R.id.iv_camera);
		iv_back = (ImageView) findViewById(R.id.iv_back);

		iv_back.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		iv_camera.setOnClickListener(this);

		// Each child after the first toggles its own selection slot
		for (int j = 0; j < linear_attitude.getChildCount() - 1; ++j) {
			j_attitude = j;
			// A final copy of the loop index lets each listener keep its own slot; with four
			// children j runs 0 to 2 and child j + 1 toggles slot j.
			final int index = j;
			linear_attitude.getChildAt(j + 1).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// First tap shows pjs1, sets the flag and raises conformNum from 0 to
							// 1; a second tap on the same image shows pjs and takes it back to 0.
							if (attitudeSelected[index] == 0) {
								((ImageView) v)
										.setImageResource(R.drawable.pjs1);
								conformNum ++;
								attitudeSelected[index] = 1;
							} else {
								conformNum --;
								((ImageView) v)
										.setImageResource(R.drawable.pjs);

								attitudeSelected[index] = 0;
							}

						}
					});
		}
		// Same toggle scheme for the description row, whose selections feed serviceNum.
		for (int i = 0; i < linear_description.getChildCount() - 1; ++i) {
			j_description = i;
			final int index = i;
			linear_description.getChildAt(i + 1).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (descriptionSelected[index] == 0) {
								serviceNum ++;
								((ImageView) v)
										.setImageResource(R.drawable.pjs1);
								descriptionSelected[index] = 1;
							} else {
								serviceNum --;
								((ImageView) v)
										.setImageResource(R.drawable.pjs);
								descriptionSelected[index] = 0;
							}

						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_camera:
			Toast.makeText(this, "点击了", Toast.LENGTH_LONG).show();
			break;
		case R.id.btn_send:
			// Parameters are built at tap time, so the request carries the counts and comment text
			// as they stand at that moment.
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("token", LocationMannager
					.getInstance().getToken());
			params.addQueryStringParameter("id", String.valueOf(LocationMannager.getInstance().getId()));
			params.addQueryStringParameter("comments", et_feeling.getText()
					.toString());
			params.addQueryStringParameter("orderType", String.valueOf(bundle.getInt("orderType")));
			params.addQueryStringParameter("storeId", String.valueOf(bundle.getLong("storeId")));
			params.addQueryStringParameter("orderId", String.valueOf(bundle.getLong("orderId")));
			params.addQueryStringParameter("configId", String.valueOf(bundle.getLong("configId")));
			params.addQueryStringParameter("conformNum", String.valueOf(conformNum));
			params.addQueryStringParameter("serviceNum", String.valueOf(serviceNum));
			getStr("http://shop.example/consumer/order/evaluateOrder.json", params);
			break;

		default:
			break;
		}
	}

}
