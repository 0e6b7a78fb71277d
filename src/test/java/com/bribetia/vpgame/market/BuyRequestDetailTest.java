package com.bribetia.vpgame.market;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.bribetia.vpgame.R;
import com.bribetia.vpgame.common.HttpUtil;

import org.junit.Test;

/** Issue 8, job 4: a buy request's detail (BuyMarketDetailActivity) and quoting on it (QuotedPriceActivity). */
public class BuyRequestDetailTest extends MarketBase {
	static String offer(Activity d, int i) {
		return row(d, i, R.id.tv_name) + " " + row(d, i, R.id.tv_price) + " " + row(d, i, R.id.tv_num);
	}

	/** From a buy row: the item, the request and its offers in three sorts; quoting asks for login, then the new offer shows; a failed load closes its dialog. */
	@Test
	public void buyRequestDetailQuoteAndSorts() throws Exception {
		login("player", "123456");
		post("market/offer", "id", "2", "price", "15");
		app().setToken("");
		app().setUid("");
		final Activity m = marketTab(startHome());
		click(m, R.id.rel_buy);
		waitFor(() -> "铁血护肩".equals(row(m, 2, R.id.tv_name)));
		list(m).performItemClick(null, 2, 2);
		Intent bi = next();
		openOffline(bi);
		final Activity d = open(bi);
		waitFor(() -> count(d) == 1);
		assertEquals("铁血护肩 14V 斧王 饰品 罕见 标准 求购人：卖家小王 收铁血护肩，多多益善", text(d, R.id.tv_name) + " " + text(d, R.id.tv_buy_price) + " "
				+ text(d, R.id.tv_hero) + " " + text(d, R.id.tv_type) + " " + text(d, R.id.tv_rarity) + " " + text(d, R.id.tv_quality) + " "
				+ text(d, R.id.tv_buy_name) + " " + text(d, R.id.tv_remark));
		assertEquals("竞猜达人 15V 1件", offer(d, 0));

		click(d, R.id.rel_bid);
		assertAsksLogin("1");
		login("test", "123456");
		click(d, R.id.rel_bid);
		Intent req = next();
		assertEquals(QuotedPriceActivity.class.getName(), req.getComponent().getClassName());
		assertEquals("2 0.05", req.getStringExtra("id") + " " + req.getStringExtra("fee"));
		Activity q = open(req);
		((EditText) q.findViewById(R.id.edt_unit_price)).setText("13");
		assertEquals("13V", text(q, R.id.edt_total_price));
		click(q, R.id.rel_submit);
		waitForToast("报价成功");
		shadowOf(d).receiveResult(req, shadowOf(q).getResultCode(), shadowOf(q).getResultIntent());
		waitFor(() -> count(d) == 2);
		assertEquals("测试玩家 13V 3件", offer(d, 0));

		int[] heads = {R.id.linear_price, R.id.linear_number, R.id.linear_number, R.id.linear_price, R.id.linear_time};
		for (int i = 0; i < heads.length; i++) {
			final String first = i % 2 == 0 ? "竞猜达人" : "测试玩家";
			click(d, heads[i]);
			waitFor(() -> row(d, 0, R.id.tv_name).equals(first));
		}
		HttpUtil.Host = HttpUtil.ImaUrl; // a reload answered with something other than the API's JSON empties the list, and the list is told
		click(d, R.id.linear_time);
		waitFor(() -> count(d) == 0);
		assertEquals(0, list(d).getCount());
	}
}
