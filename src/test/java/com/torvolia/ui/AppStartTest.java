/*
 * Checks that starting the app sets up its map, push and speech libraries and opens the launcher
 * screen, and that voice input writes the recognized words into a text field. The second test sets
 * the recognizer's MICROPHONE text before each startVoice call, then drives the main looper until
 * the field reflects the result.
 */
package com.torvolia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.baidu.mapapi.SDKInitializer;
import com.iflytek.cloud.SpeechRecognizer;
import com.torvolia.ui.constant.LocationMannager;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void applicationSetsUpItsSdksAndLauncherOpens() {
		// Robolectric builds the application declared by the app, so these checks only pass if
		// that application's start-up ran the map and push initialization.
		assertTrue(RuntimeEnvironment.getApplication() instanceof ExampleApplication);
		assertTrue(SDKInitializer.isInitialized());
		assertTrue(JPushInterface.isInited());
		assertNotNull(SpeechRecognizer.createRecognizer(RuntimeEnvironment.getApplication(), null));
		assertNotNull(Robolectric.buildActivity(MainActivity.class).setup().get());
	}

	@Test
	public void voiceInputFillsTheFieldWithWhatWasHeard() throws Exception {
		EditText field = new EditText(RuntimeEnvironment.getApplication());
		// Whatever is assigned to MICROPHONE is what the recognizer reports; the expected field
		// text is this string with the space and the line break removed.
		SpeechRecognizer.MICROPHONE = "浦东 机场\n二号 航站楼";
		LocationMannager.getInstance().startVoice(RuntimeEnvironment.getApplication(), field);
		AppTestCase.waitUntil(() -> field.length() > 0);
		assertEquals("浦东机场二号航站楼", field.getText().toString());

		field.setText("人民广场");
		// With nothing heard, startVoice must leave the field's existing text as it was.
		SpeechRecognizer.MICROPHONE = null;
		LocationMannager.getInstance().startVoice(RuntimeEnvironment.getApplication(), field);
		// A condition that is already true still makes waitUntil idle the main looper once, so any
		// posted result would have landed before the assertion.
		AppTestCase.waitUntil(() -> true);
		assertEquals("人民广场", field.getText().toString());
	}
}
