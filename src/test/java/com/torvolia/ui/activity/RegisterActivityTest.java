/*
 * Drives the registration screen through Robolectric against the backend from AppTestCase by
 * typing into fields and clicking, then reads toasts, started intents and backend state. Checks
 * made on the device show their toast right after a click, so those are asserted at once. Anything
 * that reaches the backend is awaited with waitUntil. The static helpers type and started are
 * shared with the other activity tests. started consumes Robolectric's queue of started intents,
 * so its calls must follow the order in which screens were launched.
 */
package com.torvolia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.cylenex.torvolia.R;
import com.torvolia.ui.AppTestCase;
import com.torvolia.ui.constant.LocationMannager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends AppTestCase {

	/**
	 * A number the tests expect to be absent from the backend's accounts, so the code and register
	 * calls accept it.
	 */
	private static final String NEW = "13900139000";

	@Test
	public void newNumberGetsACodeRegistersAndLogsIn() throws Exception {
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		getCode(activity, NEW);
		// Once a code has been sent, the get-code link is disabled.
		assertFalse(activity.findViewById(R.id.tv_getCode).isEnabled());
		// The backend records the code it sent for each number, and typing that code back is what
		// lets the register call's code check pass.
		type(activity, R.id.et_code, backend.code(NEW));
		type(activity, R.id.et_password, "654321");
		activity.findViewById(R.id.btn_register).performClick();
		// The screen closes itself after the register call answers, so its finishing marks the end
		// of the request.
		waitUntil(() -> activity.isFinishing());

		Intent result = started(activity, RegisterResultActivity.class);
		// Value 1 under "sucess" is the success case, which RegisterResultActivity turns into the
		// go-to-login screen.
		assertEquals(1, result.getIntExtra("sucess", 0));
		RegisterResultActivity resultScreen = Robolectric.buildActivity(RegisterResultActivity.class, result).setup().get();
		resultScreen.findViewById(R.id.btn_result).performClick();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started(resultScreen, LoginActivity.class)).setup().get();
		type(login, R.id.et_phone, NEW);
		type(login, R.id.et_password, "654321");
		login.findViewById(R.id.btn_login).performClick();
		// Login stores its token in the LocationMannager singleton; waiting for the token keeps
		// the id check from running before the sign call answers.
		waitUntil(() -> LocationMannager.getInstance().getToken() != null);
		// The register route gives a new account the largest existing id plus one; the seed's
		// single account is at id 1, so the new id is 1 + 1 = 2.
		assertEquals(Long.valueOf(2), LocationMannager.getInstance().getId());
	}

	@Test
	public void takenNumberShowsThePopupLeadingToLoginOrReset() throws Exception {
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// MOBILE is expected to be registered already, so instead of a code the app offers login
		// or reset in a popup.
		type(activity, R.id.et_phone, MOBILE);
		activity.findViewById(R.id.tv_getCode).performClick();
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// No code was recorded for the taken number.
		assertNull(backend.code(MOBILE));
		popup.getContentView().findViewById(R.id.tv_cancel).performClick();
		assertFalse(popup.isShowing());
		// The popup's views stay clickable after it is dismissed, so all three choices are tried
		// on one instance and each launch is checked in click order.
		popup.getContentView().findViewById(R.id.tv_forgetPassword).performClick();
		started(activity, ResetPasswordActivity.class);
		popup.getContentView().findViewById(R.id.tv_login).performClick();
		started(activity, LoginActivity.class);
	}

	@Test
	public void registerChecksTheNumberTheFieldsAndTheCode() throws Exception {
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Eleven digits, yet rejected by the app's own format check; the toast appears at once,
		// with no backend call to wait for.
		type(activity, R.id.et_phone, "12345678901");
		activity.findViewById(R.id.tv_getCode).performClick();
		assertEquals("手机号码有误", ShadowToast.getTextOfLatestToast());
		// The fields are filled one at a time so that each click trips the next check: empty
		// number, empty password, empty code, then a password under six characters. A
		// three-character password passes the emptiness check and reaches the code check first.
		type(activity, R.id.et_phone, "");
		assertToastOnRegister(activity, "号码不能为空");
		type(activity, R.id.et_phone, NEW);
		assertToastOnRegister(activity, "密码不能为空");
		type(activity, R.id.et_password, "654");
		assertToastOnRegister(activity, "验证码不能为空");
		type(activity, R.id.et_code, "1");
		assertToastOnRegister(activity, "密码最少6位");

		getCode(activity, NEW);
		// Appending a digit makes the typed code always differ from the one sent, so the register
		// route answers with its code error.
		type(activity, R.id.et_code, backend.code(NEW) + "0");
		type(activity, R.id.et_password, "654321");
		activity.findViewById(R.id.btn_register).performClick();
		waitUntil(() -> activity.isFinishing());
		// A refused registration still closes the screen and opens the result screen, this time
		// with 2 for failure.
		assertEquals(2, started(activity, RegisterResultActivity.class).getIntExtra("sucess", 0));
		assertEquals("注册失败", ShadowToast.getTextOfLatestToast());
		// Only the seed account exists, so nothing was stored for the refused number.
		assertEquals(1, backend.db.getJSONArray("accounts").length());
	}

	/**
	 * Waits for the success toast, which appears only after the send-code call returns.
	 */
	private static void getCode(Activity activity, String mobile) throws Exception {
		type(activity, R.id.et_phone, mobile);
		activity.findViewById(R.id.tv_getCode).performClick();
		waitUntil(() -> "成功获取验证码".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * For checks made before any request only: the toast is read right after the click, with no
	 * waiting.
	 */
	private static void assertToastOnRegister(Activity activity, String toast) {
		activity.findViewById(R.id.btn_register).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/**
	 * setText replaces any earlier value, which the step-by-step validation relies on.
	 */
	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Pops the next started intent, fails if it targets another class, and returns it so its
	 * extras can be checked. When nothing was started, the intent is null and the call throws.
	 */
	static Intent started(Activity activity, Class<?> screen) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
