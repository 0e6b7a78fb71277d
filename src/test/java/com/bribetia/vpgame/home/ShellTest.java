/*
 * Exercises MainActivity's shell: the four-button tab bar with its icons and text colours, the
 * side drawer opened from the avatar, and leaving by pressing back twice. assertTab reads
 * MainActivity's static tab host, buttons and labels, so it checks whichever shell was created
 * last. Logged-out tests expect the bar, the avatar and the drawer rows to ask for login instead
 * of switching. Back presses are timed against the real clock.
 */
package com.bribetia.vpgame.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bribetia.vpgame.MainActivity;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.mine.LoginActivity;
import com.bribetia.vpgame.usercenter.MyBackpackActivity;
import com.bribetia.vpgame.usercenter.MyGuessActivity;
import com.bribetia.vpgame.usercenter.MyIncomeActivity;
import com.bribetia.vpgame.usercenter.MyMessageActivity;
import com.bribetia.vpgame.usercenter.MyShelfActivity;
import com.bribetia.vpgame.usercenter.MyTradingSecretaryActivity;
import com.bribetia.vpgame.usercenter.MyWantActivity;

import net.simonvt.menudrawer.MenuDrawer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Issue 6, jobs 1 (tab bar), 3 (drawer) and 6 (back): MainActivity as the host opens it. */
public class ShellTest extends Settled {
	/**
	 * Index i of BUTS, ICONS and SELECTED belongs to the same button, in bar order home, guess,
	 * market, mine.
	 */
	static final int[] BUTS = {R.id.menu_1, R.id.menu_2, R.id.menu_4, R.id.menu_5};
	static final int[] ICONS = {R.drawable.home, R.drawable.guess, R.drawable.market, R.drawable.mine};
	static final int[] SELECTED = {R.drawable.home_select, R.drawable.guess_select, R.drawable.market_select, R.drawable.mine_select};

	/** The tab tag shown, and the bar lights button n only (icon and colour). */
	static void assertTab(MainActivity main, String tag, int n) {
		assertEquals(tag, MainActivity.mTabHost.getCurrentTabTag());
		ImageView[] img = {MainActivity.mBut1, MainActivity.mBut2, MainActivity.mBut4, MainActivity.mBut5};
		android.widget.TextView[] txt = {MainActivity.mCateText1, MainActivity.mCateText2, MainActivity.mCateText4, MainActivity.mCateText5};
		for (int i = 0; i < 4; i++) {
			assertEquals(i == n ? SELECTED[i] : ICONS[i], shadowOf(img[i].getDrawable()).getCreatedFromResId());
			// The lit button's label takes the title colour and the others main_dibu_zi.
			assertEquals(main.getResources().getColor(i == n ? R.color.title : R.color.main_dibu_zi), txt[i].getCurrentTextColor());
		}
	}

	@Test
	public void tabBarSwitchesTabsIconsAndColours() throws Exception {
		login("test", "123456");
		MainActivity main = startHome();
		assertTab(main, "home", 0);
		String[] tags = {"guess", "market", "mine", "home"};
		// order maps each step to a button index: step 2 clicks BUTS[3], the mine button, and
		// expects tag mine with button 3 lit; the last step returns home.
		int[] order = {1, 2, 3, 0};
		for (int k = 0; k < 4; k++) {
			click(main, BUTS[order[k]]);
			assertTab(main, tags[k], order[k]);
		}
	}

	@Test
	public void mineLoggedOutAsksForLoginAndTheBarStaysRight() throws Exception {
		MainActivity main = startHome();
		click(home(main), R.id.rel_more);
		assertTab(main, "market", 2);
		// Logged out, the mine button starts LoginActivity with from 0, and the bar must not move
		// off market.
		click(main, R.id.menu_5);
		Intent i = next();
		assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("0", i.getStringExtra("from"));
		assertTab(main, "market", 2);
		click(main, R.id.menu_1);
		assertTab(main, "home", 0);
		click(home(main), R.id.rel_more);
		main = startHome(); // a new shell, as login from the drawer starts one
		assertTab(main, "home", 0);
		click(main, R.id.menu_4);
		assertTab(main, "market", 2);
	}

	@Test
	public void drawerOpensFromAvatarShowsProfileAndOpensItsRows() throws Exception {
		login("test", "123456");
		final MainActivity main = startHome();
		waitFor(() -> MainActivity.tv_name.getText().toString().equals("测试玩家"));
		assertEquals("LV3", MainActivity.tv_lever.getText().toString());
		waitFor(() -> MainActivity.circle1.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
		// The MenuDrawer wraps the activity's layout, so it is the first child of the content
		// view.
		final MenuDrawer drawer = (MenuDrawer) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		click(main, R.id.face_layout);
		waitFor(() -> drawer.getDrawerState() == MenuDrawer.STATE_OPEN);
		Class<?>[] screens = {MyBackpackActivity.class, MyGuessActivity.class, MyShelfActivity.class, MyWantActivity.class,
				MyTradingSecretaryActivity.class, MyIncomeActivity.class, MyMessageActivity.class};
		// Drawer rows 0 to 6 open the seven screens in the order listed above.
		for (int k = 0; k < 7; k++) {
			drawerRow(main, k);
			assertEquals(screens[k].getName(), next().getComponent().getClassName());
		}
	}

	@Test
	public void drawerLoggedOutAsksForLogin() throws Exception {
		MainActivity main = startHome();
		final MenuDrawer drawer = (MenuDrawer) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		click(main, R.id.face_layout);
		assertAsksLogin("2");
		assertEquals(MenuDrawer.STATE_CLOSED, drawer.getDrawerState());
		drawerRow(main, 3);
		assertAsksLogin("2");
	}

	/** Lets ms go by on the clock the app reads (System.currentTimeMillis, real time here), the looper following. */
	static void pass(long ms) throws Exception {
		final long end = System.currentTimeMillis() + ms;
		waitFor(() -> System.currentTimeMillis() >= end);
	}

	static void back(MainActivity main) {
		// The key down must be consumed by the activity; the up follows so each press is complete.
		assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() throws Exception {
		MainActivity main = startHome();
		back(main);
		// 1500 ms is inside the two-second window, so the second press finishes the activity.
		pass(1500);
		back(main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void backOnceOrAfterTwoSecondsOnlyShowsTheToast() throws Exception {
		MainActivity main = startHome();
		back(main);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// After 2100 ms the window has passed: the next press counts as a first one again and only
		// adds a toast.
		pass(2100);
		int toasts = ShadowToast.shownToastCount();
		back(main);
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertFalse(main.isFinishing());
	}
}
