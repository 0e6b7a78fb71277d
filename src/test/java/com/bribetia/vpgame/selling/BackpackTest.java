/*
 * Tests the backpack screen opened from the home drawer's first row for the test user. It checks
 * the balance of 5000 and the goods count of 15. Returning from recharge with result code 2
 * reloads the balance; offline that reload raises the network error, and online it picks up a
 * change made meanwhile. The goods row opens MyGoodsActivity with from set to 0.
 */
package com.bribetia.vpgame.selling;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bribetia.vpgame.R;
import com.bribetia.vpgame.TestBase;
import com.bribetia.vpgame.mine.RechargeCenterActivity;
import com.bribetia.vpgame.usercenter.MyBackpackActivity;
import com.bribetia.vpgame.usercenter.MyGoodsActivity;

import org.junit.Test;

public class BackpackTest extends TestBase {
	@Test
	public void backpackShowsGoldAndItemsReloadsAfterRechargeAndOpensGoods() throws Exception {
		login("test", "123456");
		drawerRow(startHome(), 0);
		final Activity bag = open(next());
		assertEquals(MyBackpackActivity.class, bag.getClass());
		// The balance arrives after the screen opens, so the test polls for it rather than
		// asserting straight away.
		waitFor(() -> text(bag, R.id.tv_balance).equals("5000"));
		assertEquals("15", text(bag, R.id.tv_my_goods));

		click(bag, R.id.rel_account_funding);
		Intent recharge = next();
		assertEquals(RechargeCenterActivity.class.getName(), recharge.getComponent().getClassName());
		offline();
		shadowOf(bag).receiveResult(recharge, 2, new Intent());
		waitForNetworkError();
		online();
		post("user/registration"); // the balance changes meanwhile (+10 V币)
		shadowOf(bag).receiveResult(recharge, 2, new Intent());
		// 5000 plus the 10 from registration: the second result must fetch fresh data rather than
		// show the earlier figure.
		waitFor(() -> text(bag, R.id.tv_balance).equals("5010"));

		click(bag, R.id.rel_my_goods);
		Intent goods = next();
		assertEquals(MyGoodsActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("0", goods.getStringExtra("from"));
	}
}
