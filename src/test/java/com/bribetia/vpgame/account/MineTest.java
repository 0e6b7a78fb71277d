/*
 * Checks the Mine tab against user/info: the name, level, gold and avatar it shows, a reload on
 * pull-down, the network error while offline, logout through its confirm dialog, and the daily
 * sign-in on Home, which adds gold once per day and only when logged in.
 */
package com.bribetia.vpgame.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.bribetia.vpgame.MainActivity;
import com.bribetia.vpgame.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MineTest extends AccountBase {
	/**
	 * Gold comes back as a string and is parsed by its caller.
	 */
	static String gold() throws Exception {
		return post("user/info").getJSONObject("body").getString("gold");
	}

	@Test
	public void mineTabShowsTheAccountAndPullingDownReloads() throws Exception {
		Activity mine = mineTab("test");
		JSONObject u = post("user/info").getJSONObject("body");
		// The name marks that the first load is done; the level is shown with an LV prefix and the
		// gold as the raw string.
		waitFor(() -> text(mine, R.id.tv_name).equals(u.getString("nickname")));
		assertEquals("LV" + u.getString("level"), text(mine, R.id.tv_lever));
		assertEquals(u.getString("gold"), text(mine, R.id.tv_totle_momey));
		waitFor(() -> ((ImageView) mine.findViewById(R.id.circle1)).getDrawable() != null);
		// The nickname is changed on the server only, so the new name can appear only through the
		// reload that a pull-down of 600 triggers.
		post("user/changeNickName", "nickname", "改过的昵称");
		pull(mine.findViewById(R.id.main_pull_refresh_view), 600);
		waitFor(() -> text(mine, R.id.tv_name).equals("改过的昵称"));
	}

	@Test
	public void mineTabTellsOfANetworkErrorAndPullingDownLoadsOnceOnline() throws Exception {
		login("test", "123456");
		MainActivity main = main();
		// The app goes offline before the first tap, so the tab's first load fails; a pull while
		// still offline fails the same way.
		offline();
		click(main, R.id.menu_5);
		Activity mine = main.getLocalActivityManager().getActivity(MainActivity.TAB_MINE);
		waitForNetworkError();
		pull(mine.findViewById(R.id.main_pull_refresh_view), 600);
		waitForNetworkError();
		online();
		String name = post("user/info").getJSONObject("body").getString("nickname");
		pull(mine.findViewById(R.id.main_pull_refresh_view), 600);
		waitFor(() -> text(mine, R.id.tv_name).equals(name));
	}

	@Test
	public void logOutForgetsTheUserAndMineAsksForLoginAgain() throws Exception {
		Activity mine = mineTab("test");
		click(mine, R.id.btn_exit);
		assertEquals("确定要退出登录吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		yes();
		// Logout clears the token and the uid in memory and the token in the vpgame preferences,
		// then restarts MainActivity.
		assertEquals("", app().getToken());
		assertEquals("", app().getUid());
		assertEquals("", app().getSharedPreferences("vpgame", 0).getString("token", ""));
		Intent i = next();
		assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
		MainActivity main = open(i);
		while (next() != null);
		// In the restarted app, Mine asks for login again, with from "0".
		click(main, R.id.menu_5);
		i = next();
		assertEquals("com.bribetia.vpgame.mine.LoginActivity", i.getComponent().getClassName());
		assertEquals("0", i.getStringExtra("from"));
	}

	@Test
	public void dailySignInOnlyWhenLoggedInAndOncePerDay() throws Exception {
		MainActivity main = main();
		// Signing in while logged out is refused before any request.
		click(main, R.id.linear_registration);
		assertEquals("您还未登录，不能签到", toast());
		click(main, R.id.menu_5);
		logIn(open(next()), "seller", "123456");
		int before = Integer.parseInt(gold());
		click(main, R.id.linear_registration);
		waitForToast("签到成功");
		assertEquals("今日已签到", MainActivity.tv_registration.getText().toString());
		assertEquals(before + 10, Integer.parseInt(gold())); // data.json signin_gold
		// A second tap on the same day is refused with the already-signed-in message, and no gold
		// is added.
		click(main, R.id.linear_registration);
		assertEquals("今日已签到", toast());
	}
}
