/*
 * Opens the service-terms dialog from the login, register and about screens. Checks that its web
 * view shows entry "1" of the backend's texts exactly and that the close icon dismisses the
 * dialog.
 */
package com.torvolia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;

import com.cylenex.torvolia.R;
import com.torvolia.ui.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class ServiceTermsTest extends AppTestCase {

	@Test
	public void termsDialogShowsTheBackendTextAndCloses() throws Exception {
		String terms = backend.db.getJSONObject("texts").getString("1");
		showAndClose(Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.tv_ip), terms);
		showAndClose(Robolectric.buildActivity(RegisterActivity.class).setup().get().findViewById(R.id.tv_ip), terms);
		showAndClose(Robolectric.buildActivity(AboutYiJianActivity.class).setup().get().findViewById(R.id.tv_tiaokuan), terms);
	}

	private static void showAndClose(View link, String terms) throws Exception {
		// After the first screen, the latest dialog is the previous screen's closed one.
		// Remembering it before the click and waiting for a different instance makes sure the
		// checks read the new dialog.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		link.performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		WebView page = dialog.findViewById(R.id.wv_service);
		assertEquals(terms, shadowOf(page).getLastLoadDataWithBaseURL().data);
		dialog.findViewById(R.id.iv_close).performClick();
		assertFalse(dialog.isShowing());
	}
}
