/*
 * Renders single rows of the car and trip list adapters inside MainActivity from hand-built model
 * objects. Checks their texts and visibilities, and what their buttons do: the intents they start
 * or the order state they change in the backend. Rows whose buttons call the backend need login()
 * first and are awaited with waitUntil. The trip adapters take a tab or payment number that
 * decides labels and buttons, so each case sets it before building rows.
 */
package com.torvolia.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cylenex.torvolia.R;
import com.torvolia.ui.AppTestCase;
import com.torvolia.ui.MainActivity;
import com.torvolia.ui.activity.PayActivity;
import com.torvolia.ui.activity.ResevesDetailsActivity;
import com.torvolia.ui.constant.Car;
import com.torvolia.ui.constant.HotCar;
import com.torvolia.ui.constant.TripCar;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CarAndTripRowsTest extends AppTestCase {

	private Activity activity;

	@Before
	public void openScreen() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Passing null as the recycled view makes getView build a new row every time, and the
	 * FrameLayout parent gives the inflated layout its parameters. Because each row is separate,
	 * rows built earlier stay clickable after the adapter variable is replaced.
	 */
	private View row(BaseAdapter adapter, int position) {
		return adapter.getView(position, null, new FrameLayout(activity));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Works like RegisterActivityTest.started but is bound to this screen; it consumes the next
	 * started intent.
	 */
	private Intent started(Class<?> screen) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * A store car fixture in which only gear and distance vary; a null gear switches the row's
	 * type line from seats and trunks to the hour and kilometre package.
	 */
	private static Car car(String gearType, double distance) {
		Car car = new Car();
		car.carType = "朗逸";
		car.gearType = gearType;
		car.seatNum = 5;
		car.carriageNum = 2;
		car.containHour = 4;
		car.containKm = 40;
		car.distance = distance;
		car.factDayRent = 199;
		car.storeName = "浦东机场店";
		return car;
	}

	/**
	 * The row splits startDate and endDate into a date part and an hour-minute part.
	 */
	private static TripCar trip(long orderId, int status) {
		TripCar trip = new TripCar();
		trip.orderId = orderId;
		trip.status = status;
		trip.carType = "大众朗逸";
		trip.totalFee = "550.0";
		trip.startDate = "2024-05-01 10:00:00";
		trip.endDate = "2024-05-04 18:30:00";
		return trip;
	}

	@Test
	public void hotCarRowShowsTheCar() {
		HotCar hot = new HotCar();
		hot.seriesName = "卡罗拉";
		hot.dayRent = "168";
		hot.gearboxType = "自动";
		hot.seatNum = 5;
		hot.carriageNum = 3;
		View row = row(new HotCarAdapter(activity, Arrays.asList(hot)), 0);
		assertEquals("卡罗拉", text(row, R.id.tv_carName));
		// dayRent is shown as given after a yuan sign, and the type line joins gearbox, seats and
		// trunks with tabs.
		assertEquals("￥168", text(row, R.id.tv_price));
		assertEquals("自动\t5座\t3箱", text(row, R.id.tv_carType));
	}

	@Test
	public void carRowsShowDistanceOrTransferTerms() {
		CarSelectAdapter cars = new CarSelectAdapter(activity,
				Arrays.asList(car("自动", 0.5), car(null, 12.34), car(null, 0.97)), 0);
		View near = row(cars, 0);
		assertEquals("0.5km", text(near, R.id.tv_km));
		// With a gear, the type line shows gear, seats and trunks; the spacing is part of the
		// expected text.
		assertEquals("自动\t 5座  2箱", text(near, R.id.tv_carType));
		// factDayRent 199 is printed as a double, hence 199.0.
		assertEquals("￥199.0", text(near, R.id.tv_price));
		View far = row(cars, 1);
		// Distance is shown with one decimal: 12.34 gives 12.3, and 0.97 rounds up to 1.0 below.
		assertEquals("12.3km", text(far, R.id.tv_km));
		// With no gear, the same line shows the package: containHour 4 and containKm 40.
		assertEquals("4小时40公里", text(far, R.id.tv_carType));
		assertEquals("1.0km", text(row(cars, 2), R.id.tv_km));

		// Mode 1 is the transfer layout, showing name, store and package, with the package in
		// tv_kms.
		View transfer = row(new CarSelectAdapter(activity, Arrays.asList(car(null, 3)), 1), 0);
		assertEquals("朗逸", text(transfer, R.id.tv_carName));
		assertEquals("浦东机场店", text(transfer, R.id.tv_storeName));
		assertEquals("4小时40公里", text(transfer, R.id.tv_kms));
	}

	@Test
	public void tripRowsByTabAndStatusConfirmPickUpAndGoToPay() throws Exception {
		// The pick-up confirmation is a backend call that needs a logged-in token.
		login();
		List<TripCar> trips = new ArrayList<TripCar>(Arrays.asList(trip(1001, 1), trip(1002, 7), trip(2001, 8)));
		TripCarSelfAdapter adapter = new TripCarSelfAdapter(activity, trips);
		// Tab 1 covers statuses 1 (accepted), 7 (unpaid) and 8 (waiting); each has its own button
		// or none.
		adapter.setType(1);
		View accepted = row(adapter, 0);
		assertEquals("已接单", text(accepted, R.id.tv_target));
		assertEquals("收车确认", text(accepted, R.id.tv_reserve));
		assertEquals("大众朗逸", text(accepted, R.id.tv_carName));
		assertEquals("￥550.0", text(accepted, R.id.tv_fee));
		// The start field keeps the date with a trailing space, and the end field keeps only hour
		// and minute.
		assertEquals("2024-05-01 ", text(accepted, R.id.tv_startDate));
		assertEquals("18:30", text(accepted, R.id.tv_endTime));
		accepted.findViewById(R.id.tv_reserve).performClick();
		JSONArray orders = backend.db.getJSONArray("orders");
		// The seed's first order is taken to be 1001; the test waits for the confirm call to move
		// it from status 1 to 2.
		waitUntil(() -> orders.getJSONObject(0).getInt("status") == 2);

		View unpaid = row(adapter, 1);
		assertEquals("待付款", text(unpaid, R.id.tv_target));
		// The appeal link of an unpaid row is invisible but still takes up its space.
		assertEquals(View.INVISIBLE, unpaid.findViewById(R.id.tv_shensu).getVisibility());
		unpaid.findViewById(R.id.tv_reserve).performClick();
		Intent pay = started(PayActivity.class);
		// The pay screen receives the order id and the car type from the row.
		assertEquals(1002, pay.getLongExtra("orderId", 0));
		assertEquals("大众朗逸", pay.getStringExtra("carType"));

		View waiting = row(adapter, 2);
		assertEquals("待接单", text(waiting, R.id.tv_target));
		assertEquals(View.GONE, waiting.findViewById(R.id.tv_reserve).getVisibility());

		// Pairs tabs[i] with states[i]: tab 2 with renting, tab 3 with statuses 4 and 3, tab 4
		// with refund pending and cancelled. None of these rows has an action button.
		int[] tabs = { 2, 3, 3, 4, 4 };
		int[] states = { 2, 4, 3, 5, 6 };
		String[] labels = { "租赁中", "已完成", "违章待确认订单", "在线付款用户取消订单（付款处理中）", "已取消" };
		for (int i = 0; i < tabs.length; i++) {
			adapter = new TripCarSelfAdapter(activity, Arrays.asList(trip(1, states[i])));
			adapter.setType(tabs[i]);
			View row = row(adapter, 0);
			assertEquals(labels[i], text(row, R.id.tv_target));
			assertEquals(View.GONE, row.findViewById(R.id.tv_reserve).getVisibility());
		}

		// Stopping the backend makes the earlier confirm click fail, which must surface the
		// request-failed toast; it comes last because nothing after it needs the backend.
		backend.stop();
		accepted.findViewById(R.id.tv_reserve).performClick();
		waitUntil(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void tripRowsByPaymentOpenDetailsOrPay() {
		TripCarHimSelfAdapter adapter = new TripCarHimSelfAdapter(activity, Arrays.asList("奥迪A6L", "帕萨特"));
		// setTexts gives one payment text per row plus the tab number; in tab 1, paid rows lead to
		// the order details and unpaid ones to payment.
		adapter.setTexts(Arrays.asList("已付款", "未付款"), 1);
		View paid = row(adapter, 0);
		assertEquals("奥迪A6L", text(paid, R.id.tv_carName));
		assertEquals("查看订单", text(paid, R.id.tv_reserve));
		assertEquals(View.VISIBLE, paid.findViewById(R.id.tv_shensu).getVisibility());
		paid.findViewById(R.id.tv_reserve).performClick();
		assertEquals(1, started(ResevesDetailsActivity.class).getIntExtra("which", 0));
		View unpaid = row(adapter, 1);
		assertEquals("去付款", text(unpaid, R.id.tv_reserve));
		assertEquals(View.INVISIBLE, unpaid.findViewById(R.id.tv_shensu).getVisibility());
		unpaid.findViewById(R.id.tv_reserve).performClick();
		assertEquals(16, started(PayActivity.class).getIntExtra("vs_relet", 0));

		for (int which = 2; which <= 4; which++) {
			// For tabs 2 to 4 the payment texts are null and every row offers only the details. So
			// row 1, unpaid in tab 1, now shows 查看订单 with its appeal link hidden, and the tab
			// number is passed on as which.
			adapter.setTexts(null, which);
			View row = row(adapter, 1);
			assertEquals("查看订单", text(row, R.id.tv_reserve));
			assertEquals(View.INVISIBLE, row.findViewById(R.id.tv_shensu).getVisibility());
			row.findViewById(R.id.tv_reserve).performClick();
			assertEquals(which, started(ResevesDetailsActivity.class).getIntExtra("which", 0));
		}
	}
}
