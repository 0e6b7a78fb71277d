/*
 * Checks the home tab against direct calls to the same test-server endpoints. It compares the
 * banner pager's page count, the match pager's count and first name, and the recommended grid's
 * count and first cell's name. startHome() has already waited for the grid to fill.
 */
package com.bribetia.vpgame;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;

public class AppStartTest extends TestBase {
	@Test
	public void homeShowsTheServersBannerMatchesAndItems() throws Exception {
		Activity home = home(startHome());
		assertEquals(post("main/banner").getJSONArray("body").length(), ((ViewPager) home.findViewById(R.id.vwpImage)).getAdapter().getCount());
		JSONArray matches = post("main/lastBet").getJSONArray("body");
		assertEquals(matches.length(), ((ViewPager) home.findViewById(R.id.vwpImage2)).getAdapter().getCount());
		assertEquals(matches.getJSONObject(0).getString("name"), text(home, R.id.tv_vs_name));
		JSONArray items = post("main/recommendItems").getJSONArray("body");
		GridView grid = (GridView) home.findViewById(R.id.gridView);
		assertEquals(items.length(), grid.getAdapter().getCount());
		// The cell is drawn straight through the adapter, so the check doesn't depend on the
		// grid's layout.
		TextView name = (TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_name);
		assertEquals(items.getJSONObject(0).getJSONObject("item").getString("name"), name.getText().toString());
	}
}
