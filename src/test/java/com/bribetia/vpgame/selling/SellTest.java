/*
 * Tests the sell screen, WantSellActivity. The first test opens it from Home, picks two backpack
 * items in SelectWantSellActivity, deletes one row by long press and lists the other, first
 * offline and then online; the listing then shows on the shelf and in Market. The second test
 * covers the screen without a fee rate, a German default locale, refusals of a locked item, of a
 * second pick and of empty fields, and fee rounding. Helpers open the picker, tap cells, hand its
 * result back and read the fee as bare digits.
 */
package com.bribetia.vpgame.selling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.bribetia.vpgame.MainActivity;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.usercenter.MyShelfActivity;
import com.bribetia.vpgame.usercenter.SelectWantSellActivity;
import com.bribetia.vpgame.usercenter.WantSellActivity;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SellTest extends SellingBase {
	/** Taps 添加出售物品 and opens SelectWantSellActivity once its grid is in. */
	static SelectWantSellActivity picker(WantSellActivity sell) throws Exception {
		click(sell, R.id.rl_add);
		Intent i = next();
		assertEquals("2", i.getStringExtra("from"));
		SelectWantSellActivity p = open(i);
		// 15 is the test user's backpack size, so the grid is complete before any tap.
		waitFor(() -> grid(p).getAdapter().getCount() == 15);
		return p;
	}

	static GridView grid(Activity a) {
		return (GridView) a.findViewById(R.id.gridview);
	}

	static void tap(Activity picker, int cell) {
		// Position and id are both the cell index.
		grid(picker).performItemClick(null, cell, cell);
	}

	/** Taps 确定 and hands the picker's answer to the sell screen. */
	static void confirm(WantSellActivity sell, SelectWantSellActivity p) {
		click(p, R.id.rel_ok);
		// The picker's own intent stands in as the request, and its result is delivered to the
		// sell screen by hand.
		shadowOf(sell).receiveResult(p.getIntent(), shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
	}

	static String fee(WantSellActivity sell) {
		// Dropping every non-digit leaves the bare number to compare; a label without digits gives
		// an empty string.
		return text(sell, R.id.tv_fee).replaceAll("\\D", "");
	}

	/**
	 * Returns the same screen, so a start or open can be wrapped inline.
	 */
	static WantSellActivity ready(WantSellActivity sell) throws Exception {
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the fee rate is in
		return sell;
	}

	@Test
	public void sellTwoBackpackItemsFromHomeDeletingOneRow() throws Exception {
		login("test", "123456");
		MainActivity main = startHome();
		click(home(main), R.id.menu_3);
		final WantSellActivity sell = ready(open(next()));
		SelectWantSellActivity p = picker(sell);
		tap(p, 1); // row 2, 屠夫之钩
		confirm(sell, p);
		p = picker(sell);
		tap(p, 2); // row 3, 恶魔之角
		confirm(sell, p);
		final ListView rows = (ListView) sell.findViewById(R.id.listview);
		// The child count counts laid-out rows, so waiting on it also makes getChildAt(1) safe
		// below.
		waitFor(() -> rows.getChildCount() == 2);
		assertEquals("恶魔之角", text(rows.getChildAt(1), R.id.tv_goods_name));
		rows.getChildAt(1).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 删除
		// The first item of the long-press menu removes the row, leaving only 屠夫之钩.
		assertEquals(1, rows.getAdapter().getCount());
		((EditText) sell.findViewById(R.id.edt_fee)).setText("100");
		// A price of 100 gives a fee of 5, the same 5% that turns 30 into 1.50 below.
		assertEquals("5", fee(sell));
		offline();
		click(sell, R.id.btn_added);
		waitForNetworkError();
		assertFalse(sell.isFinishing());
		online();
		click(sell, R.id.btn_added);
		waitForToast("上架成功");
		// Success leaves result code 2 for the caller.
		assertEquals(2, shadowOf(sell).getResultCode());

		final MyShelfActivity shelf = start(MyShelfActivity.class);
		waitFor(() -> "屠夫之钩".equals(row(shelf, R.id.listview, 0, R.id.tv_name)));
		assertEquals("100 1 出售中", row(shelf, R.id.listview, 0, R.id.tv_price) + " " + row(shelf, R.id.listview, 0, R.id.tv_num) + " "
				+ row(shelf, R.id.listview, 0, R.id.tv_sell_status));
		click(main, R.id.menu_4);
		final Activity market = main.getLocalActivityManager().getActivity("market");
		// The new listing must show first both on the shelf and on the Market sell tab.
		waitFor(() -> "屠夫之钩".equals(row(market, R.id.listview, 0, R.id.tv_name)));
	}

	@Test
	public void sellRefusesLockedOrSecondItemAndEmptyFieldsAndRoundsTheFee() throws Exception {
		login("test", "123456");
		offline();
		WantSellActivity off = start(WantSellActivity.class);
		waitForNetworkError(); // no fee rate: a typed price shows no fee
		type(off, R.id.edt_fee, "30");
		// With no rate loaded the fee stays 0, whatever price is typed.
		assertEquals("0", fee(off));
		click(off, R.id.rl_add);
		open(next()); // kinds, rarities, qualities and the backpack all fail
		waitForNetworkError();
		online();
		Locale old = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY); // a comma as the decimal separator
		try {
			WantSellActivity de = ready(start(WantSellActivity.class));
			type(de, R.id.edt_fee, "30");
			// 30 still gives 2 under this locale, so the fee must not depend on the default
			// decimal separator.
			assertEquals("2", fee(de));
		} finally {
			// The default locale is restored so later tests run as before.
			Locale.setDefault(old);
		}
		WantSellActivity sell = ready(start(WantSellActivity.class));
		click(sell, R.id.btn_added);
		assertEquals("请选择您要出售的物品", ShadowToast.getTextOfLatestToast());
		SelectWantSellActivity p = picker(sell);
		assertEquals(View.VISIBLE, cell(grid(p), 0).findViewById(R.id.iv_locked).getVisibility());
		tap(p, 0); // row 1 is on sale already
		assertEquals("当前物品已被锁定，不能选择", ShadowToast.getTextOfLatestToast());
		tap(p, 1);
		tap(p, 4);
		click(p, R.id.rel_ok);
		assertEquals("发布出售只能选择1件物品", ShadowToast.getTextOfLatestToast());
		// Two picks are refused with a toast, and the picker stays open.
		assertEquals(false, p.isFinishing());
		tap(p, 4); // only row 2 stays picked
		type(p, R.id.edt_search, "护");
		type(p, R.id.edt_search, "护肩"); // two searches at once: each first page replaces the grid
		waitFor(() -> grid(p).getAdapter().getCount() != 15);
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		// The same key gives 3 cells, as in the My goods search.
		assertEquals(3, grid(p).getAdapter().getCount());
		confirm(sell, p);
		// The pick made before the search still reaches the sell screen as a single row.
		assertEquals(1, ((ListView) sell.findViewById(R.id.listview)).getAdapter().getCount());
		click(sell, R.id.btn_added);
		// With an item picked, an empty price is the next refusal.
		assertEquals("请输入出售的金额", ShadowToast.getTextOfLatestToast());
		EditText price = (EditText) sell.findViewById(R.id.edt_fee);
		String[][] fees = {{"19", "0"}, {"30", "2"}, {"", "0"}, {".", "0"}}; // 0.95 V shows 0, 1.50 V goes up to 2
		for (String[] f : fees) {
			price.setText(f[0]);
			// The typed price is the assertion message, so a failure names the input.
			assertEquals(f[0], f[1], fee(sell));
		}
	}
}
