/*
 * Tests the My goods grid for the test user, started with from set to 0. A start that fails
 * offline is dropped, and a fresh online start loads 15 cells, three of them locked. Kind, rarity
 * and quality pop-ups narrow the grid down to the no-result text. A keyword search clears those
 * filters, and two searches typed close together must leave a single first page. Listing an item
 * through the API locks its cell after a pull-down refresh, and a tap opens the large pictures at
 * the tapped index.
 */
package com.bribetia.vpgame.selling;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.bribetia.vpgame.R;
import com.bribetia.vpgame.usercenter.BigGoods;
import com.bribetia.vpgame.usercenter.MyGoodsActivity;

import org.junit.Test;

public class MyGoodsTest extends SellingBase {
	@Test
	public void goodsGridFiltersSearchRefreshAndLargePictures() throws Exception {
		login("test", "123456");
		offline();
		// This offline screen is only used to raise the network error; the rest of the test works
		// on a new online one.
		start(MyGoodsActivity.class, "from", "0"); // kinds, rarities, qualities and items all fail
		waitForNetworkError();
		online();
		final MyGoodsActivity goods = start(MyGoodsActivity.class, "from", "0");
		final GridView grid = (GridView) goods.findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter().getCount() == 15);
		// rows 1 (on sale), 4 (staked on an open match) and 9 (held by a paid offer) are locked
		for (int i = 0; i < 15; i++)
			assertEquals("cell " + i, i == 0 || i == 3 || i == 8 ? View.VISIBLE : View.GONE, cell(grid, i).findViewById(R.id.iv_locked).getVisibility());

		choose(goods, R.id.tv_all_type, 2); // 信使
		waitFor(() -> grid.getAdapter().getCount() == 1);
		assertEquals("神话", text(cell(grid, 0), R.id.tv_title));
		// Kind goes back to all first, so rarity alone narrows the grid to 5 cells; adding quality
		// then leaves none, and the no-result text replaces the list.
		choose(goods, R.id.tv_all_type, 0); // 全部分类
		choose(goods, R.id.tv_xiyoudu, 3); // 稀有
		waitFor(() -> grid.getAdapter().getCount() == 5);
		choose(goods, R.id.tv_pinzhi, 4); // 铭刻
		waitFor(() -> goods.findViewById(R.id.tv_result).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, goods.findViewById(R.id.main_pull_refresh_view).getVisibility());

		type(goods, R.id.edt_search, "护"); // two searches at once: each first page replaces the grid
		((EditText) goods.findViewById(R.id.edt_search)).setText("护肩"); // a search drops the filters
		waitFor(() -> grid.getAdapter().getCount() == 3);
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		// After a pause and an idle looper the grid still holds 3 cells, so a late page from the
		// earlier search neither adds to it nor replaces it.
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals(View.GONE, goods.findViewById(R.id.tv_result).getVisibility());
		assertEquals(View.GONE, cell(grid, 0).findViewById(R.id.iv_locked).getVisibility());
		// Listing item 6 through the API locks it, and only a pull-down refresh shows the lock on
		// the first cell.
		post("user/buy_sell", "type", "sell", "items", "6", "price", "20");
		pull(goods.findViewById(R.id.main_pull_refresh_view), 600);
		waitFor(() -> cell(grid, 0).findViewById(R.id.iv_locked).getVisibility() == View.VISIBLE);

		grid.performItemClick(null, 2, 2);
		Intent big = next();
		assertEquals(BigGoods.class.getName(), big.getComponent().getClassName());
		assertEquals(3, big.getStringArrayExtra("imageslist").length);
		ViewPager pager = (ViewPager) ((Activity) open(big)).findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		// The pager gets all 3 image paths and opens on index 2, the cell that was tapped.
		assertEquals(2, pager.getCurrentItem());
	}
}
