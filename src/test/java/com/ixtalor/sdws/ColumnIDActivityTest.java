/*
 * Robolectric tests for the program list of one column, opened with the columnID extra. Column 1
 * lists three programs, and a tap starts the player with that program. Column 3 has no programs
 * and shows the empty text.
 */
package com.ixtalor.sdws;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ixtalor.sdws.player.VideoPlayVLCActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColumnIDActivityTest extends ServerSupport {

	private static ColumnIDActivity open(String columnID) {
		return Robolectric.buildActivity(ColumnIDActivity.class,
				new Intent().putExtra("columnID", columnID)).setup().get();
	}

	@Test
	public void listsProgramsAndPlaysTheTappedOne() {
		ColumnIDActivity activity = open("1");
		ListView list = (ListView) activity.findViewById(R.id.columnid_list);
		// The request runs on the pool, so the test waits until the callback has set the adapter.
		await(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("晚间新闻", list.getAdapter().getItem(1));
		shadowOf(list).performItemClick(1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoPlayVLCActivity.class.getName(), intent.getComponent().getClassName());
		// Row 1 maps to programList index 1, whose ID is 102.
		assertEquals("102", intent.getStringExtra("programId"));
		assertEquals("晚间新闻", intent.getStringExtra("programName"));
	}

	@Test
	public void columnWithoutProgramsShowsTheEmptyText() {
		ColumnIDActivity activity = open("3");
		// Waits on visibility because the empty case never sets an adapter.
		await(() -> activity.findViewById(R.id.columnid_empty).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.columnid_list).getVisibility());
	}
}
