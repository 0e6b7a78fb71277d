/*
 * Drives the recharge centre end to end. recharge() logs in and walks from the home screen through
 * the drawer and the backpack to the recharge screen. pay() selects a row and submits it, which
 * creates an order. payResult() then feeds a chosen answer through the activity's own handler, as
 * the pay thread would. The first test settles the order on the server through its notify URL
 * before giving the paid answer, so the backpack balance rises; the second gives answers without
 * that, so nothing is credited.
 */
package com.bribetia.vpgame.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bribetia.vpgame.MainActivity;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.TestBase;
import com.bribetia.vpgame.common.HttpUtil;
import com.bribetia.vpgame.mine.RechargeCenterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class RechargeTest extends TestBase {
	/**
	 * Result in the pay SDK's format with status 9000; both tests feed it as the paid answer.
	 */
	static final String PAID = "resultStatus={9000};memo={};result={}";
	Activity backpack;
	RechargeCenterActivity rc;
	Intent request;

	static void settle() throws Exception {
		// Reads the most recent dialog without a null check, so a dialog must already have been
		// created.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Logged in, the backpack from the left menu, the recharge centre from it with the rates loaded. */
	void recharge() throws Exception {
		login("test", "123456");
		server.setLatestVersion("1.0");
		MainActivity main = startHome();
		while (next() != null);
		drawerRow(main, 0);
		backpack = open(next());
		settle();
		click(backpack, R.id.rel_account_funding);
		// The intent is kept so the backpack can later receive rc's result against this same
		// request.
		rc = open(request = next());
		settle();
	}

	/** Picks an amount and pays: the order is made, the placeholder key cannot sign it. */
	void pay(int row) throws Exception {
		ListView list = (ListView) rc.findViewById(R.id.listview);
		// Builds the row's view from the adapter and clicks it with position and id both set to
		// row.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		click(rc, R.id.btn_Pay);
		waitForToast(rc.getString(R.string.remote_call_failed));
	}

	/** What the pay thread posts once PayTask.pay answers. */
	void payResult(String result) throws Exception {
		PayTask.setNextResult(result);
		// Fetched by reflection; message what 1 carries the string that pay() returned.
		Handler h = (Handler) field("mHandler");
		// pay() returns the result set just before and clears it, so each call needs its own
		// setNextResult.
		h.obtainMessage(1, new PayTask(rc).pay("")).sendToTarget();
	}

	Object field(String name) throws Exception {
		// getDeclaredField finds only fields declared on RechargeCenterActivity itself, not
		// inherited ones.
		java.lang.reflect.Field f = RechargeCenterActivity.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(rc);
	}

	@Test
	public void paidRechargeCreditsTheBackpack() throws Exception {
		recharge();
		int gold = Integer.parseInt(text(backpack, R.id.tv_balance));
		ListView list = (ListView) rc.findViewById(R.id.listview);
		assertEquals(6, list.getAdapter().getCount());
		pay(1);
		assertEquals("可兑换2000V币", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_money)).getText().toString());
		String order = (String) field("out_trade_no");
		assertEquals("订单未支付", post("user/getPayStatus", "orderId", order).getString("message"));
		// Requesting the notify URL marks the order paid on the server; the second test skips
		// this, and the same paid answer is then refused.
		assertEquals("success", HttpUtil.getRequest((String) field("notify_url")));
		payResult(PAID);
		waitForToast("充值成功");
		assertEquals(2, shadowOf(rc).getResultCode());
		// Hands result code 2 and rc's result intent to the backpack under the original request,
		// after which its balance is reloaded.
		shadowOf(backpack).receiveResult(request, 2, shadowOf(rc).getResultIntent());
		// For example, a balance of 500 before paying makes this wait until the text reads "2500".
		waitFor(() -> text(backpack, R.id.tv_balance).equals(String.valueOf(gold + 2000)));
	}

	@Test
	public void noAmountUnpaidOrUnconfirmedPaymentCreditsNothing() throws Exception {
		recharge();
		String gold = text(backpack, R.id.tv_balance);
		click(rc, R.id.btn_Pay);
		waitForToast("请选择充值金额");
		pay(0);
		payResult("resultStatus={6001};memo={用户取消};result={}");
		waitForToast("支付失败,交易失败");
		payResult(PAID);
		waitForToast("订单未支付");
		assertFalse(rc.isFinishing());
		// Compared as strings with the balance shown before, so any change on the server fails.
		assertEquals(gold, post("user/golds").getJSONObject("body").getString("gold"));
	}
}
