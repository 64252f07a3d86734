/*
 * Exercises the password reset screen against the backend from AppTestCase, reusing type and
 * started from RegisterActivityTest. A successful reset is proved by logging in with the new
 * password. Refusals are proved by their toasts, by no code being stored and by the seeded
 * password staying unchanged.
 */
package com.torvolia.ui.activity;

import static com.torvolia.ui.activity.RegisterActivityTest.started;
import static com.torvolia.ui.activity.RegisterActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cylenex.torvolia.R;
import com.torvolia.ui.AppTestCase;
import com.torvolia.ui.constant.LocationMannager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ResetPasswordActivityTest extends AppTestCase {

	@Test
	public void passwordIsResetAndTheNewOneLogsIn() throws Exception {
		ResetPasswordActivity activity = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
		getCode(activity, MOBILE);
		// The code the backend sent passes the reset call's code check, and the new password has
		// six characters, the minimum.
		type(activity, R.id.et_code, backend.code(MOBILE));
		type(activity, R.id.et_password, "abcdef");
		activity.findViewById(R.id.btn_resetPassword).performClick();
		waitUntil(() -> activity.isFinishing());
		// The success toast is still the latest after the screen finishes and starts login.
		assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started(activity, LoginActivity.class)).setup().get();
		type(login, R.id.et_phone, MOBILE);
		type(login, R.id.et_password, "abcdef");
		login.findViewById(R.id.btn_login).performClick();
		// A token appearing means the backend accepted the new password for MOBILE.
		waitUntil(() -> LocationMannager.getInstance().getToken() != null);
	}

	@Test
	public void resetRefusesBadOrUnknownNumbersEmptyFieldsAndAWrongCode() throws Exception {
		ResetPasswordActivity activity = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
		// Ten digits fail the format check on the device before any request is made.
		type(activity, R.id.et_phone, "1380013800");
		activity.findViewById(R.id.tv_getCode).performClick();
		assertEquals("手机号码有误", ShadowToast.getTextOfLatestToast());
		// An unregistered number passes the format check but is refused a reset code, so nothing
		// is stored for it.
		type(activity, R.id.et_phone, "13900139000");
		activity.findViewById(R.id.tv_getCode).performClick();
		waitUntil(() -> "手机号不正确".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(backend.code("13900139000"));
		type(activity, R.id.et_phone, "");
		assertToastOnReset(activity, "号码不能为空");
		type(activity, R.id.et_phone, MOBILE);
		assertToastOnReset(activity, "密码不能为空");
		// Three characters is not empty, so the code check comes next; the length check fires only
		// once a code is typed.
		type(activity, R.id.et_password, "abc");
		assertToastOnReset(activity, "验证码不能为空");
		type(activity, R.id.et_code, "1");
		assertToastOnReset(activity, "密码最少6位");

		getCode(activity, MOBILE);
		// The appended digit guarantees a mismatch with the sent code.
		type(activity, R.id.et_code, backend.code(MOBILE) + "0");
		type(activity, R.id.et_password, "abcdef");
		activity.findViewById(R.id.btn_resetPassword).performClick();
		waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused reset keeps the screen open, unlike a refused registration, which still moves
		// on to the result screen.
		assertFalse(activity.isFinishing());
		// The first seeded account is taken to be MOBILE's; its password must still be PASSWORD.
		assertTrue(PASSWORD.equals(backend.db.getJSONArray("accounts").getJSONObject(0).getString("password")));
	}

	private static void getCode(Activity activity, String mobile) throws Exception {
		type(activity, R.id.et_phone, mobile);
		activity.findViewById(R.id.tv_getCode).performClick();
		waitUntil(() -> "成功获取验证码".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void assertToastOnReset(Activity activity, String toast) {
		activity.findViewById(R.id.btn_resetPassword).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}
}
