package com.bribetia.vpgame.trading;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.bribetia.vpgame.R;
import com.bribetia.vpgame.usercenter.MyTradingSecretaryActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderActionsTest extends TradingBase {
	static int gold() throws Exception {
		return Integer.parseInt(post("user/info").getJSONObject("body").getString("gold"));
	}

	/** Whether backpack row id of the logged-in user is locked ("1"/"0"), null when the user does not have it. */
	static String locked(String id) throws Exception {
		JSONArray pack = post("user/backpack").getJSONArray("body");
		for (int i = 0; i < pack.length(); i++)
			if (pack.getJSONObject(i).getString("id").equals(id)) return pack.getJSONObject(i).getJSONObject("item").getString("locked");
		return null;
	}

	/** Taps row i of the secretary, opens the order's detail and waits for its button. */
	static Activity order(Activity s, int i, final int button) throws Exception {
		ShadowToast.reset();
		list(s).performItemClick(null, i, i);
		final Intent intent = next();
		final Activity d = open(intent);
		d.setIntent(intent);
		waitFor(() -> d.findViewById(button).getVisibility() == View.VISIBLE);
		return d;
	}

	/** As order, but first the detail is opened, and then its button tapped, with the network down: each time it tells of it, closes its dialog and stays. */
	Activity offlineOrder(Activity s, int i, int button) throws Exception {
		offline();
		list(s).performItemClick(null, i, i);
		open(next());
		waitForNetworkError();
		online();
		Activity d = order(s, i, button);
		offline();
		click(d, button);
		waitForNetworkError();
		assertFalse(d.isFinishing());
		online();
		return d;
	}

	/** Taps the button; once the detail finished with its result, the secretary gets it and reloads until row i shows status. */
	static void act(final Activity s, Activity d, int button, String toast, final int i, final String status) throws Exception {
		if (button != 0) click(d, button);
		waitForToast(toast);
		assertTrue(d.isFinishing());
		shadowOf(s).receiveResult(d.getIntent(), shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		waitFor(() -> status.equals(row(s, i, R.id.tv_sell_status)));
	}

	@Test
	public void sellerShipsAndBuyerConfirmsReceipt() throws Exception {
		login("seller", "123456");
		int sellerGold = gold();
		login("test", "123456");
		final Activity s = drawer(4);
		waitFor(() -> count(s) == 2);
		click(s, R.id.rel_sell);
		waitFor(() -> count(s) == 1);
		assertEquals("待发货", row(s, 0, R.id.tv_sell_status));
		Activity d = offlineOrder(s, 0, R.id.btn_ok);
		assertEquals("确认发货", text(d, R.id.btn_ok));
		assertEquals("收货人   卖家小王", text(d, R.id.tv_buy_name));
		act(s, d, R.id.btn_ok, "发货成功", 0, "待收货");
		click(s, R.id.rel_buy);
		waitFor(() -> count(s) == 2);
		d = offlineOrder(s, 0, R.id.btn_ok);
		assertEquals("确认收货", text(d, R.id.btn_ok));
		assertEquals(View.VISIBLE, d.findViewById(R.id.btn_ok2).getVisibility());
		act(s, d, R.id.btn_ok, "收货成功", 0, "已完成");
		// the item is in test's backpack now; the seller got 140V less the 5% fee
		assertEquals("0", locked("26"));
		login("seller", "123456");
		assertEquals(sellerGold + 133, gold());
	}

	@Test
	public void aRefundIsRefusedThenAgreed() throws Exception {
		login("test", "123456");
		post("user/payOffer", "id", "1");
		int paid = gold();
		offline();
		start(MyTradingSecretaryActivity.class);
		waitForNetworkError();
		online();
		final Activity s = start(MyTradingSecretaryActivity.class);
		waitFor(() -> "待发货".equals(row(s, 1, R.id.tv_sell_status)));
		Activity d = offlineOrder(s, 1, R.id.btn_ok2);
		assertEquals(View.GONE, d.findViewById(R.id.btn_ok).getVisibility());
		act(s, d, R.id.btn_ok2, "申请成功", 1, "退款中");
		login("seller", "123456");
		final Activity ss = start(MyTradingSecretaryActivity.class);
		click(ss, R.id.rel_sell);
		waitFor(() -> "退款中".equals(row(ss, 1, R.id.tv_sell_status)));
		d = order(ss, 1, R.id.btn_ok2);
		offline();
		click(d, R.id.btn_ok2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitForNetworkError();
		online();
		click(d, R.id.btn_ok2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		act(ss, d, 0, "退款处理成功", 1, "待发货");
		assertEquals("1", locked("25"));
		login("test", "123456");
		assertEquals(paid, gold());
		post("user/applyRefund", "id", "1");
		login("seller", "123456");
		d = order(ss, 1, R.id.btn_ok2);
		click(d, R.id.btn_ok2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		act(ss, d, 0, "退款处理成功", 1, "已退款");
		// the seller keeps the item, free again; the buyer has the price back
		assertEquals("0", locked("25"));
		login("test", "123456");
		assertEquals(paid + 500, gold());
	}
}
