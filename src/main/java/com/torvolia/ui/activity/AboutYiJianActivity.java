/*
 * Shows an about screen and a feedback form, each inflated from its own ViewStub. The menu stub is
 * inflated at creation. Tapping the feedback entry hides the menu and inflates or reveals the
 * form. Clicks go through onClick, which sets type and calls getStr. getStr keeps a copy of type,
 * so onSuccess knows whether a reply holds terms HTML to show in a dialog or the result of a
 * feedback save. The login token and user id come from the LocationMannager singleton.
 */
package com.torvolia.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.torvolia.ui.constant.Des3Utils;
import com.torvolia.ui.constant.LocationMannager;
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

public class AboutYiJianActivity extends Activity implements View.OnClickListener{
	private TextView tv_pingfen,tv_tiaokuan,tv_fankui;
	private EditText et_messege,et_phone;
	private ViewStub viewStub_fankui,viewStub_yijian;
	private View view_fankui,view_yijian;
	private RadioGroup rg_group;
	private RadioButton rb_01,rb_02,rb_03;
	/**
	 * 0 means no feedback category is picked yet. The radio listener sets 1 to 3, and submit
	 * refuses to send while it is 0.
	 */
	private long optionType;
	/**
	 * Set just before each request so its reply can be told apart. It stays 2 once a feedback
	 * submit is attempted.
	 */
	private int type;//1.条款 2.反馈
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉头部
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutyijian);
		initView();
	}

	public void getStr(String action, RequestParams params) {
		// Copied into a final local, so a click that changes type before this reply arrives cannot
		// route the reply to the wrong branch.
		final int requestType = type;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, action,params, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure, logs the exception code and shows the library's message as a long
				// toast.
				System.out.println("result"+error.getExceptionCode()+"====="+error);
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				switch (requestType) {
				case 1:
					System.out.println("result:" + responseInfo.result);
					try {
						JSONObject json = new JSONObject(responseInfo.result);
						// The null fallback means a reply without "descr" opens no dialog.
						String html=json.optString("descr", null);
						if (html!=null) {
							AlertDialog.Builder builder = new AlertDialog.Builder(AboutYiJianActivity.this);
							View diaLog= View.inflate(getApplicationContext(), R.layout.my_dialog, null);
							WebView wv_service=(WebView) diaLog.findViewById(R.id.wv_service);
							// Loads the HTML as inline data with an empty base URL.
							wv_service.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
							builder.setView(diaLog);
							final AlertDialog dialog = builder.create();
							dialog.show();
							// The close icon dismisses the dialog only if it is still showing.
							diaLog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
								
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
				case 2:
					try {
						JSONObject json = new JSONObject(responseInfo.result);
						// On "success", stores the token the server returns and switches back to
						// the menu. Any other code except "ONB" is silently ignored.
						if ("success".equals(json.optString("code"))) {
							LocationMannager.getInstance().setToken(json.optString("token"));
							viewStub_fankui.setVisibility(View.GONE);
							viewStub_yijian.setVisibility(View.VISIBLE);
							Toast.makeText(getApplicationContext(), "反馈提交成功", Toast.LENGTH_LONG).show();
						}else if ("ONB".equals(json.optString("code"))) {
							// The dialog can't be cancelled, so the only way out is the button
							// that opens LoginActivity.
							AlertDialog.Builder builder=new AlertDialog.Builder(AboutYiJianActivity.this);
							builder.setTitle("提示");
						    builder.setMessage("您的账号已在其他设备登录，请重新登录！");
						    builder.setCancelable(false);				    
						    builder.setPositiveButton("重新登录", new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog,int which) {
									 Intent intent=new Intent(getApplicationContext(), LoginActivity.class);
									 startActivity(intent);
								}	
								}).create().show();}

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
		// A ViewStub can inflate only once, so inflation happens only while the field is null.
		// Later, setVisibility on the stub acts on the view it inflated.
		if (viewStub_yijian==null) {
			viewStub_yijian=(ViewStub) findViewById(R.id.view_guanyuyijian);
			view_yijian=viewStub_yijian.inflate();
		}else {
			viewStub_yijian.setVisibility(View.VISIBLE);
		}
		tv_fankui=(TextView) view_yijian.findViewById(R.id.tv_fankui);
		tv_fankui.setOnClickListener(this);
		tv_pingfen=(TextView) view_yijian.findViewById(R.id.tv_pingfen);
		tv_pingfen.setOnClickListener(this);
		tv_tiaokuan=(TextView) view_yijian.findViewById(R.id.tv_tiaokuan);
		tv_tiaokuan.setOnClickListener(this);
		view_yijian.findViewById(R.id.iv_back).setOnClickListener(this);
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_tiaokuan: {
			type=1;
			RequestParams params=new RequestParams();
			// Query type 1 requests the terms item. Its reply is handled by case 1 of onSuccess.
			params.addQueryStringParameter("type", "1");
			getStr("http://app.example/consumer/search/searchSoftItem.json", params);
			break;
		}
		case R.id.tv_fankui:
			// Hides the menu first. The form is inflated on the first tap and only revealed on
			// later taps.
			viewStub_yijian.setVisibility(View.GONE);
			if (viewStub_fankui==null) {
				viewStub_fankui=(ViewStub) findViewById(R.id.view_fankui);
				view_fankui=viewStub_fankui.inflate();
			}else {
				viewStub_fankui.setVisibility(View.VISIBLE);
			}
			// The back arrow reverses the swap: it hides the form and shows the menu again.
			view_fankui.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {							
				@Override
				public void onClick(View v) {
					viewStub_fankui.setVisibility(View.GONE);
					viewStub_yijian.setVisibility(View.VISIBLE);
				}
			});
			rg_group=(RadioGroup) view_fankui.findViewById(R.id.rg_group);
			rb_01=(RadioButton) view_fankui.findViewById(R.id.rb_01);
			rb_02=(RadioButton) view_fankui.findViewById(R.id.rb_02);
			rb_03=(RadioButton) view_fankui.findViewById(R.id.rb_03);
			// Every time the form opens, it is reset: radios unchecked, optionType zeroed and both
			// text fields cleared, so nothing from an earlier visit gets submitted.
			rb_01.setChecked(false);
			rb_02.setChecked(false);
			rb_03.setChecked(false);
			optionType=0;
			rg_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Maps the checked button to category 1, 2 or 3. Any other id leaves
					// optionType unchanged.
					if (checkedId==rb_01.getId()) {
						optionType=1;
					}else if (checkedId==rb_02.getId()) {
						optionType=2;
					}else if (checkedId==rb_03.getId()) {
						optionType=3;
					}
					
				}
			});
			et_phone=(EditText) view_fankui.findViewById(R.id.et_email);
			et_messege=(EditText) view_fankui.findViewById(R.id.et_messege);
			if (!"".equals(et_phone.getText().toString())) {
				et_phone.setText("");
			}
			if (!"".equals(et_messege.getText().toString())) {
				et_messege.setText("");
			}
			// Submit goes through this activity's onClick, case tv_submit.
			view_fankui.findViewById(R.id.tv_submit).setOnClickListener(this);
			break;
		case R.id.tv_submit:
			// A null token means no login. The dialog offers LoginActivity, and Cancel only closes
			// it.
			if (LocationMannager.getInstance().getToken()==null) {
				new AlertDialog.Builder(this)
				.setTitle("提示").setMessage("你还未登录，请先登录")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {						
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent=new Intent(AboutYiJianActivity.this, LoginActivity.class);
						startActivity(intent);						
					}
				}).setNegativeButton("取消", null).create().show();
			}else {
				type=2;
				// Checks run in order: category, then description, then contact. The first failure
				// shows a toast and nothing is sent. A "type" put before a later failure is simply
				// discarded.
				JSONObject json=new JSONObject();
				try {
					json.put("token", LocationMannager.getInstance().getToken());
					json.put("id", LocationMannager.getInstance().getId());
					if (optionType==0) {
						Toast.makeText(getApplicationContext(), "请选择反馈类型", Toast.LENGTH_LONG).show();
					}else {
						json.put("type", optionType);
						if ("".equals(et_messege.getText().toString())) {
							Toast.makeText(getApplicationContext(), "反馈不能为空", Toast.LENGTH_LONG).show();
						}else {
							json.put("description", et_messege.getText().toString());
							if ("".equals(et_phone.getText().toString())) {
								Toast.makeText(getApplicationContext(), "号码或邮箱不能为空", Toast.LENGTH_LONG).show();
							}else {
								json.put("contact", et_phone.getText().toString());
								RequestParams params=new RequestParams();
								// The whole JSON is encoded by Des3Utils.encode and sent as a
								// UTF-8 string body, not as form fields.
								params.setBodyEntity(new StringEntity(Des3Utils.encode(json.toString()),"UTF-8"));
								getStr("http://app.example/consumer/customer/product/feed/detail/save.json", params);
							}
							
						}
					}
				} catch (JSONException e) {
					// Both checked exceptions are only printed, and the user gets no message.
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
			}
			
			break;
		default:
			break;
		}

	}
}
