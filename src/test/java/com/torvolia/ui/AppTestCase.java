/*
 * Base class for the screen tests. Before each test it starts a RentalBackend loaded from the seed
 * file and routes the app's HTTP traffic to it through the JVM proxy properties. It also clears
 * the shared LocationMannager session. Subclasses log in through the real login screen and use
 * waitUntil to let network replies reach the UI thread. They assert on both the screens and
 * backend.db.
 */
package com.torvolia.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.cylenex.torvolia.R;
import com.torvolia.ui.activity.LoginActivity;
import com.torvolia.ui.constant.LocationMannager;

import backend.RentalBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.Callable;

/** Runs each test against a fresh backend stand-in that the app reaches through the proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/**
	 * Matches the first account in the seed data; login() and several assertions rely on that
	 * account having id 1.
	 */
	protected static final String MOBILE = "13800138000";
	protected static final String PASSWORD = "123456";
	/**
	 * Recreated for every test, so rows written to backend.db by one test never reach the next.
	 */
	protected RentalBackend backend;

	@Before
	public void startBackend() throws Exception {
		backend = new RentalBackend(new File("stubs/backend/seed.json"));
		// Port 0 is passed and the port actually bound is returned, so parallel or repeated runs
		// do not clash on a fixed port.
		int port = backend.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		// LocationMannager is a process-wide instance that outlives a single test; without this
		// reset, login() would see an old token as already non-null and return at once.
		LocationMannager.getInstance().setToken(null);
		LocationMannager.getInstance().setId(null);
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** Runs the main looper until the condition holds, as the app's calls come back. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		// Ten-second limit, checked only after the condition has failed, so a slow reply fails
		// with "timed out" instead of hanging the run.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Callbacks that the app's background requests post to the main thread only run when
			// the paused Robolectric looper is idled, so each round drains them before testing the
			// condition.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			// The short sleep gives the request threads time to progress between rounds.
			Thread.sleep(10);
		}
	}

	/** Logs in through the login screen, as a user does. */
	protected static void login() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_phone)).setText(MOBILE);
		((EditText) login.findViewById(R.id.et_password)).setText(PASSWORD);
		((Button) login.findViewById(R.id.btn_login)).performClick();
		// Login counts as finished once a token is stored, which works because startBackend
		// cleared it.
		waitUntil(() -> LocationMannager.getInstance().getToken() != null);
	}
}
