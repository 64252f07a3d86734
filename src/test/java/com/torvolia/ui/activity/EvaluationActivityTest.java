/*
 * Rates the first unrated order through the evaluation screen and checks the stored record and the
 * shortened unrated list. The unrated list is PersonalActivity page 5, and its row button starts
 * EvaluationActivity. That intent is taken from the application and used to build the rating
 * screen directly.
 */
package com.torvolia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cylenex.torvolia.R;
import com.torvolia.ui.AppTestCase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class EvaluationActivityTest extends AppTestCase {

	@Test
	public void anOrderRatedWithStarsAndACommentLeavesTheUnratedList() throws Exception {
		PersonalActivityTest.signIn();
		ListView list = (ListView) PersonalActivityTest.open(5).findViewById(R.id.list_data);
		// The seed holds two unrated orders; the list must show both before a row is tapped.
		waitUntil(() -> list.getChildCount() == 2);
		View row = list.getChildAt(0);
		assertEquals("大众帕萨特 自驾", ((TextView) row.findViewById(R.id.tv_carName)).getText() + " "
				+ ((TextView) row.findViewById(R.id.tv_carType)).getText());
		row.findViewById(R.id.btn_evaluation).performClick();
		// The rating screen is built from the exact intent the row button started, so every extra
		// the row passes is kept.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

		EvaluationActivity rating = Robolectric.buildActivity(EvaluationActivity.class, intent).setup().get();
		ViewGroup attitude = (ViewGroup) rating.findViewById(R.id.linear_attitude);
		ViewGroup description = (ViewGroup) rating.findViewById(R.id.linear_description);
		// Child 0 of each star row is skipped; the taps start at index 1.
		for (int i = 1; i <= 4; i++) {
			attitude.getChildAt(i).performClick();
		}
		// Child 1 is tapped twice before children 2 to 4, and the stored counts below are what
		// this sequence must produce.
		description.getChildAt(1).performClick();
		description.getChildAt(1).performClick();
		for (int i = 2; i <= 4; i++) {
			description.getChildAt(i).performClick();
		}
		((EditText) rating.findViewById(R.id.et_feeling)).setText("车很干净");
		rating.findViewById(R.id.btn_send).performClick();
		// The screen finishing is the sign that the backend accepted the rating.
		waitUntil(() -> rating.isFinishing());
		JSONObject rated = backend.db.getJSONArray("unevaluated").getJSONObject(0).getJSONObject("evaluation");
		// The whole serialized object is compared, so an extra field, a different value type or
		// another key order also fails.
		assertEquals("{\"comments\":\"车很干净\",\"conformNum\":4,\"serviceNum\":3,\"orderType\":1}", rated.toString());

		// A fresh page 5 must fetch the list again and leave only the order that was not rated.
		ListView after = (ListView) PersonalActivityTest.open(5).findViewById(R.id.list_data);
		waitUntil(() -> after.getChildCount() == 1);
		assertEquals("别克GL8", ((TextView) after.getChildAt(0).findViewById(R.id.tv_carName)).getText());
	}
}
