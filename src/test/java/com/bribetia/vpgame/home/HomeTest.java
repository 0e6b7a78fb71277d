/*
 * Checks Home on MainActivity's Home tab: the banner and match carousels with their dot rows, the
 * recommended-item grid, the four shortcuts and the more link. Each is judged by the intent it
 * starts or the tab it selects. Expected ids, names and links are read back from the same
 * endpoints Home loads, so the tests follow whatever data the server holds. Helpers find the page
 * on screen by its layout position and check the lit dot by the drawable it was created from. They
 * also check a started intent's class and id extra.
 */
package com.bribetia.vpgame.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.bribetia.vpgame.MainActivity;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.common.HttpUtil;
import com.bribetia.vpgame.guess.GuessDetailActivity;
import com.bribetia.vpgame.market.MarketDetailActivity;
import com.bribetia.vpgame.usercenter.MyGuessActivity;
import com.bribetia.vpgame.usercenter.MyTradingSecretaryActivity;
import com.bribetia.vpgame.usercenter.MyWantActivity;
import com.bribetia.vpgame.usercenter.WantSellActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** Issue 6, job 2: Home's carousels, items, "more" and shortcuts, on MainActivity's Home tab. */
public class HomeTest extends Settled {
	/**
	 * Kept in the same order as the screens the first test expects them to open.
	 */
	static final int[] SHORTCUTS = {R.id.menu_1, R.id.menu_2, R.id.menu_3, R.id.menu_4};

	/** Taps the pager's current page (laid out at its position times the width; no frames are drawn here, so no scroll). */
	static void tapPage(ViewPager pager) throws Exception {
		waitFor(() -> true);
		for (int i = 0; i < pager.getChildCount(); i++) {
			ViewGroup page = (ViewGroup) pager.getChildAt(i);
			// Pages sit side by side, so the shown one starts at current item times pager width:
			// item 1 in a 720-pixel pager has left 720; its first child takes the click.
			if (page.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				page.getChildAt(0).performClick();
				return;
			}
		}
		// Reached when no child sits at that offset, for example before the pager is laid out.
		throw new AssertionError("no page shown");
	}

	/** The dots in layout id: one per page, only page n's lit. */
	static void assertDots(Activity home, int id, int pages, int n) {
		ViewGroup dots = (ViewGroup) home.findViewById(id);
		assertEquals(pages, dots.getChildCount());
		for (int i = 0; i < pages; i++)
			assertEquals(i == n ? R.drawable.dot_selected1 : R.drawable.dot_none1, shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId());
	}

	/**
	 * Consumes the next started intent and checks both its target class and its id extra.
	 */
	static void assertStarted(Class<?> c, String id) {
		Intent i = next();
		assertEquals(c.getName(), i.getComponent().getClassName());
		assertEquals(id, i.getStringExtra("id"));
	}

	@Test
	public void homeOpensBannerLinkMatchItemShortcutsAndMore() throws Exception {
		login("test", "123456");
		MainActivity main = startHome();
		Activity home = home(main);
		tapPage((ViewPager) home.findViewById(R.id.vwpImage));
		Intent link = next();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(post("main/banner").getJSONArray("body").getJSONObject(0).getString("url"), link.getDataString());

		JSONArray matches = post("main/lastBet").getJSONArray("body");
		ViewPager carousel = (ViewPager) home.findViewById(R.id.vwpImage2);
		// Moving to match 1 by hand must update the title and the dots before the page is tapped.
		carousel.setCurrentItem(1);
		assertEquals(matches.getJSONObject(1).getString("name"), text(home, R.id.tv_vs_name));
		assertDots(home, R.id.imgPointLayout, matches.length(), 1);
		tapPage(carousel);
		assertStarted(GuessDetailActivity.class, matches.getJSONObject(1).getString("id"));

		GridView grid = (GridView) home.findViewById(R.id.gridView);
		View cell = grid.getAdapter().getView(2, null, grid);
		// The click goes through the grid's item listener with position and id 2, so the third
		// recommended item's id must be sent.
		grid.performItemClick(cell, 2, 2);
		assertStarted(MarketDetailActivity.class, post("main/recommendItems").getJSONArray("body").getJSONObject(2).getString("id"));

		Class<?>[] screens = {MyGuessActivity.class, MyTradingSecretaryActivity.class, WantSellActivity.class, MyWantActivity.class};
		for (int k = 0; k < 4; k++) {
			click(home, SHORTCUTS[k]);
			assertEquals(screens[k].getName(), next().getComponent().getClassName());
		}

		click(home, R.id.rel_more);
		assertEquals("market", MainActivity.mTabHost.getCurrentTabTag());
	}

	@Test
	public void carouselsAdvanceWithTheirDotsAndABannerWithoutLinkSaysSo() throws Exception {
		Activity home = home(startHome());
		final ViewPager banner = (ViewPager) home.findViewById(R.id.vwpImage);
		assertDots(home, R.id.bannerPointLayout, 3, 0);
		// No swipe is made: the banner advances on its own, and the dots must follow.
		waitFor(() -> banner.getCurrentItem() == 1);
		assertDots(home, R.id.bannerPointLayout, 3, 1);
		JSONArray matches = post("main/lastBet").getJSONArray("body");
		waitFor(() -> ((ViewPager) home.findViewById(R.id.vwpImage2)).getCurrentItem() == 1);
		assertDots(home, R.id.imgPointLayout, matches.length(), 1);
		assertEquals(matches.getJSONObject(1).getString("name"), text(home, R.id.tv_vs_name));
		tapPage(banner); // the stand-in's second banner has no link
		waitForToast("当前暂无链接");
	}

	@Test
	public void shortcutsLoggedOutAskForLogin() throws Exception {
		Activity home = home(startHome());
		for (int id : SHORTCUTS) {
			click(home, id);
			assertAsksLogin("1");
		}
	}

	@Test
	public void homeOfflineClosesItsDialogAndSaysSo() throws Exception {
		server.setLatestVersion("1.0"); // no update offer over the dialog
		offline();
		HomeActivity home = (HomeActivity) home(Robolectric.buildActivity(MainActivity.class).setup().get());
		waitFor(() -> !home.progressDialog.isShowing()); // banner, matches and items fail in turn
		waitForNetworkError();
		waitForToast("网络出错了，请检查网络！"); // and the profile after them
	}

	/** Replies whose entries lack their keys build no carousel; coming back to Home must not turn one (5 s after onResume). */
	@Test
	public void bannerAndMatchRepliesMissingAKeyLeaveHomeStillOnResume() throws Exception {
		AtomicInteger served = new AtomicInteger();
		// Port 0 lets the system pick a free port, read back below to point the app here; every
		// path gets status 200 with one empty entry.
		HttpServer bad = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		bad.createContext("/", x -> {
			byte[] b = "{\"status\":\"200\",\"body\":[{}]}".getBytes();
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
			// Counted after the exchange is closed, so the count rises only once a reply has been
			// sent.
			served.incrementAndGet();
		});
		bad.start();
		try {
			HttpUtil.Host = "http://127.0.0.1:" + bad.getAddress().getPort() + "/api/";
			ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
			waitFor(() -> served.get() == 4); // banner, matches, items, profile
			main.pause().resume();
			// Idling the main looper six seconds runs anything due in the five after resume; the
			// test passes if none of it throws.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		} finally {
			// Stopped in finally so a failed wait does not leave the port bound.
			bad.stop(0);
		}
	}
}
