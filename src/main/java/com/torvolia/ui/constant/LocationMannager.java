/*
 * Keeps app-wide values in one lazily created shared instance: address, coordinates, city, phone
 * identifiers, user id, token, audit status and several int and boolean flags, each behind a plain
 * getter and setter. It also runs iFlytek speech dictation: startVoice keeps the target EditText
 * and starts a recognizer, and the shared listener parses each JSON result and appends the
 * recognized words to that field. Values live only in memory and start as null, 0 or false.
 */
package com.torvolia.ui.constant;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

public class LocationMannager {

	private static LocationMannager instance = null;
	private String address_addr;
	private double lon;
	private double lat;
	private int cityCode;
	private String city;
	private String  phoneNumId;// 手机id

	/**
	 * These ints, like target and auditStatus, read 0 until a setter runs; nothing here checks
	 * their range.
	 */
	private int first;
	private int which;
	private int targ;

	private WeakReference<EditText> et;
	/**
	 * Creates the instance on the first call and returns the same one afterward, so every caller
	 * reads and writes one set of values.
	 */
	public static LocationMannager getInstance() {
		if (instance == null) {
			instance = new LocationMannager();
		}
		return instance;
	}
	public String getphoneNumId(){
		return phoneNumId;
	}
	public void setphoneNumId(String phoneNumId){
		this.phoneNumId = phoneNumId;
	}
	public int getCityCode() {
		return cityCode;
	}

	public void setCityCode(int cityCode) {
		this.cityCode = cityCode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress_addr() {
		return address_addr;
	}

	public void setAddress_addr(String address_addr) {
		this.address_addr = address_addr;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public int getFirst() {
		return first;
	}

	public void setFirst(int first) {
		this.first = first;
	}

	public int getWhich() {
		return which;
	}

	public void setWhich(int which) {
		this.which = which;
	}

	public int getTarg() {
		return targ;
	}

	public void setTarg(int targ) {
		this.targ = targ;
	}

	public boolean isSplash() {
		return isSplash;
	}

	public void setSplash(boolean isSplash) {
		this.isSplash = isSplash;
	}

	/**
	 * Stays false until setSplash(true), which the WeChat payment screen calls on a successful
	 * payment.
	 */
	private boolean isSplash = false;

	public int getTarget() {
		return target;
	}

	public void setTarget(int target) {
		this.target = target;
	}

	private int target;

	private int auditStatus;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	private String token;

	public void setAuditStatus(int auditStatus) {
		this.auditStatus = auditStatus;

	}

	public int getAuditStatus() {
		return auditStatus;
	}

	private String phoneNum;

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;

	}

	public String getPhoneNum() {
		return phoneNum;
	}
	
	/**
	 * Boxed Long, so getId returns null until setId has been called.
	 */
	private Long id;
	
	/**
	 * Each call creates a new recognizer and replaces the stored EditText, held weakly so that a
	 * closed screen can go. All recognizers share mListener, so results always go to the field
	 * passed most recently.
	 */
	public void startVoice(final Context context,EditText et){
		this.et = new WeakReference<EditText>(et);
		// 1.创建SpeechRecognizer对象
		SpeechRecognizer mIRecognizer = SpeechRecognizer.createRecognizer(context, null);
		// 2.设置听写参数
		mIRecognizer.setParameter("domain", "iat");
		// Parameters must be set before startListening so this session uses Chinese Mandarin
		// dictation.
		mIRecognizer.setParameter("language", "zh_cn");
		mIRecognizer.setParameter("accent", "mandarin");
		// 3.开始听写
		mIRecognizer.startListening(mListener);
	}
	private RecognizerListener mListener= new RecognizerListener() {
		
		@Override
		public void onVolumeChanged(int arg0, byte[] arg1) {
			
		}
		
		@Override
		public void onResult(RecognizerResult result, boolean arg1) {
            // Every result, partial or final, is printed raw and handled the same way; the boolean
            // flag is not read.
            System.out.println("result:"+result.getResultString());
			try {
				//JSON解析  
				JSONObject jobj=new JSONObject(result.getResultString());
				// A missing ws or cw key, or an empty cw array, throws JSONException and skips to
				// the catch below.
				JSONArray jy=jobj.getJSONArray("ws");
				// If the field was collected, this result is dropped without parsing further.
				EditText et = LocationMannager.this.et.get();
				if (et == null) {
					return;
				}
				String text = et.getText().toString();
				for(int i=0;i<jy.length();i++){
					JSONObject joo=jy.getJSONObject(i);
					JSONArray jarr=joo.getJSONArray("cw");
					// Only the first candidate of each word slot is used. Example: a field holding
					// "go " and slots whose first words are "to" and "work" give "go to" and then
					// "go towork", with no spaces added.
					text+=jarr.getJSONObject(0).getString("w");
					
				// Each result callback adds its words after the text already in the field. An
				// empty "ws" array leaves the field untouched.
				et.setText(text);
				}
			    
			} catch (JSONException e) {
				// Parse errors are only printed; slots already written inside the loop stay in the
				// field.
				e.printStackTrace();
			}
		}
		
		@Override
		public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
			
		}
		
		@Override
		public void onError(SpeechError error) {
			// Errors are only printed; the field is left unchanged and the caller is not told.
			System.out.println("result:"+"错误打印："+error.toString());
			
		}
		
		@Override
		public void onEndOfSpeech() {
			
		}
		
		@Override
		public void onBeginOfSpeech() {
		
		}
	};
	
	
}
