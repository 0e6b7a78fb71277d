package com.bribetia.vpgame.market;

import android.app.Activity;

import com.bribetia.vpgame.MainActivity;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.TestBase;

/** Helpers of the market tests: the Market tab as MainActivity hosts it. */
public abstract class MarketBase extends TestBase {
	static Activity marketTab(MainActivity main) throws Exception {
		click(main, R.id.menu_4);
		Activity m = main.getLocalActivityManager().getActivity("market");
		waitFor(() -> count(m) == 4);
		return m;
	}
}
