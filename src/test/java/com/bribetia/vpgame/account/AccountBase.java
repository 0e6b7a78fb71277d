package com.bribetia.vpgame.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import com.bribetia.vpgame.MainActivity;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.TestBase;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the account tests. */
public abstract class AccountBase extends TestBase {
	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The app as it opens (on Home), with the screens it started already taken. */
	static MainActivity main() throws Exception {
		MainActivity.mCurTabId = R.id.menu_1; // static: the tab a fresh process starts on
		server.setLatestVersion("1.0"); // no update offer
		MainActivity main = startHome();
		while (next() != null);
		return main;
	}

	/** Logs user in on the stand-in, opens the app and taps the Mine tab. */
	static Activity mineTab(String user) throws Exception {
		login(user, "123456");
		MainActivity main = main();
		click(main, R.id.menu_5);
		while (next() != null);
		return main.getLocalActivityManager().getActivity(MainActivity.TAB_MINE);
	}

	/** Taps 确定 on the latest alert (its listener runs from the main looper). */
	static void yes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types user and password into a login screen, taps 登录 and waits until it closes. */
	static void logIn(Activity login, String user, String pass) throws Exception {
		type(login, R.id.edt_number, user);
		type(login, R.id.edt_pass, pass);
		click(login, R.id.btn_login);
		waitFor(login::isFinishing);
		assertTrue(app().getToken().length() > 0);
	}
}
