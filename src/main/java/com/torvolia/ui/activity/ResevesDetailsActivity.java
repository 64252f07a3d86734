/*
 * Shows one order's details screen and swaps it with return-time, renewal and comment sub-screens
 * that are inflated from ViewStubs the first time they are opened. onCreate sets the content view,
 * then initView inflates the details stub, looks up its views and sets their visibility from the
 * integer "which" extra in the launching intent. A single onClick switches on the view id for
 * clicks from the details screen and from every sub-screen. Each sub-screen's back arrow hides it
 * and shows the details screen again, and the date fields are filled through setTime's date
 * dialog.
 */
package com.torvolia.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvolia.ui.view.ChangeBirthDialog;
import com.torvolia.ui.view.ChangeBirthDialog.OnBirthListener;
import com.cylenex.torvolia.R;

import java.util.Calendar;

/**
 * 订单详情
 */
public class ResevesDetailsActivity extends Activity implements OnClickListener{
	
	private LinearLayout linear_money1;
	
	private LinearLayout linear_money2;
	
	private LinearLayout linear_returntime;
	
	private LinearLayout linear_top;
	
	private TextView tv_time;
	
	private TextView tv_relet_time;
	
	private TextView tv_returntime ;	
	
	private TextView tv_relet;
	
	private TextView tv_returncar;
	
	private TextView tv_canceldetails;
	
	private TextView tv_pinglun;
	
	private View view_returntime;
	
	/**
	 * Stays null until the return-car button is first tapped; the null checks around each stub
	 * make it inflate only once, since a ViewStub cannot be inflated a second time.
	 */
	private ViewStub vs_returntime;
	
	private View view_reservedetails;
	
	private ViewStub vs_reservedetails;
	
	private View view_relet;
	
	private ViewStub vs_relet;
	
	private View view_pingjia;
	
