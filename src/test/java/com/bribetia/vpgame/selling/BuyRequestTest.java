/*
 * Drives publishing a buy request from the drawer's fourth row, where the list starts with two
 * requests. A confirm dialog leads into IWantBuyActivity, and SelectGoods picks an item with
 * paging and a kind filter. The test fills price, count, days and remark, publishes once offline
 * and once online, then checks the list, the stored record and the Market buy tab. The second test
 * has publish refuse each missing field in turn, each with its own toast.
 */
package com.bribetia.vpgame.selling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import com.bribetia.vpgame.MainActivity;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.usercenter.IWantBuyActivity;
import com.bribetia.vpgame.usercenter.SelectGoods;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class BuyRequestTest extends SellingBase {
	@Test
	public void publishBuyRequestFromMyBuyRequests() throws Exception {
		login("test", "123456");
		MainActivity main = startHome();
		click(main, R.id.face_layout);
		drawerRow(main, 3);
		final Activity want = open(next());
		waitFor(() -> count(want, R.id.listview) == 2);
		click(want, R.id.rel_buy);
		// Only the alert's positive button leads on; idling the main looper lets that click's work
		// run so the next screen's start is recorded before next() reads it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent buyIntent = next();
		IWantBuyActivity buy = open(buyIntent);

		click(buy, R.id.iv_logo);
		Intent pick = next();
		openOffline(pick); // kinds, rarities, qualities and items all fail
		final SelectGoods goods = open(pick);
		final GridView grid = (GridView) goods.findViewById(R.id.gridview);
		// The first page holds 34 cells; scrolling to the last and pulling up by 400 loads one
		// more, so the new cell sits at index 34.
		waitFor(() -> grid.getAdapter().getCount() == 34);
		grid.setSelection(33);
		waitFor(() -> !grid.canScrollVertically(1));
		pull(goods.findViewById(R.id.main_pull_refresh_view), -400); // the next page
		waitFor(() -> grid.getAdapter().getCount() == 35);
		assertEquals("罕见", text(cell(grid, 34), R.id.tv_title));
		click(goods, R.id.rel_ok);
		// OK with nothing picked only shows a toast.
		waitForToast("请选择物品");
		grid.performItemClick(null, 34, 34); // a pick that the next filter no longer lists
		choose(goods, R.id.tv_all_type, 4); // 宝瓶
		waitFor(() -> grid.getAdapter().getCount() == 1);
		click(goods, R.id.rel_ok);
		// The pick at 34 is gone from the filtered grid, so OK must not finish the screen with it.
		assertFalse(goods.isFinishing());
		grid.performItemClick(null, 0, 0);
		click(goods, R.id.rel_ok);
		// Robolectric does not pass results between activities, so the picker's code and data are
		// handed to the buy screen by hand.
		shadowOf(buy).receiveResult(pick, shadowOf(goods).getResultCode(), shadowOf(goods).getResultIntent());
		assertEquals("国际邀请赛宝瓶", text(buy, R.id.tv_name));

		((EditText) buy.findViewById(R.id.edt_price)).setText("80");
		((EditText) buy.findViewById(R.id.edt_number)).setText("2");
		// Two taps on add raise the days field, which the stored record below shows as 5.
		click(buy, R.id.btn_add);
		click(buy, R.id.btn_add);
		((EditText) buy.findViewById(R.id.edt_remark)).setText("收宝瓶");
		offline();
		click(buy, R.id.btn_publish);
		waitForNetworkError();
		// A failed publish keeps the screen open for a retry.
		assertFalse(buy.isFinishing());
		online();
		click(buy, R.id.btn_publish);
		waitForToast("求购发布成功");
		assertTrue(buy.isFinishing());
		shadowOf(want).receiveResult(buyIntent, shadowOf(buy).getResultCode(), shadowOf(buy).getResultIntent());
		waitFor(() -> count(want, R.id.listview) == 3);
		assertEquals("国际邀请赛宝瓶", row(want, R.id.listview, 0, R.id.tv_name));
		// id 6 is the new request; reading it through the API checks that days, count, price and
		// remark reached the server as entered.
		JSONObject b = post("user/buyDetail", "id", "6").getJSONObject("body").getJSONObject("buy");
		assertEquals("5 2 80 收宝瓶", b.getString("day") + " " + b.getString("num") + " " + b.getString("price") + " " + b.getString("description"));

		// The Market tab's activity is looked up only after menu_4 is tapped, and the buy tab must
		// list the new request first.
		click(main, R.id.menu_4);
		final Activity market = main.getLocalActivityManager().getActivity("market");
		waitFor(() -> count(market, R.id.listview) > 0);
		click(market, R.id.rel_buy);
		waitFor(() -> "国际邀请赛宝瓶".equals(row(market, R.id.listview, 0, R.id.tv_name)));
	}

	@Test
	public void publishRefusesEachEmptyField() throws Exception {
		login("test", "123456");
		IWantBuyActivity buy = start(IWantBuyActivity.class);
		click(buy, R.id.btn_publish);
		// Each refusal toast is read at once, without waiting, so every check here finishes before
		// any network reply.
		assertEquals("请选择物品", ShadowToast.getTextOfLatestToast());
		click(buy, R.id.iv_logo); // SelectGoods answers with item 12
		// The result is built by hand with code 2 and the id, name and logo extras that a pick
		// carries.
		shadowOf(buy).receiveResult(next(), 2, new Intent().putExtra("id", "12").putExtra("name", "国际邀请赛宝瓶").putExtra("logo", ""));
		click(buy, R.id.btn_publish);
		assertEquals("请输入价格", ShadowToast.getTextOfLatestToast());
		((EditText) buy.findViewById(R.id.edt_price)).setText("80");
		click(buy, R.id.btn_publish);
		assertEquals("请输入数量", ShadowToast.getTextOfLatestToast());
	}
}
