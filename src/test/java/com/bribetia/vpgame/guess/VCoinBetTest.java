package com.bribetia.vpgame.guess;

import static com.bribetia.vpgame.guess.ItemBetTest.detail;
import static com.bribetia.vpgame.guess.ItemBetTest.page;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bribetia.vpgame.R;
import com.bribetia.vpgame.TestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class VCoinBetTest extends TestBase {
	/** Opens the detail's V-coin page by its tab and waits for the balance. */
	static View vPage(String id, String name, final String balance) throws Exception {
		final GuessDetailActivity detail = detail(id, name).get();
		click(detail, R.id.search_tab2);
		waitFor(() -> page(detail, 1) != null && balance.equals(text(page(detail, 1), R.id.tv_fee)));
		return page(detail, 1);
	}

	/** The second page of the detail: balance, stake preview by the V-coin odds, submit takes the gold and lists the bet. */
	@Test
	public void vCoinBetTakesTheGold() throws Exception {
		login("test", "123456");
		// match 11 takes V-coins but no items: the V page keeps its sides
		final View v = vPage("11", "VG vs Liquid", "5000");
		assertEquals(View.VISIBLE, v.findViewById(R.id.linser_teame2_win).getVisibility());
		v.findViewById(R.id.linser_teame2_win).performClick();
		assertEquals(View.VISIBLE, v.findViewById(R.id.linear_may_get).getVisibility());
		((EditText) v.findViewById(R.id.edt_fee)).setText("100");
		assertEquals("100 : 130", text(v, R.id.tv_left));
		assertEquals("100 : 160", text(v, R.id.tv_right));
		v.findViewById(R.id.btn_ok).performClick();
		waitForToast("竞猜成功");
		waitFor(() -> "4900".equals(text(v, R.id.tv_fee)));
		ListView bets = (ListView) v.findViewById(R.id.listview);
		assertEquals(1, bets.getAdapter().getCount());
		View row = bets.getAdapter().getView(0, null, bets);
		assertEquals("100", text(row, R.id.tv_price));
		assertEquals("Liquid", text(row, R.id.tv_team_name));
		assertEquals("4900", post("user/golds").getJSONObject("body").getString("gold"));
	}

	/** No stake, or a stake over the balance, is refused on the spot. */
	@Test
	public void vCoinBetRefusesEmptyAndTooLargeStakes() throws Exception {
		login("player", "123456");
		View v = vPage("9", "LGD vs Secret", "800");
		v.findViewById(R.id.linser_teame1_win).performClick();
		v.findViewById(R.id.btn_ok).performClick();
		assertEquals("请输入押注金额", ShadowToast.getTextOfLatestToast());
		((EditText) v.findViewById(R.id.edt_fee)).setText("801");
		v.findViewById(R.id.btn_ok).performClick();
		assertEquals("押注金额过大，您所有的金额不足", ShadowToast.getTextOfLatestToast());
		((EditText) v.findViewById(R.id.edt_fee)).setText("800");
		v.findViewById(R.id.btn_ok).performClick();
		waitForToast("竞猜成功");
		assertEquals("0", post("user/golds").getJSONObject("body").getString("gold"));
	}
}
