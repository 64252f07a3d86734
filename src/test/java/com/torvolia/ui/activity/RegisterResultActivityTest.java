/*
 * Checks that the register result screen takes its texts, the visibility of its explanation line
 * and its button's target from the int extra "sucess": 1 gives the success screen, 2 the failure
 * screen.
 */
package com.torvolia.ui.activity;

import static com.torvolia.ui.activity.RegisterActivityTest.started;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cylenex.torvolia.R;
import com.torvolia.ui.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class RegisterResultActivityTest extends AppTestCase {

	@Test
	public void resultShowsSuccessOrFailureAndLeadsToLoginOrRegister() {
		RegisterResultActivity ok = open(1);
		assertEquals("注册成功", ((TextView) ok.findViewById(R.id.tv_result)).getText().toString());
		assertEquals("去登录", ((Button) ok.findViewById(R.id.btn_result)).getText().toString());
		// The explanation line is hidden on success and shown only on failure.
		assertEquals(View.GONE, ok.findViewById(R.id.tv_explain).getVisibility());
		ok.findViewById(R.id.btn_result).performClick();
		// On success the button leads to login; on failure, below, it reopens registration.
		started(ok, LoginActivity.class);

		RegisterResultActivity failed = open(2);
		assertEquals("注册不成功", ((TextView) failed.findViewById(R.id.tv_result)).getText().toString());
		assertEquals("重新注册", ((Button) failed.findViewById(R.id.btn_result)).getText().toString());
		assertEquals(View.VISIBLE, failed.findViewById(R.id.tv_explain).getVisibility());
		failed.findViewById(R.id.btn_result).performClick();
		started(failed, RegisterActivity.class);
	}

	/**
	 * Builds the intent with the flag under "sucess", as the register screen sends it, and runs
	 * the full create, start and resume setup.
	 */
	private static RegisterResultActivity open(int sucess) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterResultActivity.class).putExtra("sucess", sucess);
		return Robolectric.buildActivity(RegisterResultActivity.class, intent).setup().get();
	}
}
