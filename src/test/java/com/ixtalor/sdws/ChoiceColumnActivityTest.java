/*
 * Robolectric tests for the column grid. They cover a load from the server with update badges and
 * the bookkeeping a tap does, and a cached grid that stays when the server cannot be reached. A
 * third test opens the error screen when neither source gives columns. The failing cases point
 * sdws.server at a port with nothing listening and restore it afterwards.
 */
package com.ixtalor.sdws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ixtalor.sdws.utils.Dom4jResolveXML;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChoiceColumnActivityTest extends ServerSupport {

	private static String cacheFile() {
		// The grid's cached answer lives in this file under the app's external cache directory.
		return RuntimeEnvironment.getApplication().getExternalCacheDir() + "/sdwschoicecolumn";
	}

	@Test
	public void gridComesFromServerAndTapClearsBadge() {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("update_info", 0);
		// Two columns have unseen updates, twelve in all, five of them in column 1.
		prefs.edit().putInt("lanmunumber", 2).putInt("allcount", 12).putString("1", "5").commit();
		ChoiceColumnActivity activity = Robolectric.setupActivity(ChoiceColumnActivity.class);
		GridView grid = (GridView) activity.findViewById(R.id.gv_choice_culumn);
		await(() -> grid.getAdapter() != null);
		assertEquals(3, grid.getAdapter().getCount());

		View tile = grid.getAdapter().getView(0, null, grid);
		assertEquals("新闻", ((TextView) tile.findViewById(R.id.choice_culume_item_name)).getText().toString());
		// Column 1 has five stored updates, so its tile shows the badge with 5.
		assertEquals(View.VISIBLE, tile.findViewById(R.id.vedionumberiv).getVisibility());
		assertEquals("5", ((TextView) tile.findViewById(R.id.vedionumbertv)).getText().toString());
		View other = grid.getAdapter().getView(1, null, grid);
		assertEquals(View.INVISIBLE, other.findViewById(R.id.vedionumberiv).getVisibility());
		// a tile recycled for a column without updates drops the badge it showed
		View recycled = grid.getAdapter().getView(1, grid.getAdapter().getView(0, null, grid), grid);
		// Reusing a badged tile for a column without updates must hide the count, not keep the old
		// one.
		assertEquals(View.INVISIBLE, recycled.findViewById(R.id.vedionumbertv).getVisibility());

		// Tapping column 1 clears its badge and subtracts its five from the totals: lanmunumber
		// goes from 2 to 1, allcount from 12 to 7, and its key is removed.
		tile.performClick();
		assertEquals(View.INVISIBLE, tile.findViewById(R.id.vedionumbertv).getVisibility());
		assertEquals(1, prefs.getInt("lanmunumber", 0));
		assertEquals(7, prefs.getInt("allcount", 0));
		assertFalse(prefs.contains("1"));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ColumnIDActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("columnID"));
		// the answer is kept for the next start
		assertTrue(new Dom4jResolveXML().readFileByChars(cacheFile()).contains("新闻"));
	}

	@Test
	public void cachedGridStaysWhenServerFails() {
		new Dom4jResolveXML().createXML(cacheFile(), "<response><header><code>100</code></header><contents>"
				+ "<content><columnID>9</columnID><columnName>缓存</columnName><imgURL>a.png</imgURL></content></contents></response>");
		// Nothing listens on port 1, so the request fails and the listener gets fail.
		System.setProperty("sdws.server", "http://127.0.0.1:1");
		try {
			ChoiceColumnActivity activity = Robolectric.setupActivity(ChoiceColumnActivity.class);
			GridView grid = (GridView) activity.findViewById(R.id.gv_choice_culumn);
			// Checked before any wait: the cached grid is shown at once, before the network
			// answers.
			assertEquals(1, grid.getAdapter().getCount());
			awaitToast("网络异常，请稍后再试");
			assertEquals(1, grid.getAdapter().getCount());
			assertFalse(activity.isFinishing());
			// the failed answer does not replace the cached one
			assertTrue(new Dom4jResolveXML().readFileByChars(cacheFile()).contains("缓存"));
		} finally {
			// Restores the address used by the other tests, even when an assertion fails.
			System.setProperty("sdws.server", server);
		}
	}

	@Test
	public void noCacheAndNoServerOpensErrorScreen() {
		System.setProperty("sdws.server", "http://127.0.0.1:1");
		try {
			ChoiceColumnActivity activity = Robolectric.setupActivity(ChoiceColumnActivity.class);
			// With no cached columns and a failed request, the activity opens ErrorActivity and
			// finishes itself.
			await(activity::isFinishing);
			assertEquals(ErrorActivity.class.getName(),
					shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		} finally {
			System.setProperty("sdws.server", server);
		}
	}
}