	private ViewStub vs_pingjia;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because window features cannot be requested once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reservedetails);
		initView();
	}
	
	private void initView(){
		
		// In onCreate this field is always null, so the stub is inflated; the else branch only
		// runs if initView is called again.
		if(vs_reservedetails == null){
			vs_reservedetails = (ViewStub) findViewById(R.id.vsh_reservedetails);
			view_reservedetails = vs_reservedetails.inflate();
		}else{
			vs_reservedetails.setVisibility(View.VISIBLE);
		}
		
		// These lookups go through the inflated details view rather than the activity, so they
		// find the views inside the stub's layout.
		tv_returntime = (TextView)view_reservedetails.findViewById(R.id.tv_returntime);
		tv_relet = (TextView)view_reservedetails.findViewById(R.id.tv_relet);
		tv_returncar = (TextView)view_reservedetails.findViewById(R.id.tv_returncar);
		tv_canceldetails = (TextView)view_reservedetails.findViewById(R.id.tv_canceldetails);
		tv_pinglun = (TextView)view_reservedetails.findViewById(R.id.tv_pinglun);
		linear_top = (LinearLayout)view_reservedetails.findViewById(R.id.linear_top);
		linear_money1 = (LinearLayout)view_reservedetails.findViewById(R.id.linear_money1);
		linear_money2 = (LinearLayout)view_reservedetails.findViewById(R.id.linear_money2);
		
		tv_pinglun.setOnClickListener(this);
		tv_returncar.setOnClickListener(this);
		tv_relet.setOnClickListener(this);
		
		linear_returntime = (LinearLayout)view_reservedetails.findViewById(R.id.linear_returntime);
		// A missing extra reads as 0, and 0 or any value outside 1 to 4 matches no case, so the
		// views keep their layout visibility. Case 1 shows only the cancel button and the top
		// block. Case 2 shows the return-car and renew buttons with the top block. Cases 3 and 4
		// set the same state: the comment button and both money rows shown, the top block hidden.
		int which = getIntent().getIntExtra("which", 0);
		switch (which) {
		case 1:
			tv_canceldetails.setVisibility(View.VISIBLE);
			tv_relet.setVisibility(View.GONE);
			tv_returncar.setVisibility(View.GONE);
			linear_returntime.setVisibility(View.GONE);
			tv_pinglun.setVisibility(View.GONE);
			linear_top.setVisibility(View.VISIBLE);
			linear_money1.setVisibility(View.GONE);
			linear_money2.setVisibility(View.GONE);
			break;
		case 2:
			tv_canceldetails.setVisibility(View.GONE);
			tv_returncar.setVisibility(View.VISIBLE);
			tv_relet.setVisibility(View.VISIBLE);
			linear_returntime.setVisibility(View.GONE);
			tv_pinglun.setVisibility(View.GONE);
			linear_top.setVisibility(View.VISIBLE);
			linear_money1.setVisibility(View.GONE);
			linear_money2.setVisibility(View.GONE);
			break;
		case 3:
			tv_returncar.setVisibility(View.GONE);
			tv_relet.setVisibility(View.GONE);
			linear_returntime.setVisibility(View.GONE);
			tv_canceldetails.setVisibility(View.GONE);
			tv_pinglun.setVisibility(View.VISIBLE);
			linear_top.setVisibility(View.GONE);
			linear_money1.setVisibility(View.VISIBLE);
			linear_money2.setVisibility(View.VISIBLE);
			break;
		case 4:
			tv_returncar.setVisibility(View.GONE);
			tv_relet.setVisibility(View.GONE);
			linear_returntime.setVisibility(View.GONE);
			tv_canceldetails.setVisibility(View.GONE);
			tv_pinglun.setVisibility(View.VISIBLE);
			linear_top.setVisibility(View.GONE);
			linear_money1.setVisibility(View.VISIBLE);
			linear_money2.setVisibility(View.VISIBLE);
			break;
		}
		view_reservedetails.findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// This is the same view as tv_canceldetails, so its click reaches the tv_canceldetails
		// case of onClick, which finishes the activity.
		view_reservedetails.findViewById(R.id.tv_canceldetails).setOnClickListener(this);
	}
	

	/**
	 * The tv_time, btn_send, tv_relet_time, tv_relet_ok and tv_ok ids are only registered when
	 * their sub-screen is opened, so those cases run only after that sub-screen has been shown at
	 * least once.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_time:
			setTime(tv_time);
			break;
		case R.id.btn_send:
			vs_reservedetails.setVisibility(View.VISIBLE);
			vs_pingjia.setVisibility(View.GONE);
			break;
		case R.id.tv_pinglun:
			view_reservedetails.setVisibility(View.GONE);
			if(vs_pingjia == null){
				vs_pingjia = (ViewStub) findViewById(R.id.vs_pingjia);
				view_pingjia = vs_pingjia.inflate();
			}else{
				vs_pingjia.setVisibility(View.VISIBLE);
			}
			// The back listener is set again on every open, and each time it replaces the previous
			// one.
			view_pingjia.findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					vs_reservedetails.setVisibility(View.VISIBLE);
					vs_pingjia.setVisibility(View.GONE);
				}
			});
			view_pingjia.findViewById(R.id.btn_send).setOnClickListener(this);
			break;
		case R.id.tv_relet_time:
			setTime(tv_relet_time);
			break;
		case R.id.tv_relet_ok:
			// The renewal confirm button opens PayActivity with the int extra "vs_relet" set to
			// 17.
			Intent intent = new Intent(this,PayActivity.class);
			intent.putExtra("vs_relet", 17);
			startActivity(intent);
			break;
		case R.id.tv_canceldetails:
			finish();
			break;
		case R.id.tv_returncar:
			vs_reservedetails.setVisibility(View.GONE);
			if(vs_returntime == null){
				vs_returntime = (ViewStub) findViewById(R.id.vs_returntime);
				view_returntime = vs_returntime.inflate();
			}else{
				vs_returntime.setVisibility(View.VISIBLE);
			}
			view_returntime.findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					vs_returntime.setVisibility(View.GONE);
					vs_reservedetails.setVisibility(View.VISIBLE);
				}
			});
			view_returntime.findViewById(R.id.tv_ok).setOnClickListener(this);
			// tv_time is fetched each time the sub-screen opens, so setTime and the tv_ok case
			// both read the field on the return-time screen.
			tv_time = (TextView)view_returntime.findViewById(R.id.tv_time);
			tv_time.setOnClickListener(this);
			break;
		case R.id.tv_relet:
			vs_reservedetails.setVisibility(View.GONE);
			if(vs_relet == null){
				vs_relet = (ViewStub) findViewById(R.id.vs_relet);
				view_relet = vs_relet.inflate();
			}else{
				vs_relet.setVisibility(View.VISIBLE);
			}
			view_relet.findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					vs_reservedetails.setVisibility(View.VISIBLE);
					vs_relet.setVisibility(View.GONE);
				}
			});
			tv_relet_time = (TextView)view_relet.findViewById(R.id.tv_relet_time);
			tv_relet_time.setOnClickListener(this);
			view_relet.findViewById(R.id.tv_relet_ok).setOnClickListener(this);
			break;
		// Copies the date chosen on the return-time screen into the details screen's return-time
		// field and switches back. tv_time is always set first, because this listener is only
		// attached in the tv_returncar case.
		case R.id.tv_ok:
			vs_returntime.setVisibility(View.GONE);
			vs_reservedetails.setVisibility(View.VISIBLE);
			tv_returntime.setText(tv_time.getText().toString());
			break;
		default:
			break;
		}
	}
	
	/**
	 * Opens the date dialog, starting at today's date, and writes the chosen date into tv as
	 * year-month-day.
	 */
	public void setTime(final TextView tv){
		ChangeBirthDialog mChangeBirthDialog = new ChangeBirthDialog(this,0);
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based and is passed on without change.
        mChangeBirthDialog.setDate(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE),0);
        mChangeBirthDialog.show();
        // The listener is attached after show(), but it still receives the selection, because the
        // selection comes later from the user.
        mChangeBirthDialog
                .setBirthdayListener(new OnBirthListener() {

					// Each part loses its last character, so an empty part would make substring
					// throw StringIndexOutOfBoundsException.
					public void onClick(String year, String month, String day,String time) {
						// Drop the trailing unit character from each part
						tv.setText(year.substring(0, year.length()-1) + "-"
								+ month.substring(0, month.length()-1) + "-"
								+ day.substring(0, day.length()-1));
					}
                });
	}
	
	
	
}
