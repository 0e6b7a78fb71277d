package com.bribetia.vpgame.selling;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.bribetia.vpgame.R;
import com.bribetia.vpgame.TestBase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Helpers of the selling tests: the filter pop-ups. */
public abstract class SellingBase extends TestBase {
	/** Taps a filter label, then row `row` of the pop-up list it opens, and waits out the loading dialog. */
	static void choose(Activity a, int label, int row) throws Exception {
		click(a, label);
		ListView l = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
		l.performItemClick(null, row, row);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}
}
