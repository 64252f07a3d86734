/*
 * Signs a user in with phone and password through a chain of POSTs that share one callback, where
 * the type field decides how each response is read. dialog() checks the mobile number (type 1);
 * case 1 sends the Des3Utils-encoded credentials (type 2); case 2 saves the phone, stores token
 * and id in LocationMannager, opens MainActivity and reports the device (type 4). Tapping tv_ip
 * fetches HTML text shown in a WebView dialog (type 3). Every path that ends a login attempt posts
 * message 1 to MyHandler, which hides the loading dialog shown when the attempt started.
 */
package com.torvolia.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvolia.ui.MainActivity;
import com.torvolia.ui.constant.Des3Utils;
import com.torvolia.ui.constant.LocationMannager;
import com.torvolia.ui.view.ImageLoadingDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cylenex.torvolia.R;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class LoginActivity extends Activity implements
		View.OnClickListener {

	private ImageView iv_back;
	private EditText et_phone;
	private EditText et_password;
	private Button btn_login;
	private TextView tv_forgetPassword;
	private TextView tv_registers;
	private ProgressDialog loadingDialog = null;
	/**
	 * Request kind for the next getStr call: 1 mobile check, 2 sign in, 3 description text, 4
	 * device report; it must be set before getStr is called.
	 */
	private int type = 0;
	private SharedPreferences sp = null;
	/**
	 * Built in dialog() before any login request goes out, so cases 1 and 2 of the callback can
	 * reuse the builder; layout holds the password-error text case 2 shows.
	 */
	private AlertDialog.Builder dialog;
	private LinearLayout layout;
	private TextView tv_ip;
	/**
	 * Any message sent here dismisses imageLoadingDialog; the activity is held only through a weak
	 * reference.
	 */
	MyHandler handler = new MyHandler(this);
	private ImageLoadingDialog imageLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.login);
		initView();
	}

	private void initView() {
		imageLoadingDialog  = new ImageLoadingDialog(this);
		imageLoadingDialog.setCanceledOnTouchOutside(false);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_password = (EditText) findViewById(R.id.et_password);
		tv_forgetPassword = (TextView) findViewById(R.id.tv_forgetPassword);
		btn_login = (Button) findViewById(R.id.btn_login);
		tv_ip = (TextView) findViewById(R.id.tv_ip);
		tv_registers = (TextView) findViewById(R.id.tv_registers);
		tv_registers.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		tv_forgetPassword.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		tv_ip.setOnClickListener(this);
		// Login starts unclickable; the saved-credentials check below enables it only when a phone
		// or password was stored earlier.
		btn_login.setClickable(false);
		
		sp = this.getSharedPreferences("user", Activity.MODE_PRIVATE);

		// Both saved values must be empty to keep the button disabled; if either exists, both
		// fields are filled and the button is enabled.
		if ("".equals(sp.getString("phone", ""))
				&& "".equals(sp.getString("password", ""))) {
			btn_login.setClickable(false);
			btn_login.setBackgroundColor(this.getResources().getColor(
					R.color.bg_button));
		} else {
			et_phone.setText(sp.getString("phone", ""));
			et_password.setText(sp.getString("password", ""));
			btn_login.setClickable(true);
			btn_login.setBackgroundColor(this.getResources().getColor(
					R.color.bg_mysetting_back));
		}

		et_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only an 11-character phone enables the button, e.g. typing the eleventh digit
				// enables it and deleting one disables it again; this works on clickability, not
				// on enabled state.
				if (s.length() == 11) {
					btn_login.setClickable(true);
					btn_login.setBackgroundColor(LoginActivity.this
							.getResources().getColor(R.color.bg_mysetting_back));
				} else {
					btn_login.setClickable(false);
					btn_login.setBackgroundColor(LoginActivity.this
							.getResources().getColor(R.color.bg_button));
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_login:
			dialog();
			break;
		case R.id.tv_ip:
			
			// Setting type to 3 first makes the callback show the reply as an HTML dialog rather
			// than treating it as a login step.
			type = 3;
			RequestParams params1 = new RequestParams();
			params1.addQueryStringParameter("type", "1");
			getStr("http://shop.example/consumer/search/searchSoftItem.json",params1);
			
			break;
		case R.id.tv_registers:
			Intent registerIntent = new Intent(this, RegisterActivity.class);
			startActivity(registerIntent);
			break;
		case R.id.tv_forgetPassword:
			Intent resetPasswordIntent = new Intent(this,
					ResetPasswordActivity.class);
			startActivity(resetPasswordIntent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}

		if (dialog != null) {
			dialog = null;
		}
		super.onDestroy();
	}

	public void getStr(String url, RequestParams params) {
		// Copies type at send time, so when case 1 sets type to 2 for the follow-up request, the
		// response already being handled is still read as type 1.
		final int requestType = type;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println("resutlt:code=="
								+ error.getExceptionCode());
						// Any network failure ends the attempt: the loading dialog is dismissed
						// and the library's message is shown.
						handler.sendEmptyMessage(1);
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject json_result;
						System.out.println("result:" + responseInfo.result);

						switch (requestType) {
						case 1:
							try {
								JSONObject json_phone = new JSONObject(
										responseInfo.result);
								// A code of "error" from the mobile check leads on to signing in;
								// any other code dismisses the loading dialog and offers
								// registration instead.
								if (json_phone.optString("code").equals("error")) {
									JSONObject json_user = new JSONObject();
									json_user.put("mobile", et_phone.getText()
											.toString());
									json_user.put("password", et_password
											.getText().toString());
									RequestParams loginParams = new RequestParams();
									// The credentials JSON is encoded by Des3Utils and sent as a
									// UTF-8 request body; StringEntity is what can throw
									// UnsupportedEncodingException.
									loginParams.setBodyEntity(new StringEntity(
											Des3Utils.encode(json_user
													.toString()), "UTF-8"));
									// The loading dialog stays up here, because the sign-in
									// response will dismiss it.
									type = 2;
									getStr("http://shop.example/consumer/customer/sign.json", loginParams);
								} else {
									handler.sendEmptyMessage(1);
									dialog.setMessage("您还不是我们的注册会员")
											.setCancelable(false)
											.setPositiveButton(
													"注册",
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															Intent intent = new Intent(
																	LoginActivity.this,
																	RegisterActivity.class);
															startActivity(intent);
															finish();
														}
													})
											.setNegativeButton(
													"取消",
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();
														}
													}).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(1);
								Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(1);
							}
							break;
						case 2:
							try {
								json_result = new JSONObject(responseInfo.result);
								System.out.println("result:"
										+ responseInfo.result);
								// Dismissed before the code is checked, so the loading dialog
								// closes on success and on a wrong password alike.
								handler.sendEmptyMessage(1);
								if ("success".equals(json_result.optString("code"))) {

									SharedPreferences.Editor editor = sp.edit();
									editor.putString("phone", et_phone
											.getText().toString());
									// Only the phone is kept and the saved password is dropped, so
									// on the next launch the phone field is prefilled, the
									// password field is empty and the button is enabled.
									editor.remove("password");
									// getString and getJSONObject throw if token or data is
									// missing; that skips commit, so the phone is not saved and a
									// failure toast shows.
									LocationMannager.getInstance().setToken(
											json_result.getString("token"));
									JSONObject json_data = json_result
											.getJSONObject("data");
									LocationMannager.getInstance().setId(
											json_data.getLong("id"));
									editor.commit();
									LocationMannager.getInstance().setPhoneNum(
											et_phone.getText().toString());
									Intent intent = new Intent(
											getApplicationContext(),
											MainActivity.class);
									intent.putExtra("LoginActivity", 12);
									startActivity(intent);
									// The device report is sent with type 4, whose response is
									// only printed, and this screen finishes right after sending
									// it.
									type = 4;
									JSONObject jsonObject = new JSONObject();
									jsonObject.put("userId",
											json_data.getLong("id"));
									jsonObject.put(
											"token",
											LocationMannager.getInstance()
													.getphoneNumId());
									jsonObject.put("sysType", 0);
									RequestParams params = new RequestParams();
									params.addQueryStringParameter("data", jsonObject.toString());
									getStr("http://shop.example/consumer/customer/updateEquipment.json", params);
									finish();

								} else {
									// A non-success sign-in code shows the password-error layout
									// built in dialog(), with one button that only closes the
									// dialog.
									dialog.setView(layout)
											.setPositiveButton(
													"重新输入密码",
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();
														}
													}).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(1);
								Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();
							}
							break;
						case 3:
							System.out.println("result:" + responseInfo.result);
							try {
								JSONObject jsonDescr = new JSONObject(responseInfo.result);
								// With null as the fallback, a reply without descr shows no dialog
								// at all.
								String descr = jsonDescr.optString("descr", null);
								if (descr != null) {
									 AlertDialog.Builder builder;
									    final AlertDialog dialog;
									    builder = new AlertDialog.Builder(LoginActivity.this);
									    View view = LoginActivity.this.getLayoutInflater().inflate(R.layout.my_dialog, null);
									    WebView webView = (WebView) view.findViewById(R.id.wv_service);
									    webView.loadDataWithBaseURL("", descr, "text/html", "UTF-8", "");
									    builder.setView(view);
									    dialog = builder.create();
									    dialog.show();
									    // The close icon lives in the inflated layout, so it is
									    // wired to this local dialog after the dialog is created.
									    view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
									        @Override
									        public void onClick(View v) {
									            if (dialog.isShowing()) {
									            	dialog.dismiss();
									            }
									        }
									    });
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							break;
						case 4:
							System.out.println("result:推送:"+responseInfo.result);
							break;
						default:

							break;
						}
					}

				});

	}

	// 创建弹出框
	private void dialog() {

		// Builder and layout are created before the password is checked, so they exist whichever
		// branch follows.
		dialog = new AlertDialog.Builder(this);
		layout = new LinearLayout(this);
		TextView tv = new TextView(this);
		tv.setText("密码错误");
		tv.setTextColor(getResources().getColor(R.color.bg_mysetting_back));
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		tv.setTextSize(16);
		tv.setPadding(0, 30, 0, 30);
		LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		layout.addView(tv, pm);

		// An empty password stops here with a toast; no request is sent and the loading dialog
		// never appears.
		if (et_password.getText().toString().equals("")) {
			Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_LONG).show();
			return;
		} else {
			imageLoadingDialog.show();
			
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("mobile", et_phone.getText()
					.toString());
			// Type 1 marks this as the mobile check, the first step of the login chain.
			type = 1;
			getStr("http://shop.example/consumer/customer/checkMobile.json", params);
		}

	}

	static class MyHandler extends Handler {
		WeakReference<LoginActivity> mActivity;

		MyHandler(LoginActivity activity) {
			mActivity = new WeakReference<LoginActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// The message content is ignored; every message only dismisses the loading dialog.
			LoginActivity theActivity = mActivity.get();
			theActivity.imageLoadingDialog.dismiss();
		}
	}
}
