/*
 * Walks the Guess tab end to end: the first page of ten upcoming matches, the odds text and the
 * width of each side's bar, loading one more match by pulling up at the end of the list, switching
 * to the history tab while offline and then online, a refresh after a new bet changes the users'
 * shares, and opening a match's detail from a row.
 */
package com.bribetia.vpgame.guess;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bribetia.vpgame.MainActivity;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.TestBase;
import com.bribetia.vpgame.bean.GuessListBean;

import org.junit.Test;

import java.util.Locale;

public class GuessListTest extends TestBase {
	/**
	 * Builds a new row view from the adapter rather than the one on screen, so it shows the
	 * current data without waiting for a layout pass.
	 */
	static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	/** The Guess tab: upcoming matches by pages of 10, the history tab, pull down, odds bars by users' shares; a row opens the detail. */
	@Test
	public void guessTabPagesRefreshesAndOpensAMatch() throws Exception {
		MainActivity main = startHome();
		click(main, R.id.menu_2);
		final Activity guess = main.getLocalActivityManager().getActivity("guess");
		final ListView list = (ListView) guess.findViewById(R.id.listview);
		// A page holds ten matches.
		waitFor(() -> list.getAdapter().getCount() == 10);
		assertEquals("iG vs Liquid", text(row(list, 0), R.id.tv_vs_teams));
		assertEquals("1 赔 1.5", text(row(list, 1), R.id.team1_odds));
		// The bean keeps the status that guess/index returns for the first match when start_id is
		// empty.
		assertEquals(post("guess/index", "start_id", "").getJSONArray("body").getJSONObject(0).getString("status"),
				((GuessListBean) list.getAdapter().getItem(0)).getStatus());
		// match 9: one user on each side gives two equal bars, also where a comma is the decimal separator
		int w = app().getWidth();
		assertEquals(w / 2, row(list, 1).findViewById(R.id.v_team1_odds).getLayoutParams().width);
		Locale old = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			assertEquals(w / 2, row(list, 1).findViewById(R.id.v_team1_odds).getLayoutParams().width);
		} finally {
			Locale.setDefault(old);
		}

		// Scrolling to the last row puts the list at its end, so the pull below loads the next
		// page.
		list.setSelection(9);
		waitFor(() -> !list.canScrollVertically(1));
		// A negative distance pulls up, which loads the single remaining match, making 11.
		pull(guess.findViewById(R.id.main_pull_refresh_view), -400);
		waitFor(() -> list.getAdapter().getCount() == 11);
		assertEquals("LGD vs Liquid", text(row(list, 10), R.id.tv_vs_teams));

		offline();
		click(guess, R.id.search_tab3);
		waitForNetworkError();
		// A failed history load leaves the upcoming list untouched.
		assertEquals(11, list.getAdapter().getCount());
		online();
		click(guess, R.id.search_tab3);
		// History holds seven matches, and the first one shows team 2's win marker.
		waitFor(() -> list.getAdapter().getCount() == 7);
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.team2_win).getVisibility());

		click(guess, R.id.search_tab1);
		waitFor(() -> list.getAdapter().getCount() == 10);
		// a second user on team A of match 9: 2 against 1 is 0.7 of the width after rounding
		login("test", "123456");
		post("guess/money", "spinach_id", "9", "money", "10", "team_id", "101");
		list.setSelection(0);
		pull(guess.findViewById(R.id.main_pull_refresh_view), 400);
		// Team A's width is w times 0.7, truncated to an int, and team B takes the rest, so the
		// two bars always add up to w.
		waitFor(() -> row(list, 1).findViewById(R.id.v_team1_odds).getLayoutParams().width == (int) (w * 0.7f));
		assertEquals(w - (int) (w * 0.7f), row(list, 1).findViewById(R.id.v_team2_odds).getLayoutParams().width);
		// A pull-down refresh reloads only the first page, which takes the count back to ten.
		assertEquals(10, list.getAdapter().getCount());

		// A row click can start other activities before the detail, so the loop skips ahead to the
		// detail, which carries match 9's id.
		list.performItemClick(row(list, 1), 1, 1);
		Intent detail = next();
		while (!detail.getComponent().getClassName().equals(GuessDetailActivity.class.getName())) detail = next();
		assertEquals("9", detail.getStringExtra("id"));
	}
}
