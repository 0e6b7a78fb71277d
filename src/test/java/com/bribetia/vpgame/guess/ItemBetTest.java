/*
 * Exercises item bets in GuessDetailActivity: choosing a side, filling slots through
 * SelectWantSellActivity, the stake and possible win shown for each side, submitting offline and
 * then online, and then checking the bet list and the server's bet and backpack records. The
 * second test covers the refusals: a logged-out user, no items picked, more than four items, and a
 * match that takes no items. The picker's result goes back to the detail through receiveResult,
 * with the detail stopped while the picker is in front and restarted and resumed around the
 * result.
 */
package com.bribetia.vpgame.guess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.bribetia.vpgame.R;
import com.bribetia.vpgame.TestBase;
import com.bribetia.vpgame.bean.SelectWantSellGoods;
import com.bribetia.vpgame.mine.LoginActivity;
import com.bribetia.vpgame.usercenter.SelectWantSellActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.DecimalFormat;
import java.util.Locale;

public class ItemBetTest extends TestBase {
	/** The detail's page i (0 items, 1 V-coins) as its pager holds it. */
	static View page(GuessDetailActivity a, int i) {
		// The tag has the form FragmentPagerAdapter gives its fragments, so this finds page i once
		// it exists, and gives null before the pager has created it.
		Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vPager7 + ":" + i);
		return f == null ? null : f.getView();
	}

	/** Opens a match's detail as its list row does and waits for the goods page. */
	static ActivityController<GuessDetailActivity> detail(String id, final String name) throws Exception {
		final ActivityController<GuessDetailActivity> c = Robolectric.buildActivity(GuessDetailActivity.class,
				new Intent(app(), GuessDetailActivity.class).putExtra("id", id)).setup();
		// The wait needs both the page and a teams text equal to name, which shows that the
		// match's data has loaded.
		waitFor(() -> page(c.get(), 0) != null && name.equals(text(page(c.get(), 0), R.id.tv_vs_teams)));
		return c;
	}

	/** Pick a side, pick two backpack items through SelectWantSellActivity, see stake and win, submit: the bet is listed and the items are held. */
	@Test
	public void itemBetStakesPickedItems() throws Exception {
		login("test", "123456");
		ActivityController<GuessDetailActivity> c = detail("9", "LGD vs Secret");
		final GuessDetailActivity detail = c.get();
		View goods = page(detail, 0);
		offline();
		// An offline pull-down on the goods page ends in the network error.
		pull(goods.findViewById(R.id.main_pull_refresh_view), 400);
		waitForNetworkError();
		online();
		goods.findViewById(R.id.linser_teame1_win).performClick();
		// Choosing a side shows the possible-win area.
		assertEquals(View.VISIBLE, goods.findViewById(R.id.linear_may_get).getVisibility());
		GridView slots = (GridView) goods.findViewById(R.id.gridView);
		// Tapping the first slot starts the picker for a result.
		slots.performItemClick(null, 0, 0);
		Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
		// The detail is paused and stopped while the picker is in front.
		c.pause().stop();

		final SelectWantSellActivity sell = open(pick);
		final GridView grid = (GridView) sell.findViewById(R.id.gridview);
		// The backpack holds 15 items.
		waitFor(() -> grid.getAdapter().getCount() == 15);
		// row 0 is on sale, so locked: the two free rows after it
		assertEquals("1", ((SelectWantSellGoods) grid.getAdapter().getItem(0)).getLocked());
		SelectWantSellGoods a = (SelectWantSellGoods) grid.getAdapter().getItem(1), b = (SelectWantSellGoods) grid.getAdapter().getItem(2);
		grid.performItemClick(null, 1, 1);
		grid.performItemClick(null, 2, 2);
		click(sell, R.id.rel_ok);
		// The picker finishes with result code 1 and the chosen items in its result intent.
		assertEquals(1, shadowOf(sell).getResultCode());

		c.restart();
		shadowOf(detail).receiveResult(pick, 1, shadowOf(sell).getResultIntent());
		c.resume();
		// The stake is the sum of the two prices, shown with two decimals; tv_left adds the win at
		// odds 1.5 and tv_right at 1.9, so prices 10 and 5.5 would give 15.50 : 23.25 on the left.
		float sum = Float.valueOf(a.getPrice()) + Float.valueOf(b.getPrice());
		DecimalFormat df = new DecimalFormat("0.00");
		final String stake = df.format(sum) + " : " + df.format(sum * 1.5f);
		waitFor(() -> stake.equals(text(page(detail, 0), R.id.tv_left)));
		goods = page(detail, 0);
		assertEquals(df.format(sum) + " : " + df.format(sum * 1.9f), text(goods, R.id.tv_right));
		slots = (GridView) goods.findViewById(R.id.gridView);
		// The first slot shows item a's price.
		assertEquals(a.getPrice(), text(slots.getAdapter().getView(0, null, slots), R.id.tv_price));

		// team 1 chosen and tapped again: no side is chosen, and the server is told none
		goods.findViewById(R.id.linser_teame1_win).performClick();
		goods.findViewById(R.id.linser_teame1_win).performClick();
		// Submitting with no side chosen is refused.
		click(detail, R.id.btn_ok);
		waitForToast("请选择竞猜队伍");
		// Team 1 is chosen again before the real submit.
		goods.findViewById(R.id.linser_teame1_win).performClick();
		offline();
		click(detail, R.id.btn_ok);
		waitForNetworkError();
		online();
		click(detail, R.id.btn_ok);
		waitForToast("竞猜成功");
		final ListView bets = (ListView) goods.findViewById(R.id.listview);
		// Two bets are listed, this user's first, with the two staked items.
		waitFor(() -> bets.getAdapter().getCount() == 2);
		View first = bets.getAdapter().getView(0, null, bets);
		assertEquals("测试玩家", text(first, R.id.user_name));
		assertEquals(2, ((GridView) first.findViewById(R.id.gridview)).getAdapter().getCount());
		// the second bettor has no avatar: the recycled row drops the first one's picture
		((ImageView) first.findViewById(R.id.user_logo)).setImageDrawable(new ColorDrawable(0xff0000ff));
		assertNull(((ImageView) bets.getAdapter().getView(1, first, bets).findViewById(R.id.user_logo)).getDrawable());

		// The user's item bets record the match and the name of the chosen team.
		JSONArray mine = post("user/guessList", "type", "item").getJSONArray("body");
		assertEquals("LGD vs Secret", mine.getJSONObject(0).getString("spinach_name"));
		assertEquals("LGD", mine.getJSONObject(0).getString("team_name"));
		JSONArray pack = post("user/backpack", "is_bet", "1").getJSONArray("body");
		// In the betting backpack, item a sits at index 1, and both picked items are now locked.
		assertEquals(a.getId(), pack.getJSONObject(1).getString("id"));
		assertEquals("1", pack.getJSONObject(1).getJSONObject("item").getString("locked"));
		assertEquals("1", pack.getJSONObject(2).getJSONObject("item").getString("locked"));
	}

	/** Logged out, a side asks for login; logged in, submit wants items, at most four are taken; a match that takes no items refuses a side. */
	@Test
	public void itemBetRefusals() throws Exception {
		offline();
		// Offline, the detail's first load fails with the network error.
		Robolectric.buildActivity(GuessDetailActivity.class, new Intent(app(), GuessDetailActivity.class).putExtra("id", "9")).setup();
		waitForNetworkError();
		online();
		// a comma as the decimal separator: the users' shares still parse and the detail fills
		Locale old = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		GuessDetailActivity detail;
		try {
			detail = detail("9", "LGD vs Secret").get();
		} finally {
			Locale.setDefault(old);
		}
		// Choosing a side while logged out asks for login, and confirming starts login with from
		// "1".
		page(detail, 0).findViewById(R.id.linser_teame2_win).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您还未登录，请先登录", shadowOf(ask).getMessage());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent login = next();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("1", login.getStringExtra("from"));

		login("test", "123456");
		// Submitting before any item is picked is refused.
		click(detail, R.id.btn_ok);
		assertEquals("请先选择押注物品", ShadowToast.getTextOfLatestToast());
		((GridView) page(detail, 0).findViewById(R.id.gridView)).performItemClick(null, 3, 3);
		final SelectWantSellActivity sell = open(shadowOf(detail).getNextStartedActivityForResult().intent);
		final GridView grid = (GridView) sell.findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter().getCount() == 15);
		// Picks the first five unlocked items: i walks the grid and skips the locked ones, while n
		// counts the picks.
		for (int i = 0, n = 0; n < 5; i++)
			if (((SelectWantSellGoods) grid.getAdapter().getItem(i)).getLocked().equals("0")) grid.performItemClick(null, i, n++);
		click(sell, R.id.rel_ok);
		// Five picks are refused at confirm, and the picker stays open.
		assertEquals("竞猜押注只能选择4件物品", ShadowToast.getTextOfLatestToast());
		assertFalse(sell.isFinishing());

		detail = detail("11", "VG vs Liquid").get();
		View goods = page(detail, 0);
		// Match 11 hides the side choice, and a tap on it is still refused with a toast.
		assertEquals(View.GONE, goods.findViewById(R.id.linser_teame1_win).getVisibility());
		goods.findViewById(R.id.linser_teame1_win).performClick();
		assertEquals("当前比赛不接受饰品竞猜", ShadowToast.getTextOfLatestToast());
	}
}
