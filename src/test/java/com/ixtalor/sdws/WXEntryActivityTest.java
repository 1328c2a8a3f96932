/*
 * Drives the WeChat callback screen with the SDK under stubs/sdk, which turns the intent's errCode
 * extra into a response. A success is reported to the stub server and turns an open player to
 * landscape. Cancel, deny and unknown codes only show their prompts.
 */
package com.ixtalor.sdws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.ixtalor.sdws.player.LiveVideoVLCPlayActivity;
import com.ixtalor.sdws.player.VideoPlayVLCActivity;
import com.ixtalor.sdws.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest extends ServerSupport {

	private static WXEntryActivity respond(int errCode) {
		return Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("errCode", errCode)).setup().get();
	}

	@Before
	public void noPlayerOpen() {
		// These static player references outlive a test, so each test starts with none.
		VideoPlayVLCActivity.instance = null;
		LiveVideoVLCPlayActivity.livePlayerInstanse = null;
	}

	@Test
	public void sharedVideoIsReportedAndPlayerTurnsLandscape() {
		VideoPlayVLCActivity player = Robolectric.buildActivity(VideoPlayVLCActivity.class,
				new Intent().putExtra("programId", "101").putExtra("programName", "新闻联播")).setup().get();
		WXEntryActivity activity = respond(0);
		awaitToast(R.string.errcode_success);
		assertTrue(activity.isFinishing());
		// The empty field before the text is the customer ID, which the server prints as empty
		// when it is missing.
		assertEquals("SHARE weixin 101 video  我正在#山东卫视#观看“新闻联播”，想与你分享。", awaitPrinted("SHARE weixin 101 "));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
	}

	@Test
	public void livePlayerIsReportedFirstAndOnlySharesAreReported() throws Exception {
		// With a video player and a live player both open, the share is reported for the live one.
		Robolectric.buildActivity(VideoPlayVLCActivity.class, new Intent()).setup();
		LiveVideoVLCPlayActivity live = Robolectric.setupActivity(LiveVideoVLCPlayActivity.class);
		respond(-2);
		awaitToast(R.string.errcode_cancel);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, live.getRequestedOrientation());
		respond(0);
		awaitPrinted("SHARE weixin sdws liveVideo ");
		// This gives any further share line time to arrive. None may arrive, which means the
		// cancel above reported nothing and the success reported only once.
		Thread.sleep(300);
		assertFalse(printed.toString().contains("SHARE weixin"));
		respond(-4);
		awaitToast(R.string.errcode_deny);
		// 7 matches none of the SDK's codes 0, -2 and -4.
		respond(7);
		awaitToast(R.string.errcode_unknown);
	}
}
