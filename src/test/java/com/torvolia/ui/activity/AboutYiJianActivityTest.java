/*
 * Exercises the feedback form in AboutYiJianActivity against the backend. One test submits valid
 * feedback while logged in and checks the stored row and the form's reset. The other walks through
 * each refusal in order: not logged in, no type, no text, no contact, and a token replaced by a
 * newer login. openFeedback always taps tv_fankui first so that the form is shown.
 */
package com.torvolia.ui.activity;

import static com.torvolia.ui.activity.RegisterActivityTest.started;
import static com.torvolia.ui.activity.RegisterActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import com.cylenex.torvolia.R;
import com.torvolia.ui.AppTestCase;
import com.torvolia.ui.constant.LocationMannager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AboutYiJianActivityTest extends AppTestCase {

	@Test
	public void feedbackIsStoredForTheLoggedInUser() throws Exception {
		login();
		AboutYiJianActivity activity = openFeedback();
		// The second radio button is expected to be stored as type 2 in the feedback row.
		activity.findViewById(R.id.rb_02).performClick();
		type(activity, R.id.et_messege, "还车手续太慢");
		type(activity, R.id.et_email, "ming@mail.example");
		activity.findViewById(R.id.tv_submit).performClick();
		waitUntil(() -> "反馈提交成功".equals(ShadowToast.getTextOfLatestToast()));

		// The first stored feedback gets id 1, so the seed must hold no feedback rows.
		JSONObject feedback = backend.db.getJSONArray("feedback").getJSONObject(0);
		assertEquals(1, feedback.getLong("id"));
		assertEquals(2, feedback.getInt("type"));
		assertEquals("还车手续太慢", feedback.getString("description"));
		assertEquals("ming@mail.example", feedback.getString("contact"));
		// Submitting feedback must not rotate or invalidate the session token of user 1.
		assertTrue(backend.tokenValid(new JSONObject().put("id", 1).put("token", LocationMannager.getInstance().getToken())));
		// After a successful submit, the form hides and only the tv_fankui entry stays visible.
		assertTrue(activity.findViewById(R.id.tv_fankui).isShown());
		assertFalse(activity.findViewById(R.id.tv_submit).isShown());

		// Reopening the form clears the chosen type, so an immediate submit is refused with the
		// type message again.
		activity.findViewById(R.id.tv_fankui).performClick();
		activity.findViewById(R.id.tv_submit).performClick();
		assertEquals("请选择反馈类型", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackNeedsLoginATypeTextContactAndACurrentToken() throws Exception {
		AboutYiJianActivity activity = openFeedback();
		View submit = activity.findViewById(R.id.tv_submit);
		submit.performClick();
		AlertDialog notLoggedIn = ShadowAlertDialog.getLatestAlertDialog();
		// Submitting while logged out never reaches the backend; it shows this dialog instead.
		assertEquals("你还未登录，请先登录", shadowOf(notLoggedIn).getMessage().toString());
		clickPositive(notLoggedIn);
		started(activity, LoginActivity.class);

		login();
		// The same activity instance is reused after login(), so the checks below read the shared
		// session, not state captured when the screen opened.
		submit.performClick();
		assertEquals("请选择反馈类型", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.rb_01).performClick();
		submit.performClick();
		assertEquals("反馈不能为空", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.et_messege, "车内有烟味");
		submit.performClick();
		assertEquals("号码或邮箱不能为空", ShadowToast.getTextOfLatestToast());

		type(activity, R.id.et_email, MOBILE);
		// Issuing a newer token for user 1 makes the token the app holds out of date, which the
		// backend answers with the other-device message.
		backend.issueToken(1);
		submit.performClick();
		// The comparison is by identity, so it waits until a dialog other than the earlier
		// not-logged-in one appears.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != notLoggedIn);
		AlertDialog onb = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您的账号已在其他设备登录，请重新登录！", shadowOf(onb).getMessage().toString());
		clickPositive(onb);
		started(activity, LoginActivity.class);
		// The refused request must not have created the feedback collection at all.
		assertFalse(backend.db.has("feedback"));
	}

	private static AboutYiJianActivity openFeedback() {
		AboutYiJianActivity activity = Robolectric.buildActivity(AboutYiJianActivity.class).setup().get();
		activity.findViewById(R.id.tv_fankui).performClick();
		return activity;
	}

	/**
	 * Idling after the click runs whatever the button posted, so a screen it starts is recorded
	 * before the caller checks for it.
	 */
	private static void clickPositive(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
