/*
 * Tests the pages of PersonalActivity, where the id extra picks the page. The tests use 1 for
 * identity verification, 2 for messages, 3 for addresses, 4 for coupons, 5 for unrated orders, 6
 * for service topics and 8 for the profile. signIn logs in and discards the MainActivity start
 * left behind, so later started-activity checks see only what the page itself starts. Many tests
 * change backend.db directly between taps to steer what the next request returns. A token issued
 * by the backend turns the app's token stale and must trigger the re-login dialog.
 */
package com.torvolia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.cylenex.torvolia.R;
import com.torvolia.ui.AppTestCase;
import com.torvolia.ui.constant.LocationMannager;
import com.torvolia.ui.view.ChangeBirthDialog;
import com.torvolia.ui.view.SwipeListView;
import com.torvolia.ui.view.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PersonalActivityTest extends AppTestCase {

	static PersonalActivity open(int id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalActivity.class).putExtra("id", id);
		return Robolectric.buildActivity(PersonalActivity.class, intent).setup().get();
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static void set(PersonalActivity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Logs in, leaving no started screen behind. */
	static void signIn() throws Exception {
		login();
		// The loop body is empty on purpose: each call removes one recorded start, so the loop
		// ends when none are left.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
	}

	JSONObject account() throws Exception {
		return backend.db.getJSONArray("accounts").getJSONObject(0);
	}

	static void waitToast(String text) throws Exception {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void verificationIsSentWithAPickedDateAndClassAndReadsBackUnderReview() throws Exception {
		signIn();
		PersonalActivity a = open(1);
		set(a, R.id.et_name, "王小明");
		set(a, R.id.et_identity, "310101199001011234");
		set(a, R.id.et_number, "310100000001");
		a.findViewById(R.id.tv_date).performClick();
		// The date field opens a ChangeBirthDialog with three wheels.
		ChangeBirthDialog wheels = (ChangeBirthDialog) ShadowDialog.getLatestDialog();
		((WheelView) wheels.findViewById(R.id.wv_birth_year)).setCurrentItem(2010 - 1950);
		((WheelView) wheels.findViewById(R.id.wv_birth_month)).setCurrentItem(4);
		((WheelView) wheels.findViewById(R.id.wv_birth_day)).setCurrentItem(0);
		wheels.findViewById(R.id.btn_myinfo_sure).performClick();
		assertEquals("2010年-5月-1日", text(a.getWindow().getDecorView(), R.id.tv_date));
		a.findViewById(R.id.tv_carModel).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((RadioGroup) popup.getContentView().findViewById(R.id.group_carselect)).getChildAt(2).performClick();
		popup.getContentView().findViewById(R.id.tv_yes).performClick();
		assertEquals("B2", text(a.getWindow().getDecorView(), R.id.tv_carModel));
		// The newer token leaves the app's stored token out of date, so the first submit must be
		// refused.
		backend.issueToken(1);
		a.findViewById(R.id.btn_submit).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
		// This page spells the message with 登陆, unlike 登录 on other screens, so the exact wording
		// is part of the check.
		assertEquals("您的账号已在其他设备登陆，请重新登陆！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(ShadowToast.getTextOfLatestToast());

		// The freshly issued token is given to the app, so the second submit is accepted.
		LocationMannager.getInstance().setToken(backend.issueToken(1));
		a.findViewById(R.id.btn_submit).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> a.isFinishing());
		JSONObject identity = backend.db.getJSONArray("identities").getJSONObject(0);
		assertEquals(3, identity.getInt("cardType"));
		assertEquals("2010年-5月-1日", identity.getString("issueDate"));

		PersonalActivity profile = open(8);
		waitUntil(() -> ((Spinner) profile.findViewById(R.id.sp_call)).getAdapter() != null);
		profile.findViewById(R.id.tv_renzheng).performClick();
		// Right after verification is submitted, the status link on the profile reports that it is
		// under review.
		waitToast("审核中...");
	}

	@Test
	public void messagesShowOnceLoggedIn() throws Exception {
		// Logged out, the messages page sets no adapter at all rather than an empty one.
		assertNull(((ListView) open(2).findViewById(R.id.list_messege)).getAdapter());
		signIn();
		ListView list = (ListView) open(2).findViewById(R.id.list_messege);
		assertEquals("恭喜您，成功注册一键租车帐号，现在快去租车吧！", list.getAdapter().getItem(0));
	}

	@Test
	public void anAddressIsAddedThroughThePlaceSearchMadeDefaultAndDeleted() throws Exception {
		signIn();
		PersonalActivity a = open(3);
		a.findViewById(R.id.tv_address_home).performClick();
		// The empty view shows because the seed holds no addresses for this user.
		waitUntil(() -> a.findViewById(R.id.view_empty).getVisibility() == View.VISIBLE);
		a.findViewById(R.id.img_address).performClick();
		AutoCompleteTextView search = (AutoCompleteTextView) a.findViewById(R.id.tv_address);
		search.setText("虹桥");
		// The place search sets the adapter only when its results arrive; two places are expected
		// for this text.
		waitUntil(() -> search.getAdapter() != null);
		assertEquals(2, search.getAdapter().getCount());
		View place = search.getAdapter().getView(0, null, null);
		search.getOnItemClickListener().onItemClick(null, place, 0, 0);
		ListView list = (ListView) a.findViewById(R.id.lv_address);
		waitUntil(() -> list.getAdapter() != null && list.getChildCount() == 1);
		assertEquals("上海市闵行区申达一路虹桥机场T2航站楼", text(list.getChildAt(0), R.id.tv_address));
		// The only address is not marked as default yet.
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_text).getVisibility());

		String token = LocationMannager.getInstance().getToken();
		list.getChildAt(0).findViewById(R.id.item_right_address).performClick();
		// Tapping the row's make-default action changes the token the app holds, which is the sign
		// that the request completed.
		waitUntil(() -> !token.equals(LocationMannager.getInstance().getToken()));
		// A second address is added directly in the backend, so the reload shows two rows.
		backend.db.getJSONArray("addresses").put(new JSONObject().put("addrId", 9).put("userId", 1).put("type", 1)
				.put("address", "上海市黄浦区人民大道120号人民广场").put("isDefault", false));
		a.findViewById(R.id.tv_address_home).performClick();
		// The first row now shows the default marker.
		waitUntil(() -> list.getChildCount() == 2 && list.getChildAt(0).findViewById(R.id.tv_text).isShown());

		list.getChildAt(0).findViewById(R.id.item_right_txt).performClick();
		// Deleting the first row leaves one address in the backend and one row in the list.
		waitUntil(() -> backend.db.getJSONArray("addresses").length() == 1 && list.getChildCount() == 1);
		assertEquals("上海市黄浦区人民大道120号人民广场", text(list.getChildAt(0), R.id.tv_address));
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_text).getVisibility());
	}

	@Test
	public void aLongAddressListClosesTheDeletedRowAndStillOpensTheSearch() throws Exception {
		signIn();
		JSONArray addresses = backend.db.getJSONArray("addresses");
		// The seed has no addresses for this user, so the list holds exactly 30 and one deletion
		// leaves 29.
		for (int i = 0; i < 30; i++) {
			addresses.put(new JSONObject().put("addrId", 100 + i).put("userId", 1).put("type", 1)
					.put("address", "上海市长宁区天山路" + i + "号").put("isDefault", false));
		}
		PersonalActivity a = open(3);
		a.findViewById(R.id.tv_address_home).performClick();
		SwipeListView list = (SwipeListView) a.findViewById(R.id.lv_address);
		waitUntil(() -> list.getChildCount() > 0);
		list.setSelection(20);
		waitUntil(() -> list.getFirstVisiblePosition() == 20);
		// After scrolling to position 20, child 1 is the row at position 21.
		View row = list.getChildAt(1);
		slideOpen(list, row);
		// A full swipe opens the row by exactly the list's right-view width.
		assertEquals(list.getRightViewWidth(), row.getScrollX());
		row.findViewById(R.id.item_right_txt).performClick();
		// Deleting closes the swiped row at once, before the backend reply, so a recycled view
		// does not stay open.
		assertEquals(0, row.getScrollX());
		waitUntil(() -> addresses.length() == 29);

		View first = list.getChildAt(0);
		slideOpen(list, first);
		a.findViewById(R.id.img_address).performClick();
		// Opening the search closes any open row and hides the list.
		assertEquals(0, first.getScrollX());
		assertFalse(list.isShown());
	}

	private static void slideOpen(SwipeListView list, View row) {
		// Swipes at the row's vertical middle from the list's right edge to x = 1, which is
		// farther than the right-view width.
		float y = row.getTop() + row.getHeight() / 2f;
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		float[] xs = { list.getWidth() - 1, 1, 1 };
		for (int i = 0; i < 3; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], xs[i], y, 0));
		}
	}

	@Test
	public void couponsAreListed() throws Exception {
		signIn();
		ListView list = (ListView) open(4).findViewById(R.id.lv_coupons);
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		// The first coupon shows its amount with the currency sign and no decimals.
		assertEquals("￥50", text(list.getAdapter().getView(0, null, list), R.id.tv_money));
	}

	@Test
	public void emptyRatingListGoesRentingAndCarRatingPanelOpens() throws Exception {
		signIn();
		// An empty unevaluated list makes the page show its empty view.
		backend.db.put("unevaluated", new JSONArray());
		PersonalActivity a = open(5);
		View empty = a.findViewById(R.id.linear_empty);
		waitUntil(() -> empty.getVisibility() == View.VISIBLE);
		a.findViewById(R.id.tv_car_evaluation).performClick();
		assertFalse(empty.isShown());
		// The rating panel is found through its roundProgress child, whose parent is the panel.
		View panel = (View) a.findViewById(R.id.roundProgress).getParent();
		assertTrue(panel.isShown());
		panel.findViewById(R.id.iv_back).performClick();
		assertTrue(empty.isShown());

		// The go button opens MainActivity and finishes this page.
		a.findViewById(R.id.btn_go).performClick();
		assertEquals(com.torvolia.ui.MainActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void serviceTopicShowsItsPage() throws Exception {
		signIn();
		PersonalActivity a = open(6);
		a.findViewById(R.id.iv_03).performClick();
		assertEquals("取车流程", text(a.getWindow().getDecorView(), R.id.tv_name));
		WebView page = (WebView) a.findViewById(R.id.p_webView);
		waitUntil(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		// The third topic icon shows the backend text stored under key 4 in the web view.
		assertEquals(backend.db.getJSONObject("texts").getString("4"), shadowOf(page).getLastLoadDataWithBaseURL().data);
		((View) page.getParent()).findViewById(R.id.iv_back).performClick();
		assertTrue(a.findViewById(R.id.iv_01).isShown());
	}

	@Test
	public void profileLoadsAndSavesAChangedEmail() throws Exception {
		signIn();
		PersonalActivity a = open(8);
		View root = a.getWindow().getDecorView();
		waitUntil(() -> text(root, R.id.tv_phoneNum).length() > 0);
		// The phone number is shown with its middle four digits masked.
		assertEquals("138****8000", text(root, R.id.tv_phoneNum));
		assertEquals("小明", text(root, R.id.et_name));
		assertEquals("ming@mail.example", text(root, R.id.et_email));
		assertEquals(1, ((Spinner) a.findViewById(R.id.sp_call)).getSelectedItemPosition());
		assertFalse(a.findViewById(R.id.linear_topView).isShown());
		a.findViewById(R.id.tv_modify).performClick();
		set(a, R.id.et_email, "ming@new.example");
		a.findViewById(R.id.btn_save).performClick();
		// tapped before the save's reply comes, each reply still goes to its own step
		a.findViewById(R.id.tv_renzheng).performClick();
		waitUntil(() -> a.isFinishing() && shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(1, shadowOf(a).getNextStartedActivity().getIntExtra("id", 0));
		assertEquals("ming@new.example", account().getString("email"));
		// Only the email changes; nickname and sex are sent back unchanged.
		assertEquals("小明", account().getString("nickName"));
		assertEquals(1, account().getInt("sex"));
	}

	@Test
	public void identityStatusDecidesWhatProfileAndItsLinkShow() throws Exception {
		signIn();
		PersonalActivity a = open(8);
		waitUntil(() -> ((Spinner) a.findViewById(R.id.sp_call)).getAdapter() != null);
		a.findViewById(R.id.tv_renzheng).performClick();
		// With no identity submitted yet, the link starts verification page 1.
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(1, shadowOf(a).getNextStartedActivity().getIntExtra("id", 0));

		// auditStatus 4 gives the rejected toast; 3 gives the passed toast and needs an identity
		// row to read.
		account().put("auditStatus", 4);
		a.findViewById(R.id.tv_renzheng).performClick();
		waitToast("审核不通过");

		account().put("auditStatus", 3);
		backend.db.getJSONArray("identities").put(new JSONObject("{id:1,name:'王小明',idCard:'310101199001011234',"
				+ "issueDate:'2010-5-1',cardType:4,cardNum:'310100000001'}"));
		a.findViewById(R.id.tv_renzheng).performClick();
		waitToast("审核通过");
		PersonalActivity passed = open(8);
		// Once passed, the profile shows the identity summary and hides the verification entry.
		waitUntil(() -> passed.findViewById(R.id.linear_topView).isShown());
		assertFalse(passed.findViewById(R.id.linear_renzheng).isShown());
		View root = passed.getWindow().getDecorView();
		// cardType 4 is shown as A1.
		assertEquals("王小明 310101199001011234 2010-5-1 A1 310100000001",
				text(root, R.id.tv_userName) + " " + text(root, R.id.tv_cardNum) + " " + text(root, R.id.tv_carDate)
						+ " " + text(root, R.id.tv_carType) + " " + text(root, R.id.tv_carNum));
	}

	@Test
	public void verificationFormNamesEachEmptyField() throws Exception {
		PersonalActivity a = open(1);
		// Each step fills one more field and expects the toast naming the next empty one; the
		// first step fills nothing, so fields[0] is never used.
		String[][] steps = { { null, "用户名不能为空" }, { "王小明", "身份证号不能为空" }, { "310101199001011234", "驾照初领日期不能为空" },
				{ "2010年-5月-1日", "准驾车型不能为空" }, { "C1", "驾照档案编号不能为空" } };
		int[] fields = { 0, R.id.et_name, R.id.et_identity, R.id.tv_date, R.id.tv_carModel };
		for (int i = 0; i < steps.length; i++) {
			if (steps[i][0] != null) {
				set(a, fields[i], steps[i][0]);
			}
			a.findViewById(R.id.btn_submit).performClick();
			assertEquals(steps[i][1], ShadowToast.getTextOfLatestToast());
		}
		// Because every submit fails validation, the confirm dialog never appears.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void staleTokenAsksToLogInAgainAndChangesNothing() throws Exception {
		signIn();
		// The new token makes the one stored at login stale before the profile is opened.
		backend.issueToken(1);
		PersonalActivity a = open(8);
		waitUntil(() -> text(a.getWindow().getDecorView(), R.id.et_email).length() > 0);
		set(a, R.id.et_email, "ming@new.example");
		a.findViewById(R.id.btn_save).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您的账号已在其他设备登陆，请重新登陆！", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The refused save leaves the stored email unchanged, and the page stays open while login
		// is started.
		assertEquals("ming@mail.example", account().getString("email"));
		assertFalse(a.isFinishing());
	}
}
