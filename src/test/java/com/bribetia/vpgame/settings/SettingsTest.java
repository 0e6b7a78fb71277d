/*
 * Covers the settings reached from the Mine tab: the message and privacy switches, the feedback
 * form, help, about and the user agreement. mine() starts the app and reaches the tab. go() taps a
 * row, opens the activity that tap started and waits for its loading dialog. on(), url() and
 * setting() read a switch icon, the WebView's last URL and a stored server setting. Most tests
 * first open a screen offline to check that it reports the network error, then repeat the step
 * online. Switch changes are checked on screen and through setting(), and a fresh go() shows the
 * saved state.
 */
package com.bribetia.vpgame.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetia.vpgame.MainActivity;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.TestBase;
import com.bribetia.vpgame.common.HttpUtil;
import com.bribetia.vpgame.mine.FeedBackActivity;
import com.bribetia.vpgame.mine.HelpActivity;
import com.bribetia.vpgame.mine.ResetPasswordActivity;
import com.bribetia.vpgame.mine.UserAgreement;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends TestBase {
	/** Opens the app; logged in (as test) it shows the Mine tab, logged out the screen the tab starts. */
	static Activity mine(boolean login) throws Exception {
		// Logs in only when asked; logged out, the tab tap starts another screen, which
		// open(next()) returns.
		if (login) login("test", "123456");
		server.setLatestVersion("1.0");
		MainActivity main = startHome();
		while (next() != null);
		click(main, R.id.menu_5);
		// Drains only when logged in, because logged out the started screen's intent is still
		// needed below.
		if (login) while (next() != null);
		// Logged in, the Mine screen is the activity embedded in the local activity manager under
		// TAB_MINE, not one started by an intent.
		return login ? main.getLocalActivityManager().getActivity(MainActivity.TAB_MINE) : open(next());
	}

	/** Taps a view, opens the screen it started and waits until its requests are answered. */
	static <T extends Activity> T go(Activity from, int id) throws Exception {
		click(from, id);
		T a = open(next());
		// Also accepts no dialog at all (null), unlike RechargeTest.settle.
		waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		return a;
	}

	static boolean on(Activity a, int id) {
		// A switch counts as on only when its drawable was created from icon_switch_select; any
		// other drawable reads as off.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId() == R.drawable.icon_switch_select;
	}

	static String url(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	static String setting(String key) throws Exception {
		// Reads key from the body of user/getSetting as a string, so "0" means off.
		return post("user/getSetting").getJSONObject("body").getString(key);
	}

	@Test
	public void messageSwitchIsSavedVoiceAndVibrateChangeOnTheScreen() throws Exception {
		// set is opened online first and stays open; it is reused once the offline copy has
		// failed.
		Activity mine = mine(true), set = go(mine, R.id.rel_message_set);
		offline();
		// A second copy opened offline: both its loading and the tap below report network errors
		// without affecting set.
		Activity off = go(mine, R.id.rel_message_set);
		waitForNetworkError();
		click(off, R.id.rel_receive);
		waitForNetworkError();
		online();
		assertTrue(on(set, R.id.iv_receive));
		click(set, R.id.rel_receive);
		assertFalse(on(set, R.id.iv_receive));
		click(set, R.id.rel_voice);
		click(set, R.id.rel_shock);
		// Voice and vibrate are checked on screen only; only the message switch is checked on the
		// server.
		assertTrue(on(set, R.id.iv_voice) && on(set, R.id.iv_shock));
		click(set, R.id.rel_voice);
		assertFalse(on(set, R.id.iv_voice));
		waitFor(() -> setting("message").equals("0"));
		click(set, R.id.rel_fanhui);
		assertTrue(set.isFinishing());
		// A freshly opened screen reads the saved setting, so receive shows as off.
		assertFalse(on(go(mine, R.id.rel_message_set), R.id.iv_receive));
	}

	@Test
	public void privacySwitchesAreSavedAndTheRowOpensPasswordChange() throws Exception {
		Activity mine = mine(true), set = go(mine, R.id.rel_secrec_set);
		offline();
		Activity off = go(mine, R.id.rel_secrec_set);
		waitForNetworkError();
		click(off, R.id.rel_open_perinfo);
		waitForNetworkError();
		click(off, R.id.rel_open_backpack);
		waitForNetworkError();
		online();
		assertTrue(on(set, R.id.iv_open_perinfo) && on(set, R.id.iv_open_backpack));
		click(set, R.id.rel_open_perinfo);
		waitFor(() -> setting("profile").equals("0"));
		click(set, R.id.rel_open_backpack);
		waitFor(() -> setting("backpack").equals("0"));
		// Reopening the screen reads both switches back from the server, so both show as off.
		set = go(mine, R.id.rel_secrec_set);
		assertFalse(on(set, R.id.iv_open_perinfo) || on(set, R.id.iv_open_backpack));
		click(set, R.id.rel_reset_Password);
		// The row only starts an activity; its component is checked without opening it.
		assertEquals(ResetPasswordActivity.class.getName(), next().getComponent().getClassName());
	}

	/** Mine → About → Help → the feedback form. */
	static Activity feedback() throws Exception {
		// Three nested go() calls, each starting from the screen the previous one opened.
		return go(go(go(mine(true), R.id.rel_about_us), R.id.rel_help), R.id.btn_mine_help_feedback);
	}

	@Test
	public void feedbackTicketReachesTheServer() throws Exception {
		Activity fb = feedback();
		type(fb, R.id.etd_short_description, "充值未到账");
		type(fb, R.id.etd_qq, "12345");
		type(fb, R.id.etd_problem_detail, "付款后V币没有增加");
		click(fb, R.id.etd_orders_problem);
		// Sheet item 1 fills in 充值问题, which reaches the server as ticket type "recharge".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("充值问题", text(fb, R.id.etd_orders_problem));
		offline();
		click(fb, R.id.btn_submit);
		waitForNetworkError();
		assertFalse(fb.isFinishing());
		online();
		click(fb, R.id.btn_submit);
		waitForToast("提交成功");
		assertTrue(fb.isFinishing());
		JSONObject t = new JSONArray(server.rows("tickets")).getJSONObject(0);
		// All five fields are joined with spaces so one assertion checks them together.
		assertEquals("recharge 充值未到账 12345 付款后V币没有增加 " + app().getUid(),
				t.getString("type") + " " + t.getString("title") + " " + t.getString("qq") + " " + t.getString("content") + " " + t.getString("uid"));
	}

	@Test
	public void feedbackChecksEachFieldAndTheSheetsLastEntryCancels() throws Exception {
		Activity fb = feedback();
		int[] ids = {R.id.etd_short_description, R.id.etd_qq, R.id.etd_problem_detail};
		// Validation order: an empty form gives the first toast, and filling each field in turn
		// moves to the next message; once the three fields are typed, only the type is missing.
		String[] toasts = {"请简单描述问题", "请输入您的联系QQ", "请输入详细问题描述", "请选择类型"};
		for (int i = 0; i < 4; i++) {
			ShadowToast.reset();
			click(fb, R.id.btn_submit);
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			// The fourth message has no text field; the type is chosen from the sheet instead.
			if (i < 3) type(fb, ids[i], "x1");
		}
		click(fb, R.id.etd_orders_problem);
		// Item 7 is the sheet's last entry, which leaves the type empty, so submitting still asks
		// for it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(7);
		assertEquals("", text(fb, R.id.etd_orders_problem));
		ShadowToast.reset();
		click(fb, R.id.btn_submit);
		assertEquals("请选择类型", ShadowToast.getTextOfLatestToast());
		assertFalse(fb.isFinishing());
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void helpListsTopicsInTheAppsLanguageOpensATopicAndFeedback() throws Exception {
		Activity about = go(mine(true), R.id.rel_about_us);
		offline();
		go(about, R.id.rel_help);
		waitForNetworkError();
		online();
		Activity help = go(about, R.id.rel_help);
		ListView list = (ListView) help.findViewById(R.id.listview);
		assertEquals(4, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("如何充值V币", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		list.performItemClick(row, 1, 1);
		Activity detail = open(next());
		// Tapping position 1 opens the topic with id 2 in the detail URL.
		assertEquals(HttpUtil.Host + "help/detail/id/2", url(detail));
		// Fetches the page itself to check that it belongs to the tapped topic.
		assertTrue(HttpUtil.getRequest(url(detail)).contains("如何充值V币"));
		click(help, R.id.btn_mine_help_feedback);
		assertEquals(FeedBackActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void aboutShowsTheVersionFeaturesHelpLinksAndAgreement() throws Exception {
		Activity about = go(mine(true), R.id.rel_about_us);
		assertEquals("1.0", text(about, R.id.tv_version));
		Activity features = go(about, R.id.rel_features);
		assertEquals(HttpUtil.Host + "about/index", url(features));
		assertTrue(HttpUtil.getRequest(url(features)).contains("DOTA2"));
		click(about, R.id.rel_help);
		assertEquals(HelpActivity.class.getName(), next().getComponent().getClassName());
		click(about, R.id.tv_official_website);
		// External links start ACTION_VIEW intents, which are captured with next() rather than
		// opened.
		Intent web = next();
		click(about, R.id.tv_microblogging);
		Intent blog = next();
		assertEquals(Intent.ACTION_VIEW + " http://www.sample-site.example " + Intent.ACTION_VIEW + " http://t.qq.com/sampleaccount",
				web.getAction() + " " + web.getData() + " " + blog.getAction() + " " + blog.getData());
		assertTrue(go(about, R.id.tv_service_agreement) instanceof UserAgreement);
	}

	@Test
	public void registrationOpensTheUserAgreement() throws Exception {
		// Logged out, mine() returns the screen the tab started, which holds the registration
		// link.
		Activity pact = go(go(mine(false), R.id.tv_regist), R.id.tv_server);
		assertEquals(HttpUtil.Host + "about/pact/token/", url(pact));
		assertTrue(HttpUtil.getRequest(url(pact)).contains("欢迎使用 VPGame"));
	}
}
