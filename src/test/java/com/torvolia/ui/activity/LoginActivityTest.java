/*
 * Drives LoginActivity against the backend. The first test covers enabling the button at eleven
 * digits, then a successful login that stores the session, registers the device's push id with the
 * account and opens MainActivity. The second test feeds refusals in turn: an empty password, a
 * non-JSON reply from a temporary server, a wrong password and an unknown number. Each must leave
 * no token behind.
 */
package com.torvolia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.cylenex.torvolia.R;
import com.torvolia.ui.AppTestCase;
import com.torvolia.ui.MainActivity;
import com.torvolia.ui.constant.LocationMannager;

import cn.jpush.android.api.JPushInterface;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;

public class LoginActivityTest extends AppTestCase {

	@Test
	public void elevenDigitsEnableLoginWhichStoresTheSessionAndRegistersTheDevice() throws Exception {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Button login = activity.findViewById(R.id.btn_login);
		EditText phone = activity.findViewById(R.id.et_phone);
		// Ten digits keep the login button unclickable; the eleventh digit enables it.
		phone.setText("1380013800");
		assertFalse(login.isClickable());
		phone.setText(MOBILE);
		assertTrue(login.isClickable());
		((EditText) activity.findViewById(R.id.et_password)).setText(PASSWORD);
		login.performClick();

		JSONObject account = backend.db.getJSONArray("accounts").getJSONObject(0);
		// The device record is written after the login reply, so the test waits for it rather than
		// for the token.
		waitUntil(() -> account.has("equipment"));
		// The device is reported with sysType 0 and the push registration id as its token.
		assertEquals(0, account.getJSONObject("equipment").getInt("sysType"));
		assertNotNull(JPushInterface.getRegistrationID(activity));
		assertEquals(JPushInterface.getRegistrationID(activity), account.getJSONObject("equipment").getString("token"));
		assertEquals(Long.valueOf(1), LocationMannager.getInstance().getId());
		assertTrue(backend.tokenValid(new JSONObject().put("id", 1).put("token", LocationMannager.getInstance().getToken())));
		// Only the phone number is kept in the "user" preferences; the password must not be stored
		// there.
		assertEquals(MOBILE, activity.getSharedPreferences("user", 0).getString("phone", null));
		assertNull(activity.getSharedPreferences("user", 0).getString("password", null));
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void loginRefusesEmptyPasswordWrongPasswordAndUnknownNumber() throws Exception {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText phone = activity.findViewById(R.id.et_phone);
		EditText password = activity.findViewById(R.id.et_password);
		Button login = activity.findViewById(R.id.btn_login);
		phone.setText(MOBILE);
		login.performClick();
		// An empty password is refused locally with a toast, before any request is made.
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

		// a page that is no JSON, as a busy server or a portal may send, ends the wait
		HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		busy.createContext("/", exchange -> {
			byte[] page = "<html>busy</html>".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		busy.start();
		// The backend's port is saved so the proxy can be pointed back after the HTML server is
		// used.
		String port = System.getProperty("http.proxyPort");
		// Pointing the proxy at this server makes the login request receive an HTML page instead
		// of JSON.
		System.setProperty("http.proxyPort", String.valueOf(busy.getAddress().getPort()));
		password.setText(PASSWORD);
		login.performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		// The loading dialog must close even though the reply cannot be parsed, otherwise the
		// screen would stay blocked.
		waitUntil(() -> !loading.isShowing());
		assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
		busy.stop(0);
		System.setProperty("http.proxyPort", port);

		password.setText("654321");
		login.performClick();
		// At this point no alert dialog has been shown in this test, so any alert means the
		// wrong-password reply arrived.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog wrong = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("重新输入密码", wrong.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertNull(LocationMannager.getInstance().getToken());

		// An eleven-digit number that the seed accounts do not contain.
		phone.setText("13900139000");
		password.setText(PASSWORD);
		login.performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != wrong);
		AlertDialog unknown = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您还不是我们的注册会员", shadowOf(unknown).getMessage().toString());
		unknown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The idle runs the button's action so the RegisterActivity start is recorded.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(RegisterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertNull(LocationMannager.getInstance().getToken());
	}
}
