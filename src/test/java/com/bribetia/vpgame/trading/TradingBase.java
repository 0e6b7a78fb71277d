package com.bribetia.vpgame.trading;

import android.app.Activity;

import com.bribetia.vpgame.MainActivity;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.TestBase;

/** Helpers of the trading tests: the drawer's rows. */
public abstract class TradingBase extends TestBase {
	/** Opens MainActivity, its drawer, taps the drawer's row and opens the screen it starts. */
	static <T extends Activity> T drawer(int row) throws Exception {
		MainActivity main = startHome();
		click(main, R.id.face_layout);
		drawerRow(main, row);
		return open(next());
	}
}
