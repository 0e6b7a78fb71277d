/*
 * Seeds data through the server API, then drives the trading secretary's buy and sell tabs. The
 * buy tab's two rows are checked along with their three sort headers. The sell tab loads 15 rows
 * and gains more on a pull up at the bottom. Tapping a row starts the matching detail screen, with
 * the order id as a string extra.
 */
package com.bribetia.vpgame.trading;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import com.bribetia.vpgame.R;
import com.bribetia.vpgame.usercenter.SecretaryBuyDetailActivity;
import com.bribetia.vpgame.usercenter.SecretarySellDetailActivity;

import org.junit.Test;

public class SecretaryTest extends TradingBase {
	@Test
	public void secretaryTabsSortsPagingAndRowsOpenTheOrders() throws Exception {
		// 16 offers of test's on player's requests, cancelled as each request is taken down: a second page on the offer tab
		for (int i = 0; i < 16; i++) {
			login("player", "123456");
			post("user/buy_sell", "type", "buy", "items", "7", "price", "10", "number", "1", "day", "7", "description", "");
			// Takes the id from the first row of buyList, the request just posted.
			String id = post("user/buyList").getJSONObject("body").getJSONArray("list").getJSONObject(0).getString("id");
			login("test", "123456");
			post("market/offer", "id", id, "price", "10");
			login("player", "123456");
			post("user/buyItemOffline", "id", id);
		}
		login("test", "123456");
		final Activity a = drawer(4);
		waitFor(() -> count(a) == 2);
		assertEquals("魂之臂铠", row(a, 0, R.id.tv_name));
		assertEquals("待收货", row(a, 0, R.id.tv_sell_status));
		// The column label depends on the tab: 求购时间 on buy, 报价时间 on sell.
		assertEquals("求购时间", row(a, 0, R.id.tv3));
		click(a, R.id.tv_shelf_status);
		waitFor(() -> "剑圣之面".equals(row(a, 0, R.id.tv_name)));
		click(a, R.id.tv_new);
		waitFor(() -> "魂之臂铠".equals(row(a, 0, R.id.tv_name)));
		click(a, R.id.tv_price);
		waitFor(() -> "剑圣之面".equals(row(a, 0, R.id.tv_name)));
		list(a).performItemClick(null, 0, 0);
		Intent buy = next();
		assertEquals(SecretaryBuyDetailActivity.class.getName(), buy.getComponent().getClassName());
		// The order id travels as the string extra "1".
		assertEquals("1", buy.getStringExtra("id"));
		click(a, R.id.rel_sell);
		waitFor(() -> count(a) == 15);
		assertEquals("冰霜守卫", row(a, 0, R.id.tv_name));
		assertEquals("报价时间", row(a, 0, R.id.tv3));
		// Selecting row 14 scrolls to the last loaded row, so the -600 pull loads the next page.
		list(a).setSelection(14);
		waitFor(() -> !list(a).canScrollVertically(1));
		pull(a.findViewById(R.id.main_pull_refresh_view), -600);
		waitFor(() -> count(a) == 17);
		list(a).performItemClick(null, 0, 0);
		Intent sell = next();
		assertEquals(SecretarySellDetailActivity.class.getName(), sell.getComponent().getClassName());
		// The sell row opens the sell detail with the id "2".
		assertEquals("2", sell.getStringExtra("id"));
	}
}
