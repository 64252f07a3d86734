/*
 * Runs the phone-number sign-up screen, where the user asks for an SMS code and then submits
 * phone, code and password. Every request goes through getStr, which posts with HttpUtils and
 * routes the asynchronous reply by the type value in force when it was sent: 1 checks the number,
 * 2 sends the code, 3 registers, and 4 fetches service text for a dialog. A successful check
 * chains straight into the send-code request. A check answered with error opens a bottom popup
 * offering login or password reset instead. Registration replies hand off to
 * RegisterResultActivity.
 */
package com.torvolia.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.torvolia.ui.constant.Constant;
import com.torvolia.ui.constant.Des3Utils;
import com.torvolia.ui.utils.MyCountTimer;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cylenex.torvolia.R;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 * 
 */
@SuppressLint("InflateParams")
public class RegisterActivity extends Activity implements OnClickListener
{
	private EditText et_phone;// 注册手机号码
	private EditText et_password;// 设置密码
	private EditText et_code;// 验证码
	private TextView btn_register;// 注册按钮
	private TextView tv_getcode;// 获取验证码
	private MyCountTimer mTimer;// 计时器
	/**
	 * Selects how the next reply is handled in getStr: 1 is the number check, 2 the code sent, 3
	 * registration and 4 the service text. It is 0 before any request, which the default branch
	 * ignores, and it is set just before each getStr call.
	 */
	private int type = 0;
	private TextView tv_ip;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);
		initView();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Stops the countdown that a successful number check may have started. initView always
		// assigns mTimer during onCreate, so it is set by the time this runs.
		mTimer.cancel();
	}

	private void initView()
	{
		tv_getcode = (TextView) findViewById(R.id.tv_getCode);
		// The timer is built once around the get-code label and reused for every successful check.
		mTimer = new MyCountTimer(tv_getcode, R.string.txt_getMsgCode_validate);
		btn_register = (Button) findViewById(R.id.btn_register);
		findViewById(R.id.iv_back).setOnClickListener(this); 
		btn_register.setOnClickListener(this);
		et_code = (EditText) findViewById(R.id.et_code);
		et_password = (EditText) findViewById(R.id.et_password);
		et_phone = (EditText) findViewById(R.id.et_phone);
		tv_ip = (TextView) findViewById(R.id.tv_ip);
		tv_ip.setOnClickListener(this);
		// Enables the get-code label once the number reaches 11 characters and disables it below
		// that, switching its background to match. For example, 10 digits leave it off and the
		// 11th turns it on. The full format check still happens in onClick through
		// Constant.isMobileNO.
		et_phone.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if(s.length()>=11){
					tv_getcode.setClickable(true);
					tv_getcode.setBackgroundResource(R.drawable.sm_button_01);
				}else{
					tv_getcode.setClickable(false);
					tv_getcode.setBackgroundResource(R.drawable.sm_button);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});
		// setOnClickListener also marks the label clickable, so until the first text change it
		// responds even with an empty number, and the isMobileNO check in onClick then rejects the
		// click.
		tv_getcode.setOnClickListener(this);

	}

	 public void getStr(String url,RequestParams params){
		    // Copies type into a final local so the reply is routed by the request it belongs to,
		    // even if another click reassigns type before the response arrives. For example, case
		    // 1 sets type to 2 and calls getStr again, and that nested call captures 2.
		    final int requestType = type;
		    HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST,
					url,
			        params,
			        new RequestCallBack<String>() {
			            @Override
			            public void onLoading(long total, long current, boolean isUploading) {
			            	
			            }
			            @Override
			            public void onFailure(HttpException error, String msg) {
			            	// Any transport failure, whatever the request type, only shows a
			            	// generic request-failed toast.
			            	Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();
			            }

			            @Override
			            public void onSuccess(ResponseInfo<String> responseInfo) {
			            
			            	switch (requestType) {
							case 1:// 注册验证
			            		System.out.println("result"
										+ responseInfo.result);
								JSONObject json_result;
								try {
									json_result = new JSONObject(responseInfo.result);
									// getString throws JSONException when code is absent, which
									// lands in the catch below. A code other than success or error
									// shows the server's messege text.
									if ("success".equals(json_result
											.getString("code"))) {
										// Starts the countdown on the label and at once requests
										// the SMS code for the same number with sign register.
										// type must be 2 before the call so the reply goes to case
										// 2.
										mTimer.start();
										RequestParams params = new RequestParams();
										params.addQueryStringParameter("mobile",
												et_phone.getText().toString());
										params.addQueryStringParameter("sign","register");
										type = 2;
										getStr("http://api.example/consumer/customer/sendCode.json", params);
									} else if ("error".equals(json_result.getString("code"))) {
										showPopWindow();
									}else{
										Toast.makeText(getApplicationContext(), json_result.getString("messege"), Toast.LENGTH_LONG).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();
								}
								break;

							case 2://发送验证码
	            		System.out.println("result"
										+ responseInfo.result);
								JSONObject json_code;
								try {
									json_code = new JSONObject(
											responseInfo.result);
									if ("success".equals(json_code.getString("code"))) {
										Toast.makeText(getApplicationContext(), "成功获取验证码", Toast.LENGTH_LONG).show();
									}else{
										Toast.makeText(getApplicationContext(), json_code.getString("messege"), Toast.LENGTH_LONG).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();
								}
								break;
								
							case 3://注册界面
								System.out.println("result"
										+ responseInfo.result);
								JSONObject	jsonobject;
								Intent intent;
								try
								{
									jsonobject = new JSONObject(responseInfo.result);
									// optString returns an empty string when code is missing, so a
									// reply without it counts as failure. Both outcomes open
									// RegisterResultActivity with extra sucess set to 1 or 2 and
									// close this screen; only an unparseable reply keeps the user
									// here.
									if(jsonobject.optString("code").equals("success")){
										intent = new Intent(RegisterActivity.this, RegisterResultActivity.class);
										intent.putExtra("sucess", 1);
									}else{
										intent = new Intent(RegisterActivity.this, RegisterResultActivity.class);
										intent.putExtra("sucess", 2);
										Toast.makeText(getApplicationContext(), "注册失败", Toast.LENGTH_LONG).show();
									}
									startActivity(intent);
									finish();
								} catch (JSONException e)
								{
									e.printStackTrace();
									Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();
								}
								break;
							case 4://仅供服务界面
								String service_descr ;
								try {
									// optString with a null fallback yields null only when descr
									// is absent, and then no dialog is shown. Parse failures here
									// are only printed, with no toast, unlike the other cases.
									service_descr = new JSONObject(responseInfo.result).optString("descr", null);
								
									if(service_descr != null){
										   final AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivity.this);  
									          LayoutInflater inflater = RegisterActivity.this.getLayoutInflater();  
									          View view = inflater.inflate(R.layout.my_dialog, null);
									          WebView wv_service = (WebView) view.findViewById(R.id.wv_service);
									          // Renders descr as UTF-8 HTML inside the dialog's
									          // WebView.
									          wv_service.loadDataWithBaseURL("",service_descr, "text/html", "UTF-8", "");
									          builder.setView(view);  
									          final AlertDialog dialog  = builder.create();
									          dialog.show();
									          // The close icon dismisses the dialog only while it
									          // is still showing.
									          view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
									        	  
												@Override
												public void onClick(View v) {
											 		if(dialog.isShowing()){
											 			dialog.dismiss();	
											 		}
												}
											});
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
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_ip:
			type = 4;
			RequestParams params_service = new RequestParams();
			params_service.addQueryStringParameter("type", "1");
			// Asks for the service text with type 1 as a query parameter; the reply is shown by
			// case 4.
			getStr("http://api.example/consumer/search/searchSoftItem.json", params_service);
			break;
		case R.id.tv_getCode:
			type = 1;
			// The check request is only sent when Constant.isMobileNO accepts the number.
			// Otherwise a wrong-number toast is shown and type stays 1 with no request sent.
			if (Constant.isMobileNO(et_phone.getText().toString()))
			{
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("mobile",
						et_phone.getText().toString());
				getStr("http://api.example/consumer/customer/checkMobile.json", params);
			}else{
				Toast.makeText(getApplicationContext(), "手机号码有误", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btn_register:
			System.out.println("result:" + et_password.getText().toString().length());
			// Checks run in a fixed order: phone, password, code, then password length, and the
			// first failure shows its toast and returns. For example, with phone and code filled
			// and password abc12, the empty checks pass but the length check fails at 5
			// characters. The phone is only tested for emptiness here, not with isMobileNO.
			if (et_phone.getText().toString().equals(""))
			{
				Toast.makeText(getApplicationContext(), "号码不能为空", Toast.LENGTH_LONG).show();
				return;
			}
			if (et_password.getText().toString().equals(""))
			{
				Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_LONG).show();
				return;
			}
			if (et_code.getText().toString().equals(""))
			{
				Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_LONG).show();
				return;
			}
			if(et_password.getText().toString().length()<6){
				Toast.makeText(getApplicationContext(), "密码最少6位", Toast.LENGTH_LONG).show();
				return;
			}
			try
			{
				JSONObject json_register = new JSONObject();
				json_register.put("mobile", et_phone.getText().toString());
				json_register.put("captchas", et_code.getText().toString());
				json_register.put("password", et_password.getText().toString());
				// 参数 1 个
				RequestParams params = new RequestParams();
				// The JSON text is passed through Des3Utils.encode, and the result is sent as a
				// UTF-8 string body rather than as query parameters.
				params.setBodyEntity(new StringEntity(
						Des3Utils.encode(json_register.toString()), "UTF-8"));
				type = 3;
				getStr("http://api.example/consumer/customer/register.json", params);
			} catch (JSONException e)
			{
				// JSON or encoding failures are only printed: no request is sent and the user sees
				// no message.
				e.printStackTrace();
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}


	/** 
	 * popWindow显示 
	 */  
	private void showPopWindow() {  
		final View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(  
	            R.layout.register_popwindow, null);  
	    TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
	    TextView tv_login = (TextView) view.findViewById(R.id.tv_login);
		// 创建一个PopuWidow对象
		final PopupWindow pw = new PopupWindow(view, 650, LayoutParams.WRAP_CONTENT);
	    //跳到忘记密码
	    TextView tv_forgetPassword= (TextView) view.findViewById(R.id.tv_forgetPassword);
	    tv_forgetPassword.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(RegisterActivity.this,ResetPasswordActivity.class);
				startActivity(intent);
				pw.dismiss();
				finish();
			}
	    });
	    tv_login.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(RegisterActivity.this,LoginActivity.class);
				startActivity(intent);
				pw.dismiss();
				finish();
			}
	    });
		tv_cancel.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v)
			{
				pw.dismiss();
				backgroundAlpha(1f);
			}
		
		});
		// Shows the popup, which is 650 pixels wide and sized to its content in height, at the
		// bottom center of view_register, then dims the window to half opacity. Cancel restores
		// full opacity, while the login and forgot-password options leave this screen and finish
		// it.
		pw.showAtLocation((View) findViewById(R.id.view_register), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		backgroundAlpha(0.5f);
	}  
	//设置屏幕背景透明效果
	public void backgroundAlpha(float bgAlpha){
		// Changes the alpha of the whole activity window, where 1f is fully opaque and 0.5f is
		// half transparent. The edited attributes must be set back on the window for the change to
		// apply.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; 
		getWindow().setAttributes(lp);
	}
}
