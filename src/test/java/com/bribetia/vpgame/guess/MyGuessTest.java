/*
 * Drives the My Guesses screen and its two tabs. One test reaches it from Home's first shortcut
 * and checks the item-bet and V-coin rows. The other covers offline loads, reloads on tab switches
 * and the page kept across a pause. Both tests read each tab's ListView through list, which
 * returns null until the page fragment and its view exist, so every wait checks for null before
 * counting rows. Bets placed through post between waits change what the next reload shows.
 */
package com.bribetia.vpgame.guess;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.bribetia.vpgame.R;
import com.bribetia.vpgame.TestBase;
import com.bribetia.vpgame.usercenter.MyGuessActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MyGuessTest extends TestBase {
	/**
	 * Builds the tag FragmentPagerAdapter gives a page's fragment, android:switcher: plus the
	 * pager id and the position, so page 1 is the V-coin tab; null means that page is not yet
	 * created or inflated.
	 */
	static ListView list(MyGuessActivity a, int page) {
		Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vPager7 + ":" + page);
		return f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.listview);
	}

	/** My guesses from Home: the item bets with each bet's items in its grid, then the V-coin tab. */
	@Test
	public void myGuessesShowItemAndVCoinBets() throws Exception {
		login("test", "123456");
		click(home(startHome()), R.id.menu_1);
		// next is called until it yields the MyGuessActivity intent, skipping any other intent
		// started on the way.
		Intent intent = next();
		while (!intent.getComponent().getClassName().equals(MyGuessActivity.class.getName())) intent = next();
		openOffline(intent); // the item bets fail to load: the screen's dialog still closes
		final MyGuessActivity mine = open(intent);
		waitFor(() -> list(mine, 0) != null && list(mine, 0).getAdapter().getCount() == 2);
		ListView items = list(mine, 0);
		View row = items.getAdapter().getView(0, null, items);
		assertEquals("Newbee vs OG", text(row, R.id.tv_title));
		assertEquals("1件饰品", text(row, R.id.tv_guess_amount));
		assertEquals(View.GONE, row.findViewById(R.id.gridview).getVisibility());
		// Tapping the row header expands that bet; row 0 is built again from the adapter so the
		// new view shows the expanded grid with its one priced item.
		row.findViewById(R.id.rel).performClick();
		row = items.getAdapter().getView(0, null, items);
		GridView grid = (GridView) row.findViewById(R.id.gridview);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("520", text(grid.getAdapter().getView(0, null, grid), R.id.tv_price));

		click(mine, R.id.search_tab2);
		waitFor(() -> list(mine, 1) != null && list(mine, 1).getAdapter().getCount() == 2);
		ListView golds = list(mine, 1);
		row = golds.getAdapter().getView(0, null, golds);
		assertEquals("Secret vs OG", text(row, R.id.tv_title));
		assertEquals("50V币", text(row, R.id.tv_guess_amount));
		assertEquals("未猜中", text(row, R.id.tv_game_resul));
	}

	/** Offline the screen says so and closes its dialog; back on a tab, its list is reloaded; paused on the V-coin tab, it comes back there. */
	@Test
	public void tabsReloadOnReturnAndKeepTheirPlaceOverAPause() throws Exception {
		login("seller", "123456");
		offline();
		// Each offline load, first on creation and then on the V-coin tab, must end in a network
		// error before the next step.
		MyGuessActivity off = Robolectric.buildActivity(MyGuessActivity.class).setup().get();
		waitForNetworkError();
		click(off, R.id.search_tab2);
		waitForNetworkError();
		online();
		ActivityController<MyGuessActivity> c = Robolectric.buildActivity(MyGuessActivity.class).setup();
		final MyGuessActivity mine = c.get();
		waitFor(() -> list(mine, 0) != null && list(mine, 0).getAdapter().getCount() == 1);
		click(mine, R.id.search_tab2);
		waitFor(() -> list(mine, 1) != null && list(mine, 1).getAdapter().getCount() == 1);
		// The first backpack entry whose item is unlocked is bet on match 9 along with 10 V-coins,
		// so each tab should grow from one row to two on its next load.
		JSONArray pack = post("user/backpack").getJSONArray("body");
		int free = 0;
		while (!pack.getJSONObject(free).getJSONObject("item").getString("locked").equals("0")) free++;
		post("guess/item", "spinach_id", "9", "team_id", "106", "inventory_id", pack.getJSONObject(free).getString("id"));
		post("guess/money", "spinach_id", "9", "team_id", "106", "money", "10");
		click(mine, R.id.search_tab1);
		waitFor(() -> list(mine, 0).getAdapter().getCount() == 2);
		assertEquals("LGD vs Secret", text(list(mine, 0).getAdapter().getView(0, null, list(mine, 0)), R.id.tv_title));
		String token = app().getToken();
		app().setToken("expired"); // a reload answered with an error leaves no stale bet
		// Leaving the item tab and coming back is what starts its reload, so both clicks are
		// needed.
		click(mine, R.id.search_tab2);
		click(mine, R.id.search_tab1);
		waitFor(() -> list(mine, 0).getChildCount() == 0);
		app().setToken(token);
		click(mine, R.id.search_tab2);
		waitFor(() -> list(mine, 1).getAdapter().getCount() == 2);
		// Pausing and resuming through the controller must leave the pager on page 1, the V-coin
		// tab.
		c.pause().resume();
		assertEquals(1, ((ViewPager) mine.findViewById(R.id.vPager7)).getCurrentItem());
		// the resumed pages are new views, filled again from the first page
		waitFor(() -> list(mine, 0).getAdapter().getCount() == 2 && list(mine, 1).getAdapter().getCount() == 2);
	}
}
