package com.bribetia.vpgame.market;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetia.vpgame.MainActivity;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.common.HttpUtil;
import com.bribetia.vpgame.usercenter.MyGoodsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Issue 8, job 3: the sell detail (MarketDetailActivity) and buying from a seller. */
public class MarketDetailTest extends MarketBase {
	static String seller(Activity d, int i, int id) {
		ListView l = (ListView) d.findViewById(R.id.listview);
		return ((TextView) l.getAdapter().getView(i, null, l).findViewById(id)).getText().toString();
	}

	/** Taps 购买 on seller row i. */
	static void buy(Activity d, int i) {
		ListView l = (ListView) d.findViewById(R.id.listview);
		l.getAdapter().getView(i, null, l).findViewById(R.id.tv_buy).performClick();
	}

	static Activity detail(Intent i) throws Exception {
		final Activity d = open(i);
		waitFor(() -> ((ListView) d.findViewById(R.id.listview)).getAdapter().getCount() > 0);
		return d;
	}

	/** From Home and from a sell row: the item and its sellers in three sorts; buying asks for login, then confirms, pays and leads to My goods; failed loads and buys close their dialogs. */
	@Test
	public void sellDetailSortsAndBuys() throws Exception {
		login("test", "123456");
		post("user/buy_sell", "type", "sell", "items", "3", "price", "300");
		app().setToken("");
		app().setUid("");
		MainActivity main = startHome();
		((GridView) home(main).findViewById(R.id.gridView)).performItemClick(null, 0, 0);
		Intent fromHome = next();
		assertEquals(MarketDetailActivity.class.getName(), fromHome.getComponent().getClassName());
		assertEquals("1", fromHome.getStringExtra("id"));

		list(marketTab(main)).performItemClick(null, 0, 0);
		Intent di = next();
		openOffline(di);
		final Activity d = detail(di);
		assertEquals("恶魔之角 300V 影魔 饰品 传说 纯正 0件 2", text(d, R.id.tv_name) + " " + text(d, R.id.tv_low_price) + " " + text(d, R.id.tv_hero) + " "
				+ text(d, R.id.tv_type) + " " + text(d, R.id.tv_rarity) + " " + text(d, R.id.tv_quality) + " " + text(d, R.id.tv_has_sold) + " "
				+ text(d, R.id.tv_popularity));
		assertEquals("测试玩家 300V 1件", seller(d, 0, R.id.tv_name) + " " + seller(d, 0, R.id.tv_price) + " " + seller(d, 0, R.id.tv_num));
		int[] heads = {R.id.linear_number, R.id.linear_number, R.id.linear_price, R.id.linear_price, R.id.linear_time};
		for (int i = 0; i < heads.length; i++) {
			final String first = i % 2 == 0 ? "卖家小王" : "测试玩家";
			click(d, heads[i]);
			waitFor(() -> first.equals(seller(d, 0, R.id.tv_name)));
		}

		buy(d, 0);
		assertAsksLogin("1");
		login("player", "123456");
		offline();
		buy(d, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		waitForNetworkError();
		online();
		click(d, R.id.linear_time); // the re-sort lands while the confirmation is open: the priced listing is still the one bought
		buy(d, 0);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("310V", ((TextView) confirm.findViewById(R.id.tv_balance)).getText().toString());
		waitFor(() -> "测试玩家".equals(seller(d, 0, R.id.tv_name)));
		confirm.findViewById(R.id.btn_ok).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null && ShadowDialog.getLatestDialog() != confirm);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		Intent goods = next();
		assertEquals(MyGoodsActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("0", goods.getStringExtra("from"));
		final GridView grid = (GridView) open(goods).findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter().getCount() == 8);
		assertEquals("传说", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_title)).getText().toString());
		assertEquals("490", post("user/info").getJSONObject("body").getString("gold"));
		login("seller", "123456");
		assertEquals("" + (3000 + 310 - 16), post("user/info").getJSONObject("body").getString("gold"));
		HttpUtil.Host = HttpUtil.ImaUrl; // a reload answered with something other than the API's JSON empties the list, and the list is told
		click(d, R.id.linear_time);
		waitFor(() -> count(d) == 0);
		assertEquals(0, list(d).getCount());
	}

	/** The stand-in refuses a buy the user's gold cannot pay: its message shows. */
	@Test
	public void buyWithTooLittleGoldShowsTheRefusal() throws Exception {
		login("player", "123456");
		String gold = post("user/info").getJSONObject("body").getString("gold");
		Activity d = detail(new Intent(app(), MarketDetailActivity.class).putExtra("id", "6"));
		buy(d, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		waitForToast("V币余额不足，请先充值");
		assertEquals(gold, post("user/info").getJSONObject("body").getString("gold"));
	}
}
