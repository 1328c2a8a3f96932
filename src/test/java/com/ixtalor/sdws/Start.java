package com.ixtalor.sdws;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app here: the stub server, then the launcher screen under Robolectric, and prints
 * what the screen shows. Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends ServerSupport {

	@Test
	public void launch() {
		ChoiceColumnActivity activity = Robolectric.setupActivity(ChoiceColumnActivity.class);
		GridView grid = (GridView) activity.findViewById(R.id.gv_choice_culumn);
		await(() -> grid.getAdapter() != null);
		System.out.println("ChoiceColumnActivity (server " + server + "), " + grid.getAdapter().getCount() + " columns:");
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View tile = grid.getAdapter().getView(i, null, grid);
			TextView badge = (TextView) tile.findViewById(R.id.vedionumbertv);
			System.out.println("  [" + ((TextView) tile.findViewById(R.id.choice_culume_item_name)).getText() + "]"
					+ (badge.getVisibility() == View.VISIBLE ? " new: " + badge.getText() : ""));
		}
	}
}
