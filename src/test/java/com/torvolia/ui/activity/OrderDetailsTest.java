/*
 * Checks the order details screens against orders in the backend seed. details() opens
 * ReseveDetailsActivity with the which, cartypes, orderId and orderType extras and waits until the
 * total fee is filled in. text, second and shown read single views, and status reads an order's
 * status straight from backend.db. The tests cover fee and place display, cancelling with and
 * without a paid amount, the return-time, relet and review panels, and how ResevesDetailsActivity
 * shows panels for each which value.
 */
package com.torvolia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylenex.torvolia.R;
import com.torvolia.ui.AppTestCase;
import com.torvolia.ui.view.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

public class OrderDetailsTest extends AppTestCase {

	private static ReseveDetailsActivity details(int which, int cartypes, long orderId, String orderType)
			throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReseveDetailsActivity.class)
				.putExtra("which", which).putExtra("cartypes", cartypes).putExtra("orderId", orderId)
				.putExtra("orderType", orderType);
		ReseveDetailsActivity activity = Robolectric.buildActivity(ReseveDetailsActivity.class, intent).setup().get();
		// The total fee is filled in from the backend reply, so an empty total means the reply has
		// not arrived.
		waitUntil(() -> text(activity, R.id.tv_totalFee).length() > 0);
		return activity;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String second(Activity activity, int id) {
		// The value sits in the second child of these rows; the first child holds their label.
		return ((TextView) ((LinearLayout) activity.findViewById(id)).getChildAt(1)).getText().toString();
	}

	private static int shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	private int status(long orderId) throws Exception {
		JSONArray orders = backend.db.getJSONArray("orders");
		for (int i = 0; i < orders.length(); i++) {
			JSONObject order = orders.getJSONObject(i);
			if (order.getLong("orderId") == orderId) {
				return order.getInt("status");
			}
		}
		// -1 marks an order id that is not in the seed, so a missing order fails any status
		// assertion instead of throwing.
		return -1;
	}

	@Test
	public void detailsShowFeesPlacesAndFlightAsTheBackendHoldsThem() throws Exception {
		ReseveDetailsActivity self = details(1, 1, 1001, null);
		assertEquals("大众朗逸", text(self, R.id.tv_carName));
		assertEquals("2024-05-01 10:00:00", text(self, R.id.tv_startTime));
		assertEquals("2024-05-04 10:00:00", text(self, R.id.tv_lastTime));
		assertEquals("时长：3", text(self, R.id.tv_times));
		assertEquals("人民广场店", text(self, R.id.tv_address1));
		assertEquals("虹桥火车站店", text(self, R.id.tv_address2));
		assertEquals("+450.0元", text(self, R.id.tv_zhuche));
		// The total shown below does not include this deposit.
		assertEquals("+3000元", second(self, R.id.linear_yajins));
		assertEquals("+60.0元", text(self, R.id.tv_baoxianfei));
		assertEquals("+20.0元", second(self, R.id.linear_diyongjin));
		assertEquals("上门取车", text(self, R.id.tv_shangmen));
		assertEquals("+30.0元", text(self, R.id.tv_quche));
		assertEquals("+30.0元", text(self, R.id.tv_songche));
		assertEquals("超时长费：￥25.0", text(self, R.id.tv_hourPrice));
		assertEquals("超里程费：￥1.5", text(self, R.id.tv_milePrice));
		// 550 equals 450 + 60 + 30 + 30 − 20 from the fees above.
		assertEquals("550.0元", text(self, R.id.tv_totalFee));
		assertEquals(View.GONE, shown(self, R.id.linear_hangbans));

		// With cartypes 2 the screen shows a different service label and hides the deposit and
		// end-time rows.
		ReseveDetailsActivity chauffeured = details(2, 2, 2001, null);
		assertEquals("别克GL8", text(chauffeured, R.id.tv_carName));
		assertEquals("时长：1", text(chauffeured, R.id.tv_times));
		assertEquals("静安寺", text(chauffeured, R.id.tv_address1));
		assertEquals("+800.0元", text(chauffeured, R.id.tv_zhuche));
		assertEquals("上门收车费", text(chauffeured, R.id.tv_shangmen));
		assertEquals("超时长费：￥80.0", text(chauffeured, R.id.tv_hourPrice));
		assertEquals("850.0元", text(chauffeured, R.id.tv_totalFee));
		assertEquals(View.GONE, shown(chauffeured, R.id.linear_yajins));
		assertEquals(View.GONE, shown(chauffeured, R.id.ll_endTime));

		// For cartypes 3 the orderType extra picks the labels: the first string gives the
		// time-label and destination wording with a flight row, the second gives the origin
		// wording.
		ReseveDetailsActivity pickUp = details(1, 3, 3001, "接机");
		assertEquals("接机时间：", text(pickUp, R.id.tv_starts));
		assertEquals("目的地：外滩", text(pickUp, R.id.tv_times));
		assertEquals("航班：MU5101", text(pickUp, R.id.tv_hangban));
		assertEquals("浦东国际机场T2", text(pickUp, R.id.tv_address1));
		assertEquals("超里程费：￥4.0", text(pickUp, R.id.tv_milePrice));
		assertEquals("260元", text(pickUp, R.id.tv_totalFee));
		assertEquals(View.VISIBLE, shown(pickUp, R.id.linear_hangbans));
		ReseveDetailsActivity dropOff = details(1, 3, 3002, "送机");
		assertEquals("送机时间：", text(dropOff, R.id.tv_starts));
		assertEquals("起始地：徐家汇", text(dropOff, R.id.tv_times));

		// a finished order shows its traffic-fine deposit
		ReseveDetailsActivity done = details(3, 1, 1003, null);
		assertEquals("+2000.0元", text(done, R.id.tv_yajin));
		assertEquals(View.VISIBLE, shown(done, R.id.linear_weizhang));
		assertEquals(View.GONE, shown(done, R.id.linear_stopTime));
	}

	@Test
	public void cancelNeedsLoginAsksFirstAndShowsTheFeeOfAPaidOrder() throws Exception {
		// No login has happened yet, so the first cancel tap is refused with the other-device
		// dialog.
		ReseveDetailsActivity unpaid = details(1, 1, 1002, null);
		unpaid.findViewById(R.id.tv_canceldetails).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog relogin = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您的账号已在其他设备登录，请重新登录！", shadowOf(relogin).getMessage().toString());
		login();
		unpaid.findViewById(R.id.tv_canceldetails).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != relogin);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		// The expected text goes through the activity's own ToSBC, since the dialog text is
		// produced the same way.
		assertEquals(unpaid.ToSBC("是否确认取消订单"), shadowOf(notice).getMessage().toString());
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> unpaid.isFinishing());
		assertEquals("成功取消订单", ShadowToast.getTextOfLatestToast());
		// Cancelling an unpaid order sets its status to 6.
		assertEquals(6, status(1002));

		ReseveDetailsActivity paid = details(1, 1, 1001, null);
		paid.findViewById(R.id.tv_canceldetails).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != notice);
		AlertDialog fee = ShadowAlertDialog.getLatestAlertDialog();
		// The penalty of 55 is one tenth of the 550 total shown for this order.
		assertEquals(paid.ToSBC("您的订单即将取消，订单金额为550.0元，扣除违约金：55元，退款将于7个工作日内原路返回到您的账户"),
				shadowOf(fee).getMessage().toString());
		fee.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The negative button leaves the order untouched at status 1.
		assertEquals(1, status(1001));
		paid.findViewById(R.id.tv_canceldetails).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != fee);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> paid.isFinishing());
		// A paid order that is cancelled ends with status 5, not the 6 of an unpaid one.
		assertEquals(5, status(1001));
	}

	@Test
	public void returnTimeReletAndReviewPanels() throws Exception {
		ReseveDetailsActivity activity = details(2, 1, 1001, null);
		activity.findViewById(R.id.tv_returncar).performClick();
		// The return-car panel hides the relet action until a return time is confirmed.
		assertFalse(activity.findViewById(R.id.tv_relet).isShown());
		activity.findViewById(R.id.tv_time).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_myinfo_sure).performClick();
		String picked = text(activity, R.id.tv_time);
		// Only the year prefix is checked, since the picked date depends on the clock.
		assertTrue(picked, picked.startsWith(Calendar.getInstance().get(Calendar.YEAR) + "年-"));
		activity.findViewById(R.id.tv_ok).performClick();
		assertEquals(picked, text(activity, R.id.tv_returntime));
		assertEquals(View.VISIBLE, shown(activity, R.id.linear_returntime));

		activity.findViewById(R.id.tv_relet).performClick();
		activity.findViewById(R.id.tv_relet_ok).performClick();
		Intent pay = shadowOf(activity).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		// The relet panel sends its chosen value as vs_relet, together with the order id, to
		// PayActivity.
		assertEquals(15, pay.getIntExtra("vs_relet", 0));
		assertEquals(1001, pay.getLongExtra("orderId", 0));
		assertEquals(View.VISIBLE, shown(activity, R.id.linear_stopTime));

		activity.findViewById(R.id.tv_pinglun).performClick();
		LinearLayout stars = (LinearLayout) activity.findViewById(R.id.linear_attitude);
		stars.getChildAt(2).performClick();
		assertTrue(stars.getChildAt(2).isSelected());
		activity.findViewById(R.id.btn_send).performClick();
		assertFalse(activity.findViewById(R.id.et_feeling).isShown());
		// Sending a review closes the review panel and brings the relet action back.
		assertTrue(activity.findViewById(R.id.tv_relet).isShown());
	}

	@Test
	public void panelsFollowWhichAndReturnTimeCopiesThePickedDate() throws Exception {
		int[] ids = { R.id.tv_canceldetails, R.id.tv_returncar, R.id.tv_relet, R.id.tv_pinglun, R.id.linear_top,
				R.id.linear_money1, R.id.linear_money2, R.id.linear_returntime };
		// Each string has one character per entry in ids, in order; '1' expects VISIBLE and
		// anything else GONE, so which 1 ("10001000") shows only tv_canceldetails and linear_top.
		String[] shownByWhich = { "10001000", "01101000", "00010110", "00010110" };
		for (int which = 1; which <= 4; which++) {
			Activity activity = Robolectric.buildActivity(ResevesDetailsActivity.class,
					new Intent().putExtra("which", which)).setup().get();
			for (int i = 0; i < ids.length; i++) {
				assertEquals("which " + which + " view " + i, shownByWhich[which - 1].charAt(i) == '1'
						? View.VISIBLE : View.GONE, shown(activity, ids[i]));
			}
		}

		Activity renting = Robolectric.buildActivity(ResevesDetailsActivity.class,
				new Intent().putExtra("which", 2)).setup().get();
		renting.findViewById(R.id.tv_returncar).performClick();
		renting.findViewById(R.id.tv_time).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.wv_birth_day)).setCurrentItem(0);
		dialog.findViewById(R.id.btn_myinfo_sure).performClick();
		Calendar today = Calendar.getInstance();
		// This screen writes the date without zero padding or the 年 and 月 markers that
		// ReseveDetailsActivity uses, so the expected text is built from the month number plus
		// one.
		String picked = today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH) + 1) + "-1";
		assertEquals(picked, text(renting, R.id.tv_time));
		renting.findViewById(R.id.tv_ok).performClick();
		assertEquals(picked, text(renting, R.id.tv_returntime));
		assertTrue(renting.findViewById(R.id.tv_returntime).isShown());
	}
}
