package com.bribetia.vpgame.guess;

import static com.bribetia.vpgame.guess.ItemBetTest.detail;
import static com.bribetia.vpgame.guess.ItemBetTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.bribetia.vpgame.R;
import com.bribetia.vpgame.TestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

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
		offline();
		pull(v.findViewById(R.id.main_pull_refresh_view), 400);
		waitForNetworkError();
		v.findViewById(R.id.btn_ok).performClick();
		waitForNetworkError();
		online();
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
		// a comma as the decimal separator: the users' shares still parse and the page fills
		Locale old = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		View v;
		try {
			v = vPage("9", "LGD vs Secret", "800");
		} finally {
			Locale.setDefault(old);
		}
		assertEquals("LGD vs Secret", text(v, R.id.tv_vs_teams));
		v.findViewById(R.id.linser_teame1_win).performClick();
		v.findViewById(R.id.btn_ok).performClick();
		assertEquals("请输入押注金额", ShadowToast.getTextOfLatestToast());
		((EditText) v.findViewById(R.id.edt_fee)).setText("801");
		v.findViewById(R.id.btn_ok).performClick();
		assertEquals("押注金额过大，您所有的金额不足", ShadowToast.getTextOfLatestToast());
		((EditText) v.findViewById(R.id.edt_fee)).setText("800");
		// team 1 tapped again: no side is chosen, and the server is told none
		v.findViewById(R.id.linser_teame1_win).performClick();
		v.findViewById(R.id.btn_ok).performClick();
		waitForToast("请选择竞猜队伍");
		v.findViewById(R.id.linser_teame1_win).performClick();
		v.findViewById(R.id.btn_ok).performClick();
		waitForToast("竞猜成功");
		assertEquals("0", post("user/golds").getJSONObject("body").getString("gold"));
		// this player has no avatar: a recycled row drops the other bettor's picture
		final ListView bets = (ListView) v.findViewById(R.id.listview);
		waitFor(() -> bets.getAdapter().getCount() == 2);
		View other = bets.getAdapter().getView(1, null, bets);
		((ImageView) other.findViewById(R.id.user_logo)).setImageDrawable(new ColorDrawable(0xff0000ff));
		assertNull(((ImageView) bets.getAdapter().getView(0, other, bets).findViewById(R.id.user_logo)).getDrawable());
	}
}
