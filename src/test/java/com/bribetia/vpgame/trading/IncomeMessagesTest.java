/*
 * Checks the income and message screens reached from the drawer. The income tests read the figures
 * of two users, including the text colour that sets positive income apart from zero. The messages
 * test pages with a pull up and refreshes with a pull down after a server action adds a message.
 * It then expands a row and finally reloads with an expired token to see the list emptied.
 */
package com.bribetia.vpgame.trading;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetia.vpgame.R;
import com.bribetia.vpgame.usercenter.MyIncomeActivity;
import com.bribetia.vpgame.usercenter.MyMessageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class IncomeMessagesTest extends TradingBase {
	static int color(Activity a, int id) {
		// Current text colour of a TextView, compared below against colour resources.
		return ((TextView) a.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void myIncomeShowsRankFiguresAndProfile() throws Exception {
		login("test", "123456");
		final Activity a = drawer(5);
		// Waits on the level field, then reads the others, which the same load fills.
		waitFor(() -> "LV3".equals(text(a, R.id.tv_lever)));
		assertEquals("测试玩家", text(a, R.id.tv_name));
		assertEquals("2", text(a, R.id.tv_current_rank));
		assertEquals("+ 95", text(a, R.id.tv_yesterday_incom));
		assertEquals("+ 135", text(a, R.id.tv_this_week_income));
		assertEquals("+ 255", text(a, R.id.tv_this_month_income));
		assertEquals("555", text(a, R.id.tv_total_income));
		// Positive income is drawn in zhibao; zero income in jixiang, as the next test checks.
		assertEquals(a.getResources().getColor(R.color.zhibao), color(a, R.id.tv_this_week_income));
		// The avatar loads on its own, so the test waits until its drawable is set.
		waitFor(() -> ((ImageView) a.findViewById(R.id.circle1)).getDrawable() != null);
	}

	@Test
	public void noIncomeIsShownPlainInTheNeutralColour() throws Exception {
		login("player", "123456");
		offline(); // both requests fail: the profile is still asked for, then the dialog closes
		start(MyIncomeActivity.class);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		waitForNetworkError();
		online();
		final Activity a = start(MyIncomeActivity.class);
		waitFor(() -> "LV2".equals(text(a, R.id.tv_lever)));
		// Zero income is shown as "0", without the "+ " prefix.
		assertEquals("0", text(a, R.id.tv_yesterday_incom));
		assertEquals(a.getResources().getColor(R.color.jixiang), color(a, R.id.tv_yesterday_incom));
		assertEquals("+ 50", text(a, R.id.tv_this_week_income));
	}

	@Test
	public void myMessagesPageExpandAndShowTheTrades() throws Exception {
		login("test", "123456");
		offline();
		start(MyMessageActivity.class);
		waitForNetworkError();
		online();
		final Activity a = drawer(6);
		// The first page holds 15 rows; selecting row 14 reaches the bottom, and a -600 pull loads
		// three more, giving 18.
		waitFor(() -> count(a) == 15);
		assertEquals("每日签到可获得V币", row(a, 0, R.id.tv_title));
		list(a).setSelection(14);
		waitFor(() -> !list(a).canScrollVertically(1));
		pull(a.findViewById(R.id.main_pull_refresh_view), -600);
		waitFor(() -> count(a) == 18);
		assertEquals("欢迎来到 VPGame！", row(a, 17, R.id.tv_content));
		// Shipping order 2 adds a message; a pull down brings it to the top and resets the count
		// to 15.
		post("user/logisticSend", "id", "2");
		list(a).setSelection(0);
		waitFor(() -> !list(a).canScrollVertically(-1));
		pull(a.findViewById(R.id.main_pull_refresh_view), 600);
		waitFor(() -> count(a) == 15 && "您已对冰霜守卫的订单发货".equals(row(a, 0, R.id.tv_title)));
		final View first = list(a).getChildAt(0);
		// Rows start collapsed; tapping rel makes rel_content visible.
		assertEquals(View.GONE, first.findViewById(R.id.rel_content).getVisibility());
		first.findViewById(R.id.rel).performClick();
		waitFor(() -> list(a).getChildAt(0).findViewById(R.id.rel_content).getVisibility() == View.VISIBLE);
		app().setToken("expired"); // a reload answered with an error leaves no stale message
		pull(a.findViewById(R.id.main_pull_refresh_view), 600);
		waitFor(() -> list(a).getChildCount() == 0);
	}
}
