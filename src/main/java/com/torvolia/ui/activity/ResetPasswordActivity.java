/*
 * Runs the forgot-password screen, where the user asks for an SMS code for a number and then
 * submits number, code and a new password. getStr posts each request with HttpUtils and routes the
 * reply by the type value captured when it was sent: 1 checks the number, 2 sends the code with
 * sign pwdReset, and 3 resets the password. A check reply with code error is the one that
 * continues to the send-code request. A successful reset opens LoginActivity and closes this
 * screen.
 */
package com.torvolia.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
 * 修改密码
 * 
 */
public class ResetPasswordActivity extends Activity implements OnClickListener
{
	private Button btn_resetPassword;// 确定修改密码
	private ImageView iv_back;
	private EditText et_phone;// 手机号
	private EditText et_password;// 新密码
	private EditText et_code;// 验证码
	private TextView tv_getCode;// 获取验证码
	/**
	 * Request kind for the next reply: 1 is the number check, 2 the code sent and 3 the reset. It
	 * is set just before each getStr call and read only through the copy taken in getStr.
	 */
	private int type = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reset_password);
		initView();

	}
	 public void getStr(String url,RequestParams params){
		    // Captured as a final local so that a later click which changes type cannot reroute
		    // this reply. The nested send-code call from case 1 captures 2.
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
			            	Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();
			            }

			            @Override
			            public void onSuccess(ResponseInfo<String> responseInfo) {
			      
			            	switch (requestType) {
							case 1:
								try {
									System.out.println("result:"+ responseInfo.result);
									JSONObject resetObject = new JSONObject(
											responseInfo.result);
									 // Here error from the number check is the case that proceeds,
									 // the opposite of the registration screen. Any other code
									 // value shows a wrong-number toast, and a reply without code
									 // throws into the catch below.
									 if ("error".equals(resetObject.getString("code"))) {
										 // A new countdown is built on each accepted check and is
										 // not kept in a field.
										 MyCountTimer mTimer = new MyCountTimer( tv_getCode, R.string.txt_getMsgCode_validate);
											mTimer.start();
										RequestParams params = new RequestParams();
										params.addQueryStringParameter("mobile",
												et_phone.getText().toString());
										params.addQueryStringParameter("sign",
												"pwdReset");
										// type must become 2 before getStr so that the code reply
										// is handled by case 2.
										type = 2;
										getStr("http://api.example/consumer/customer/sendCode.json",params);
									} else {
										Toast.makeText(
												getApplicationContext(),
												"手机号不正确", Toast.LENGTH_LONG).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();
								}
								break;
							case 2:////获取验证码界面
								JSONObject json_code;
								try {
									json_code = new JSONObject(
											responseInfo.result);
									if ("success".equals(json_code.getString("code"))) {
										Toast.makeText(getApplicationContext(), "成功获取验证码", Toast.LENGTH_LONG).show();
									}else{
										Toast.makeText(getApplicationContext(), "获取验证码失败", Toast.LENGTH_LONG).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();
								}
								break;
								
							case 3:////重置密码
								Intent intent;
								try
								{
									JSONObject json_reset = new JSONObject(responseInfo.result);
									 System.out.println("result:token1" + responseInfo.result);
									// optString gives an empty string for a missing code, which
									// matches neither branch, so such a reply shows nothing and
									// the user stays here. On error the server's messege text is
									// shown.
									if("success".equals(json_reset.optString("code"))){
										 Toast.makeText(getApplicationContext(),"密码重置成功", Toast.LENGTH_LONG).show();
										  intent = new Intent(ResetPasswordActivity.this, LoginActivity.class);
										 startActivity(intent);
										 finish();
									}else if("error".equals(json_reset.optString("code"))){
										 Toast.makeText(getApplicationContext(),json_reset.optString("messege"), Toast.LENGTH_LONG).show();
									}
								} catch (JSONException e)
								{
									e.printStackTrace();
									Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();
								}
								
								break;

							default:
								break;
							}
			            }
			    });
	    }
	private void initView()
	{
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		btn_resetPassword = (Button) findViewById(R.id.btn_resetPassword);
		btn_resetPassword.setOnClickListener(this);
		et_code = (EditText) findViewById(R.id.et_code);
		et_password = (EditText) findViewById(R.id.et_password);
		tv_getCode = (TextView) findViewById(R.id.tv_getCode);
		// Registering the listener also makes the label clickable, so before the number is first
		// edited it accepts clicks. onClick still rejects numbers that fail isMobileNO.
		tv_getCode.setOnClickListener(this);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_phone.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// The label is enabled only at exactly 11 characters, checked after each edit, so
				// 10 or 12 characters disable it. The reset button gets the same background color
				// on both branches.
				if (s.length() == 11)
				{
					btn_resetPassword.setBackgroundColor(getResources().getColor(R.color.bg_mysetting_back));
					tv_getCode.setClickable(true);
			
					tv_getCode.setBackgroundResource(R.drawable.sm_button_01);
				} else
				{
					btn_resetPassword.setBackgroundColor(getResources().getColor(R.color.bg_mysetting_back));
					tv_getCode.setClickable(false);
					
					tv_getCode.setBackgroundResource(R.drawable.sm_button);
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
		//验证码
		case R.id.tv_getCode:
			 type = 1;
			// Only a number that passes Constant.isMobileNO sends the check request, although type
			// is set to 1 even when the number is rejected.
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
		//重置密码
		case R.id.btn_resetPassword:
			// Validation runs in order: phone, password, code, then a minimum password length of
			// 6, stopping at the first failure with a toast. For example, a five-character
			// password with everything else filled fails only the last check.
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
				JSONObject json_reset = new JSONObject();
				json_reset.put("mobile", et_phone.getText().toString());
				json_reset.put("captchas", et_code.getText().toString());
				json_reset.put("newPwd", et_password.getText().toString());
				// 参数 1 个
				RequestParams params = new RequestParams();
				// The JSON holding mobile, captchas and newPwd is passed through Des3Utils.encode
				// and sent as a UTF-8 string body. JSON or encoding failures are only printed, and
				// nothing is sent.
				params.setBodyEntity(new StringEntity(
						Des3Utils.encode(json_reset.toString()), "UTF-8"));
				type = 3;
				getStr("http://api.example/consumer/customer/resetPwd.json", params);
			} catch (JSONException e)
			{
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
}
