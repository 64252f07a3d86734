/*
 * Plain stand-in for iFlytek's speech SDK (a speech device and service, not rebuilt). There is no
 * microphone here: the recognizer hears what the running caller put in MICROPHONE and delivers it,
 * word by word, as dictation JSON {"ws":[{"cw":[{"w":...}]}]} on the main looper, one result for
 * each line, as a longer speech comes in parts; with nothing there it reports onError.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

	/** What the stand-in microphone holds: words separated by spaces, parts by lines, or null for silence. */
	public static volatile String MICROPHONE;

	private final Map<String, String> parameters = new HashMap<String, String>();

	private SpeechRecognizer() {
	}

	/** Null until the app has set up SpeechUtility, as without it no recognizer can be made. */
	public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
		if (SpeechUtility.getUtility() == null) {
			return null;
		}
		if (listener != null) {
			listener.onInit(0);
		}
		return new SpeechRecognizer();
	}

	public boolean setParameter(String key, String value) {
		// The parameters are stored but never read, so values such as the result type or language
		// change nothing, whereas iFlytek's recognizer applies them.
		parameters.put(key, value);
		return true;
	}

	public int startListening(final RecognizerListener listener) {
		final String heard = MICROPHONE;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Volume is never reported here, unlike iFlytek's recognizer, which calls
				// onVolumeChanged while it records.
				listener.onBeginOfSpeech();
				if (heard == null || heard.trim().length() == 0) {
					listener.onError(new SpeechError(10118, "no speech heard"));
					return;
				}
				listener.onEndOfSpeech();
				String[] parts = heard.trim().split("\n");
				for (int i = 0; i < parts.length; i++) {
					listener.onResult(new RecognizerResult(dictation(parts[i])), i == parts.length - 1);
				}
			}
		});
		return 0;
	}

	private static String dictation(String heard) {
		try {
			JSONArray ws = new JSONArray();
			for (String word : heard.trim().split("\\s+")) {
				ws.put(new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", word))));
			}
			return new JSONObject().put("ws", ws).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
