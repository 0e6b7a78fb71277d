/*
 * Drives the login and registration screens through Robolectric, much as a user would: each test
 * opens the app or a screen, types into fields, taps buttons, then checks the toasts, the extras
 * of the next started intent and what user/info or user/login then report. Most flows first go
 * offline to show that a failed request keeps the screen open, then go online and retry. The last
 * test counts the network-provider requests held on the shadow LocationManager to show that each
 * screen withdraws its own request when it is destroyed.
 */
package com.bribetia.vpgame.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.bribetia.vpgame.MainActivity;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.mine.LoginActivity;
import com.bribetia.vpgame.mine.RegistFirstActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LoginTest extends AccountBase {
	/** Taps 确定 on the "please log in" prompt and gives the login screen it starts. */
	static Intent confirm() {
		// yes() idles the main looper, so the dialog's listener has already started the login
		// screen by the time next() reads the intent.
		yes();
		return next();
	}

	@Test
	public void logInFromTheMineTabShowsMineSelected() throws Exception {
		MainActivity main = main();
		click(main, R.id.menu_5);
		Intent i = next();
		// Tapping Mine while logged out starts login with from "0".
		assertEquals("0", i.getStringExtra("from"));
		logIn(open(i), "test", "123456");
		assertEquals("1", app().getUid());
		assertEquals("测试玩家", post("user/info").getJSONObject("body").getString("nickname"));
		// A login started with from "0" lands back on Mine: its tab is current and its label takes
		// the title colour.
		assertEquals(MainActivity.TAB_MINE, main.getTabHost().getCurrentTabTag());
		assertEquals(main.getResources().getColor(R.color.title), MainActivity.mCateText5.getCurrentTextColor());
		Activity mine = main.getLocalActivityManager().getActivity(MainActivity.TAB_MINE);
		// The Mine tab fills the name asynchronously after login, so the test waits for it instead
		// of asserting at once.
		waitFor(() -> text(mine, R.id.tv_name).equals("测试玩家"));
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPasswordAndGoesWhereFromSays() throws Exception {
		MainActivity main = main();
		// Home while logged out asks to log in first, and confirming starts login with from "1".
		click(home(main), R.id.menu_1);
		Intent i = confirm();
		assertEquals("1", i.getStringExtra("from"));
		Activity login = open(i);
		// Empty fields are refused before any request: the account is checked first, then the
		// password.
		click(login, R.id.btn_login);
		assertEquals("请输入帐号", toast());
		type(login, R.id.edt_number, "seller");
		click(login, R.id.btn_login);
		assertEquals("请输入密码", toast());
		type(login, R.id.edt_pass, "654321");
		// Offline, the login request fails with the network error and the screen stays open.
		offline();
		click(login, R.id.btn_login);
		waitForNetworkError();
		online();
		click(login, R.id.btn_login);
		// A wrong password is refused by the server and the screen stays open for a retry.
		waitForToast("密码错误");
		assertFalse(login.isFinishing());
		logIn(login, "seller", "123456");
		assertEquals("2", app().getUid());
		// After a login started with from "1", nothing more is started.
		assertNull(next());
		// Clearing the token and the uid makes the app count as logged out again without a
		// restart.
		app().setToken("");
		app().setUid("");
		// The avatar area also prompts for login; its login carries from "2" and starts
		// MainActivity once it succeeds.
		click(main, R.id.face_layout);
		i = confirm();
		assertEquals("2", i.getStringExtra("from"));
		logIn(open(i), "seller", "123456");
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void registerThenLogInAsTheNewUser() throws Exception {
		Activity login = start(LoginActivity.class, "from", "1");
		click(login, R.id.tv_regist);
		Activity reg = open(next());
		type(reg, R.id.edt_email, "newbie@vpgame.example");
		type(reg, R.id.edt_pass, "654321");
		type(reg, R.id.edt_username, "newbie");
		click(reg, R.id.btn_regist);
		// Registering finishes only the registration screen, so the login screen below it is still
		// open to sign in the new account.
		waitForToast("注册成功");
		assertTrue(reg.isFinishing());
		logIn(login, "newbie", "654321");
		assertEquals("newbie", post("user/info").getJSONObject("body").getString("nickname"));
	}

	@Test
	public void registerRefusesEmptyFieldsAndTakenNamesAndARetrySendsOnlyTheNewValues() throws Exception {
		Activity reg = start(RegistFirstActivity.class);
		click(reg, R.id.btn_regist);
		// Fields are checked in the order email, password, username, with one toast for each tap.
		assertEquals("请输入邮箱", toast());
		type(reg, R.id.edt_email, "seller@vpgame.example");
		click(reg, R.id.btn_regist);
		assertEquals("请输入密码", toast());
		type(reg, R.id.edt_pass, "123456");
		click(reg, R.id.btn_regist);
		assertEquals("请输入用户名", toast());
		type(reg, R.id.edt_username, "seller");
		offline();
		click(reg, R.id.btn_regist);
		waitForNetworkError();
		online();
		click(reg, R.id.btn_regist);
		// Both the email and the username are taken, and the two messages arrive joined in a
		// single toast.
		waitForToast("邮箱已被注册用户名已存在");
		assertFalse(reg.isFinishing());
		// Only the email and the username change; the password typed earlier is kept, and the
		// server then accepts it for the new account.
		type(reg, R.id.edt_email, "again@vpgame.example");
		type(reg, R.id.edt_username, "again");
		click(reg, R.id.btn_regist);
		waitForToast("注册成功");
		assertEquals("200", post("user/login", "username", "again", "password", "123456").getString("status"));
	}

	@Test
	public void loginAndRegisterStopAskingForTheLocationWhenClosed() throws Exception {
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		// With the network provider enabled, each screen can register its location request.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class,
				new Intent(app(), LoginActivity.class).putExtra("from", "1")).setup();
		click(login.get(), R.id.tv_regist);
		ActivityController<RegistFirstActivity> reg = Robolectric.buildActivity(RegistFirstActivity.class, next()).setup();
		// Login and registration each hold one request.
		assertEquals(2, shadowOf(lm).getLocationRequests(LocationManager.NETWORK_PROVIDER).size());
		click(reg.get(), R.id.rel_fanhui);
		reg.pause().stop().destroy();
		// Closing registration removes only its own request and leaves the one held by login.
		assertEquals(1, shadowOf(lm).getLocationRequests(LocationManager.NETWORK_PROVIDER).size());
		logIn(login.get(), "test", "123456");
		login.pause().stop().destroy();
		assertEquals(0, shadowOf(lm).getLocationRequests(LocationManager.NETWORK_PROVIDER).size());
	}
}
