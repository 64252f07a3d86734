package com.cylenex.torvolia.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylenex.torvolia.R;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torvolia.ui.MainActivity;
import com.torvolia.ui.constant.LocationMannager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeChatResultTest {

	private static <T extends Activity> T start(Class<T> type, Integer code) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		if (code != null) {
			intent.putExtra(WXAPIFactory.RESULT_CODE, code);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void payResultShowsEachCodeAndGoesOnToTheMainScreen() {
		LocationMannager.getInstance().setSplash(false);
		WXPayEntryActivity paid = start(WXPayEntryActivity.class, 0);
		assertEquals("订单提交成功", text(paid, R.id.tv_submits));
		assertEquals(View.GONE, paid.findViewById(R.id.tv_messege).getVisibility());
		assertTrue(LocationMannager.getInstance().isSplash());
		paid.findViewById(R.id.tv_result).performClick();
		Intent next = shadowOf(paid).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(11, next.getIntExtra("payActivity", 0));
		assertFalse(paid.isFinishing());

		// the failure stays on screen to be seen and re-submitted
		WXPayEntryActivity failed = start(WXPayEntryActivity.class, -1);
		assertEquals("订单提交失败", text(failed, R.id.tv_submits));
		assertEquals("重新提交", text(failed, R.id.tv_result));
		assertEquals(View.VISIBLE, failed.findViewById(R.id.tv_messege).getVisibility());
		assertEquals(R.drawable.nsuces,
				shadowOf(((ImageView) failed.findViewById(R.id.iv_result)).getDrawable()).getCreatedFromResId());
		assertFalse(failed.isFinishing());

		// a cancel and an intent carrying no result (unpaid) close with a notice
		for (Integer code : new Integer[] { -2, null }) {
			ShadowToast.reset();
			WXPayEntryActivity cancelled = start(WXPayEntryActivity.class, code);
			assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
			assertTrue(cancelled.isFinishing());
		}
	}

	@Test
	public void shareResultToastsEachCodeAndCloses() {
		int[] codes = { 0, -2, -4, 3 };
		String[] toasts = { "发送成功", "发送取消", "发送被拒绝", "发送返回" };
		for (int i = 0; i < codes.length; i++) {
			WXEntryActivity share = start(WXEntryActivity.class, codes[i]);
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			assertTrue(share.isFinishing());
		}
	}
}
