/*
 * Exercises the detail of one buy request from the seller's side. Two users make offers on request
 * 2, and the seller opens the request from the drawer list. The seller sorts the offers by number,
 * price and time, then accepts one after a failed offline attempt. The second test shows that a
 * reload answered with an error clears the list.
 */
package com.bribetia.vpgame.trading;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;

import com.bribetia.vpgame.R;
import com.bribetia.vpgame.usercenter.MyWantDetailActivity;

import org.junit.Test;

public class MyWantDetailTest extends TradingBase {
	@Test
	public void aRequestsOffersSortAndOneIsAcceptedAndPaid() throws Exception {
		login("test", "123456");
		post("market/offer", "id", "2", "price", "13");
		login("player", "123456");
		post("market/offer", "id", "2", "price", "16");
		login("seller", "123456");
		final Activity list = drawer(3);
		waitFor(() -> count(list) == 2);
		assertEquals("铁血护肩", row(list, 1, R.id.tv_name));
		// Clicks position 1 (铁血护肩) with a null view, going by position alone.
		list(list).performItemClick(null, 1, 1);
		final Activity a = open(next());
		waitFor(() -> count(a) == 2);
		assertEquals("铁血护肩", text(a, R.id.tv_name));
		assertEquals("14V", text(a, R.id.tv_buy_price));
		assertEquals("3件", text(a, R.id.tv_want_num));
		assertEquals("竞猜达人", row(a, 0, R.id.tv_name));
		// Sorting by number puts 测试玩家 first, by price 竞猜达人 at 16V, and by time 测试玩家 again.
		click(a, R.id.linear_number);
		waitFor(() -> "测试玩家".equals(row(a, 0, R.id.tv_name)));
		assertEquals("3件", row(a, 0, R.id.tv_num));
		click(a, R.id.linear_price);
		waitFor(() -> "竞猜达人".equals(row(a, 0, R.id.tv_name)));
		assertEquals("16V", row(a, 0, R.id.tv_price));
		click(a, R.id.linear_time);
		waitFor(() -> "测试玩家".equals(row(a, 0, R.id.tv_name)));
		// Waits for both child views to exist before touching the second row's button.
		waitFor(() -> list(a).getChildCount() == 2);
		offline();
		list(a).getChildAt(1).findViewById(R.id.tv_accept_the_offer).performClick();
		waitForNetworkError();
		online();
		list(a).getChildAt(1).findViewById(R.id.tv_accept_the_offer).performClick();
		waitForToast("接受成功");
		// Once accepted, that row's button hides while the other row's stays visible.
		waitFor(() -> list(a).getChildCount() == 2 && list(a).getChildAt(1).findViewById(R.id.tv_accept_the_offer).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, list(a).getChildAt(0).findViewById(R.id.tv_accept_the_offer).getVisibility());
		assertEquals("2984", post("user/info").getJSONObject("body").getString("gold"));
	}

	@Test
	public void aReloadAnsweredWithAnErrorLeavesNoStaleOffer() throws Exception {
		login("test", "123456");
		offline();
		start(MyWantDetailActivity.class, "id", "1");
		waitForNetworkError();
		online();
		final Activity a = start(MyWantDetailActivity.class, "id", "1");
		waitFor(() -> list(a).getChildCount() == 1);
		// An expired token makes the reload answer 请先登录, and the list then empties.
		app().setToken("expired");
		pull(a.findViewById(R.id.main_pull_refresh_view), 600);
		waitForToast("请先登录");
		waitFor(() -> list(a).getChildCount() == 0);
	}
}
