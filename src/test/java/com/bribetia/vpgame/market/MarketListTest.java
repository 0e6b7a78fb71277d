package com.bribetia.vpgame.market;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.bribetia.vpgame.R;

import org.junit.Test;

/** Issue 8, job 1: the Market tab (MarketActivity as MainActivity hosts it). */
public class MarketListTest extends MarketBase {
	/** Sell and buy tabs, the three sorts, paging, pull down, keyword search and the no-result text; a buy row opens its detail; a failed load closes its dialog. */
	@Test
	public void marketTabsSortsPagingRefreshAndSearch() throws Exception {
		final Activity m = marketTab(startHome());
		assertEquals("小飞龙信使", row(m, 0, R.id.tv_name));
		assertEquals("战斧之刃 48V 2 1 最低价", row(m, 1, R.id.tv_name) + " " + row(m, 1, R.id.tv_price) + " " + row(m, 1, R.id.tv_num) + " "
				+ row(m, 1, R.id.tv_sell_num) + " " + row(m, 1, R.id.tv));
		list(m).setSelection(3);
		waitFor(() -> !list(m).canScrollVertically(1));
		pull(m.findViewById(R.id.main_pull_refresh_view), -400);
		waitFor(() -> count(m) == 5);
		assertEquals("屠夫之钩", row(m, 4, R.id.tv_name));

		offline();
		click(m, R.id.rel_buy);
		waitForNetworkError();
		online();
		click(m, R.id.rel_buy);
		waitFor(() -> "冰霜守卫".equals(row(m, 0, R.id.tv_name)));
		assertEquals("求购价 1个报价", row(m, 0, R.id.tv) + " " + row(m, 0, R.id.tv_quoted_num));
		assertEquals("还没人报价", row(m, 1, R.id.tv_quoted_num));
		click(m, R.id.tv_sales);
		waitFor(() -> "剑圣之面".equals(row(m, 1, R.id.tv_name)));
		click(m, R.id.tv_popularity);
		waitFor(() -> "剑圣之面".equals(row(m, 0, R.id.tv_name)));
		click(m, R.id.tv_new);
		waitFor(() -> "冰霜守卫".equals(row(m, 0, R.id.tv_name)));
		login("player", "123456");
		post("user/buy_sell", "type", "buy", "items", "8", "price", "5", "number", "1", "day", "7", "description", "");
		list(m).setSelection(0);
		pull(m.findViewById(R.id.main_pull_refresh_view), 600);
		waitFor(() -> "腐肉腰带".equals(row(m, 0, R.id.tv_name)));
		list(m).performItemClick(null, 0, 0);
		Intent detail = next();
		assertEquals(BuyMarketDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("6", detail.getStringExtra("id"));

		click(m, R.id.rel_sell);
		waitFor(() -> "小飞龙信使".equals(row(m, 0, R.id.tv_name)));
		((EditText) m.findViewById(R.id.edt_content)).setText("刃");
		waitFor(() -> count(m) == 2);
		assertEquals("战斧之刃 幻影之刃", row(m, 0, R.id.tv_name) + " " + row(m, 1, R.id.tv_name));
		((EditText) m.findViewById(R.id.edt_content)).setText("无此物品");
		waitFor(() -> m.findViewById(R.id.tv_noresult).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, m.findViewById(R.id.main_pull_refresh_view).getVisibility());
	}

	/** A keyword search drops every filter, the hero one too; a quick next key replaces the rows; the keyword reaches the server whole. */
	@Test
	public void keywordSearchClearsTheFilters() throws Exception {
		final Activity m = marketTab(startHome());
		click(m, R.id.rel_select);
		Intent req = next();
		shadowOf(m).receiveResult(req, 2, new Intent().putExtra("npc", "npc_dota_hero_axe").putExtra("heroname", "Axe").putExtra("slotname", "")
				.putExtra("qualityname", "").putExtra("rarityname", "").putExtra("typename", ""));
		waitFor(() -> count(m) == 1);
		assertEquals("战斧之刃", row(m, 0, R.id.tv_name));
		((EditText) m.findViewById(R.id.edt_content)).setText("之");
		waitFor(() -> count(m) == 4);
		assertEquals("幻影之刃", row(m, 1, R.id.tv_name));
		type(m, R.id.edt_content, "之");
		Thread.sleep(1500); // the next key comes before this reply is shown
		type(m, R.id.edt_content, "之刃");
		waitFor(() -> count(m) == 2);
		assertEquals("战斧之刃 幻影之刃", row(m, 0, R.id.tv_name) + " " + row(m, 1, R.id.tv_name));
		type(m, R.id.edt_content, "战斧 之刃");
		waitFor(() -> m.findViewById(R.id.tv_noresult).getVisibility() == View.VISIBLE);
	}
}
