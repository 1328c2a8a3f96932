/*
 * Robolectric tests for the announcement list. One drives the real request and follows a tap
 * through to CommonWebViewActivity and its back button. The other feeds the list callback an
 * answer that has no content elements.
 */
package com.ixtalor.sdws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnnouncementListActivityTest extends ServerSupport {

	@Test
	public void listsAnnouncementsAndOpensThePage() throws Exception {
		AnnouncementListActivity activity = Robolectric.setupActivity(AnnouncementListActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.announcement_list);
		// The request finishes on a pool thread, so the test waits for the callback to set the
		// adapter.
		await(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("节目时间调整通知", ((TextView) row.findViewById(R.id.announcement_list_title)).getText().toString());
		assertEquals("2026-12-05", ((TextView) row.findViewById(R.id.announcement_list_time)).getText().toString());

		shadowOf(list).performItemClick(1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("Announcement", intent.getStringExtra("fromPage"));
		// Starting the page from the captured intent checks that the list hands over both fromPage
		// and the announcement ID.
		CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
		String url = shadowOf((WebView) page.findViewById(R.id.common_webview_web)).getLastLoadedUrl();
		// The host is the test server because serverUrl swaps it in from the sdws.server property.
		assertEquals(server + "/ajax/DealRequest.do?cls=Announcement&method=detail&announcementID=2", url);
		assertTrue(new String(new URL(url).openStream().readAllBytes(), "UTF-8").contains("节目时间调整通知"));
		page.findViewById(R.id.common_webview_back).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void emptyMarkerShowsTheEmptyImage() {
		AnnouncementListActivity activity = Robolectric.setupActivity(AnnouncementListActivity.class);
		// Calls the callback directly, so no network is involved; contents holds only text, so no
		// bean is parsed.
		activity.new AnnounListCallBackListener()
				.callBack("<response><header><code>100</code></header><contents>empty</contents></response>");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.announcement_no_list).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.announcement_list).getVisibility());
	}
}
