/*
 * Covers the user's own list of buy requests: loading, a pull-down refresh after a new request is
 * posted, three sort headers, and deletion by long press and the sheet's first item. Other tests
 * show the empty-state text for a fresh account, and that deleting an ended request is refused
 * with a toast while its row stays in place.
 */
package com.bribetia.vpgame.trading;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.bribetia.vpgame.R;
import com.bribetia.vpgame.usercenter.MyWantActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MyWantTest extends TradingBase {
	@Test
	public void myBuyRequestsListSortRefreshAndDelete() throws Exception {
		login("test", "123456");
		final Activity a = drawer(3);
		waitFor(() -> count(a) == 2);
		assertEquals("魂之臂铠", row(a, 0, R.id.tv_name));
		assertEquals("1个报价", row(a, 1, R.id.tv_quotednum));
		// Creates a request for item 8 directly on the server, so the refresh shows three rows
		// with it first and no offers yet.
		post("user/buy_sell", "type", "buy", "items", "8", "price", "5", "number", "1", "day", "7", "description", "");
		pull(a.findViewById(R.id.main_pull_refresh_view), 600);
		waitFor(() -> count(a) == 3);
		assertEquals("腐肉腰带", row(a, 0, R.id.tv_name));
		assertEquals("还没有人报价", row(a, 0, R.id.tv_quotednum));
		// Price puts 剑圣之面 first, status puts 魂之臂铠 first, and newest puts 腐肉腰带 back first; the
		// count stays at 3.
		click(a, R.id.tv_price);
		waitFor(() -> "剑圣之面".equals(row(a, 0, R.id.tv_name)));
		click(a, R.id.tv_shelf_status);
		waitFor(() -> "魂之臂铠".equals(row(a, 0, R.id.tv_name)));
		click(a, R.id.tv_new);
		waitFor(() -> "腐肉腰带".equals(row(a, 0, R.id.tv_name)));
		assertEquals(3, count(a));
		// Waits for the child views before long-pressing row 0.
		waitFor(() -> list(a).getChildCount() == 3);
		list(a).getChildAt(0).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitForToast("删除成功");
		assertEquals(2, count(a));
		// The deleted request 6 is still on the server, with status 已下架, rather than removed.
		assertEquals("已下架", post("user/buyDetail", "id", "6").getJSONObject("body").getJSONObject("buy").getString("statusName"));
	}

	@Test
	public void aUserWithoutRequestsSeesTheEmptyText() throws Exception {
		login("test", "123456");
		// Registered while logged in as test; the new account has no requests.
		post("user/register", "username", "newbie", "password", "123456", "user_mail", "newbie@vpgame.example");
		login("newbie", "123456");
		final Activity a = start(MyWantActivity.class);
		waitFor(() -> a.findViewById(R.id.tv_result).getVisibility() == View.VISIBLE);
		// The list is hidden while the empty text shows.
		assertEquals(View.GONE, a.findViewById(R.id.main_pull_refresh_view).getVisibility());
	}

	@Test
	public void deletingAnEndedRequestKeepsItsRowAndShowsWhy() throws Exception {
		login("test", "123456");
		offline();
		start(MyWantActivity.class);
		waitForNetworkError();
		online();
		final Activity a = start(MyWantActivity.class);
		waitFor(() -> list(a).getChildCount() > 1);
		int n = count(a), i = 0;
		while (!"魂之臂铠".equals(row(a, i, R.id.tv_name))) i++;
		offline();
		list(a).getChildAt(i).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitForNetworkError();
		online();
		list(a).getChildAt(i).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitForToast("该求购已结束");
		// The refused delete leaves the count and the row unchanged.
		assertEquals(n, count(a));
		assertEquals("魂之臂铠", row(a, i, R.id.tv_name));
	}
}
