package com.bribetia.vpgame.selling;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.bribetia.vpgame.R;
import com.bribetia.vpgame.TestBase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Helpers of the selling tests: grid cells and list rows, the filter pop-ups. */
public abstract class SellingBase extends TestBase {
	static View cell(AbsListView g, int i) {
		return g.getAdapter().getView(i, null, g);
	}

	static int count(Activity a, int id) {
		return ((AbsListView) a.findViewById(id)).getAdapter().getCount();
	}

	/** Text of view id in row i of the list or grid listId, or null when there is no such row. */
	static String row(Activity a, int listId, int i, int id) {
		AbsListView l = (AbsListView) a.findViewById(listId);
		return i < l.getAdapter().getCount() ? text(cell(l, i), id) : null;
	}

	/** Taps a filter label, then row `row` of the pop-up list it opens, and waits out the loading dialog. */
	static void choose(Activity a, int label, int row) throws Exception {
		click(a, label);
		ListView l = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
		l.performItemClick(null, row, row);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}
}
