package com.bribetia.vpgame.trading;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetia.vpgame.MainActivity;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.TestBase;

/** Helpers of the trading tests: the drawer's rows and list rows. */
public abstract class TradingBase extends TestBase {
	/** Opens MainActivity, its drawer, taps the drawer's row and opens the screen it starts. */
	static <T extends Activity> T drawer(int row) throws Exception {
		MainActivity main = startHome();
		click(main, R.id.face_layout);
		drawerRow(main, row);
		return open(next());
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.listview);
	}

	static int count(Activity a) {
		return list(a).getAdapter().getCount();
	}

	/** The text of view id in list row i, or null when there is no such row. */
	static String row(Activity a, int i, int id) {
		ListView l = list(a);
		return i < l.getAdapter().getCount() ? ((TextView) l.getAdapter().getView(i, null, l).findViewById(id)).getText().toString() : null;
	}
}
