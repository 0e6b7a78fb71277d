/*
 * Tests the seller's shelf, MyShelfActivity, opened from the drawer's third row. It pages from 6
 * to 7 rows, switches between three sorts, and takes an on-sale listing down from
 * GoodsForSaleActivity, which unlocks its backpack row. The second test opens an ended row in
 * AlreadySoldActivity. The shelf and both detail screens each open the sell screen from 我要卖.
 * Backpack lock flags are read through the API to confirm the take-down reached the server.
 */
package com.bribetia.vpgame.selling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bribetia.vpgame.MainActivity;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.usercenter.AlreadySoldActivity;
import com.bribetia.vpgame.usercenter.GoodsForSaleActivity;
import com.bribetia.vpgame.usercenter.MyShelfActivity;
import com.bribetia.vpgame.usercenter.WantSellActivity;

import org.json.JSONArray;
import org.junit.Test;

public class ShelfTest extends SellingBase {
	static String name(Activity shelf, int i) {
		return row(shelf, R.id.listview, i, R.id.tv_name) + " " + row(shelf, R.id.listview, i, R.id.tv_price) + " "
				+ row(shelf, R.id.listview, i, R.id.tv_sell_status);
	}

	/** The backpack row's locked flag, as My goods gets it. */
	static String locked(String rowId) throws Exception {
		JSONArray a = post("user/backpack", "start_id", "").getJSONArray("body");
		for (int i = 0; i < a.length(); i++)
			if (a.getJSONObject(i).getString("id").equals(rowId)) return a.getJSONObject(i).getJSONObject("item").getString("locked");
		// Only the single page returned for an empty start_id is searched; null means no row there
		// has the id.
		return null;
	}

	/** 我要卖 on the shelf and on both listing screens opens the sell screen. */
	static void assertSells(Activity a) {
		click(a, R.id.rel_sell);
		assertEquals(WantSellActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void shelfSortsPagesAndTakesAListingDown() throws Exception {
		login("seller", "123456");
		MainActivity main = startHome();
		click(main, R.id.face_layout);
		drawerRow(main, 2);
		final Activity shelf = open(next());
		assertEquals(MyShelfActivity.class, shelf.getClass());
		final ListView list = (ListView) shelf.findViewById(R.id.listview);
		// The first page holds 6 rows, newest first.
		waitFor(() -> count(shelf, R.id.listview) == 6);
		assertEquals("战斧之刃 46 已结束", name(shelf, 0));
		assertSells(shelf);
		list.setSelection(5);
		waitFor(() -> !list.canScrollVertically(1));
		pull(shelf.findViewById(R.id.main_pull_refresh_view), -400); // the next page
		waitFor(() -> count(shelf, R.id.listview) == 7);
		assertEquals("屠夫之钩 130 出售中", name(shelf, 6));

		click(shelf, R.id.tv_shelf_status);
		Thread.sleep(1500); // its reply comes in while the next tab's request waits: that tab still loads its first page
		click(shelf, R.id.tv_price);
		// The price sort puts the dearest listing first, 1750 and then 310.
		waitFor(() -> "幻影之刃 1750 出售中".equals(name(shelf, 0)));
		assertEquals("恶魔之角 310 出售中", name(shelf, 1));
		click(shelf, R.id.tv_shelf_status);
		waitFor(() -> "战斧之刃 50 出售中".equals(name(shelf, 0)));
		// The status sort moves on-sale rows ahead, so the ended row drops to index 4.
		assertEquals("战斧之刃 46 已结束", name(shelf, 4));
		click(shelf, R.id.tv_new);
		waitFor(() -> "战斧之刃 46 已结束".equals(name(shelf, 0)));

		assertEquals("战斧之刃 50 出售中", name(shelf, 3));
		// Backpack row 24 holds the listing in row 3 of the shelf and stays locked while it is on
		// sale.
		assertEquals("1", locked("24"));
		list.performItemClick(null, 3, 3);
		Intent detail = next();
		assertEquals(GoodsForSaleActivity.class.getName(), detail.getComponent().getClassName());
		openOffline(detail);
		final GoodsForSaleActivity sale = open(detail);
		waitFor(() -> text(sale, R.id.tv_price).equals("50V"));
		assertEquals("战斧之刃", text(sale, R.id.tv_name));
		// The take-down buttons show only for a listing that is on sale.
		assertEquals(View.VISIBLE, sale.findViewById(R.id.rel_btn).getVisibility());
		assertSells(sale);
		offline();
		click(sale, R.id.btn_shelves);
		waitForNetworkError();
		// A failed take-down keeps the detail open for a retry.
		assertFalse(sale.isFinishing());
		online();
		click(sale, R.id.btn_shelves);
		waitForToast("下架成功");
		shadowOf(shelf).receiveResult(detail, shadowOf(sale).getResultCode(), shadowOf(sale).getResultIntent());
		waitFor(() -> "战斧之刃 50 已结束".equals(name(shelf, 3)));
		// After the result is handed back the row reads as ended, and the server has cleared the
		// lock on the backpack row.
		assertEquals("0", locked("24"));
	}

	@Test
	public void endedRowsOpenTheSoldDetail() throws Exception {
		login("seller", "123456");
		final MyShelfActivity shelf = start(MyShelfActivity.class);
		waitFor(() -> count(shelf, R.id.listview) == 6);
		offline();
		// The failed price sort must leave the rows already shown, because the tap on row 1 below
		// relies on them.
		click(shelf, R.id.tv_price);
		waitForNetworkError();
		online();
		((ListView) shelf.findViewById(R.id.listview)).performItemClick(null, 1, 1); // 屠夫之钩, sold
		Intent detail = next();
		assertEquals(AlreadySoldActivity.class.getName(), detail.getComponent().getClassName());
		openOffline(detail);
		final Activity sold = open(detail);
		waitFor(() -> text(sold, R.id.tv_sell_price).equals("125V"));
		assertSells(sold);
		// An ended row opens the sold detail, with its sold price, status and rarity.
		assertEquals("屠夫之钩 已结束 神话", text(sold, R.id.tv_name) + " " + text(sold, R.id.tv_sell_status) + " " + text(sold, R.id.tv_rarity));
	}
}
