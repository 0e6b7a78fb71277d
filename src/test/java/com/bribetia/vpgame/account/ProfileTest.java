/*
 * Covers MineInforActivity and the screens it opens: loading user/info, editing and saving in
 * place, refusing bad input, picking, cropping and uploading an avatar, changing the password from
 * privacy settings, and the separate phone, email and nickname change screens. Results from one
 * screen to the next are handed back by the test through receiveResult, with the same request
 * intent and the result code and intent that the closing screen set. Each check then waits for the
 * receiving screen to show data reloaded from the server.
 */
package com.bribetia.vpgame.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bribetia.vpgame.R;
import com.bribetia.vpgame.common.Tools;
import com.bribetia.vpgame.mine.FindPasssActivity;
import com.bribetia.vpgame.mine.MineInforActivity;
import com.bribetia.vpgame.mine.LoginActivity;
import com.bribetia.vpgame.mine.SecrecSetActivity;
import com.bribetia.vpgame.mine.SteamIdActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

public class ProfileTest extends AccountBase {
	/**
	 * The current user's record as user/info returns it.
	 */
	static JSONObject me() throws Exception {
		return post("user/info").getJSONObject("body");
	}

	/** The profile screen once its user/info has been shown. */
	static Activity loaded(Activity a) throws Exception {
		// The nickname is the field that shows the asynchronous load has finished; the callers
		// compare the other fields only after it.
		waitFor(() -> text(a, R.id.tv_nickname).length() > 0);
		return a;
	}

	@Test
	public void profileShowsTheUserAndSavesEditsThenMineReloads() throws Exception {
		Activity mine = mineTab("test");
		click(mine, R.id.rel_per_info);
		Intent req = next();
		// The expected values are read from the server before the screen opens.
		JSONObject u = me();
		openOffline(req);
		Activity info = loaded(open(req));
		assertEquals(u.getString("nickname"), text(info, R.id.tv_nickname));
		assertEquals(u.getString("phone"), text(info, R.id.tv_phone));
		assertEquals(u.getString("email"), text(info, R.id.tv_email));
		assertEquals(u.getString("steam_id"), text(info, R.id.tv_SteamId));
		// The register time is compared in the form Tools.TimestampToDataTime gives for the
		// server's timestamp.
		assertEquals(Tools.TimestampToDataTime(u.getString("register_time")), text(info, R.id.tv_time));
		// The first tap on the button switches the screen into editing and relabels the button.
		click(info, R.id.tv_save);
		assertEquals("保存", text(info, R.id.tv_save));
		type(info, R.id.tv_nickname, "新名字");
		type(info, R.id.tv_email, "new@vpgame.example");
		type(info, R.id.tv_phone, "13900000009");
		offline();
		click(info, R.id.tv_save);
		waitForNetworkError();
		assertFalse(info.isFinishing());
		online();
		click(info, R.id.tv_save); // 编辑 again, then 保存
		click(info, R.id.tv_save);
		waitForToast("修改成功");
		assertTrue(info.isFinishing());
		// The screen finishes with result code 2 and a result intent, which are handed on to Mine
		// below.
		assertEquals(2, shadowOf(info).getResultCode());
		u = me();
		// A single joined string checks all three saved fields at once.
		assertEquals("新名字 new@vpgame.example 13900000009", u.getString("nickname") + " " + u.getString("email") + " " + u.getString("phone"));
		// Mine reloads on this result and then shows the new name.
		shadowOf(mine).receiveResult(req, 2, shadowOf(info).getResultIntent());
		waitFor(() -> text(mine, R.id.tv_name).equals("新名字"));
	}

	@Test
	public void profileSaveRefusesEmptyFieldsAndABadPhone() throws Exception {
		login("seller", "123456");
		Activity info = loaded(start(MineInforActivity.class));
		// Each case lists nickname, email, phone and the expected toast; the button is tapped once
		// to edit and once to save, and 1390000 has seven digits, so it fails the mobile-number
		// check.
		String[][] cases = {{"", "s@vpgame.example", "13900000001", "请输入您的昵称"}, {"n", "", "13900000001", "请输入您的邮箱"},
				{"n", "s@vpgame.example", "", "请输入您的电话"}, {"n", "s@vpgame.example", "1390000", "请输入正确的手机号码"}};
		for (String[] c : cases) {
			click(info, R.id.tv_save);
			type(info, R.id.tv_nickname, c[0]);
			type(info, R.id.tv_email, c[1]);
			type(info, R.id.tv_phone, c[2]);
			click(info, R.id.tv_save);
			assertEquals(c[3], toast());
		}
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // no request's loading dialog
		// The server still holds the seller's original nickname, so none of the cases reached it.
		assertEquals("卖家小王", me().getString("nickname"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void avatarFromTheGalleryIsCroppedUploadedAndShown() throws Exception {
		login("test", "123456");
		Activity info = loaded(start(MineInforActivity.class));
		String before = me().getString("avatar");
		click(info, R.id.linear_photo);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_select_photo).performClick();
		Intent pick = next();
		// Choosing a photo asks for any content through ACTION_GET_CONTENT, and the picked URI
		// then goes to the crop action unchanged.
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Uri picture = Uri.parse("content://media/external/images/media/7");
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		Intent crop = next();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picture, crop.getData());
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("crop", "true")); // a crop app that gives no bitmap
		Bitmap red = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		// This 64 by 64 red bitmap arrives in the data extra; the wait reads its centre pixel at
		// 32,32 and needs a red channel above 200, which proves this picture, not an earlier one,
		// is shown.
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", red));
		ImageView circle = (ImageView) info.findViewById(R.id.circle1);
		waitFor(() -> circle.getDrawable() instanceof BitmapDrawable && Color.red(((BitmapDrawable) circle.getDrawable()).getBitmap().getPixel(32, 32)) > 200);
		// The avatar stored on the server changed, so the upload happened.
		assertFalse(before.equals(me().getString("avatar")));
	}

	@Test
	public void changePasswordFromPrivacySettingsThenTheNewOneLogsIn() throws Exception {
		login("player", "123456");
		Activity sec = start(SecrecSetActivity.class);
		click(sec, R.id.rel_reset_Password);
		Activity reset = open(next());
		type(reset, R.id.edt_old_pass, "123456");
		type(reset, R.id.edt_new_pass, "abcdef");
		type(reset, R.id.edt_again_pass, "abcdef");
		offline();
		click(reset, R.id.btn_save);
		waitForNetworkError();
		// An offline save keeps the reset screen open.
		assertFalse(reset.isFinishing());
		online();
		click(reset, R.id.btn_save);
		waitForToast("密码重置成功");
		assertTrue(reset.isFinishing());
		// A fresh login screen accepts the new password.
		logIn(start(LoginActivity.class, "from", "1"), "player", "abcdef");
	}

	@Test
	public void changePasswordRefusesEmptyFieldsMismatchAndAWrongOldPassword() throws Exception {
		login("seller", "123456");
		Activity reset = start(SecrecSetActivity.class);
		click(reset, R.id.rel_reset_Password);
		reset = open(next());
		// Checks run in this order: old password, new password, repeat, then equality; abcdeg
		// differs from abcdef in the last letter.
		String[][] cases = {{"", "", "", "请输入原密码"}, {"x", "", "", "请输入新密码"}, {"x", "abcdef", "", "请确认新密码"},
				{"x", "abcdef", "abcdeg", "两次输入的密码不一致"}};
		for (String[] c : cases) {
			type(reset, R.id.edt_old_pass, c[0]);
			type(reset, R.id.edt_new_pass, c[1]);
			type(reset, R.id.edt_again_pass, c[2]);
			click(reset, R.id.btn_save);
			assertEquals(c[3], toast());
		}
		// With every field filled and matching, it is the server that refuses the old password x.
		type(reset, R.id.edt_again_pass, "abcdef");
		click(reset, R.id.btn_save);
		waitForToast("原密码错误");
		assertFalse(reset.isFinishing());
	}

	/** Taps a profile row, checks that its change screen shows the row's value and refuses an empty one, saves value and waits until the profile shows it. */
	void change(Activity info, int row, int shown, int field, String empty, String value) throws Exception {
		click(info, row);
		Intent req = next();
		Activity a = open(req);
		// The change screen opens filled with the value the profile row shows.
		assertEquals(text(info, shown), text(a, field));
		// Clearing the field tests the screen's empty-value toast before anything is sent.
		type(a, field, "");
		click(a, R.id.btn_save);
		assertEquals(empty, toast());
		type(a, field, value);
		offline();
		click(a, R.id.btn_save);
		waitForNetworkError();
		assertFalse(a.isFinishing());
		online();
		click(a, R.id.btn_save);
		// The toast is read after the screen finishes, because a successful save closes it.
		waitFor(a::isFinishing);
		assertEquals("修改成功", toast());
		// Whatever result the change screen set is forwarded, so the profile reloads and shows the
		// new value.
		shadowOf(info).receiveResult(req, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		waitFor(() -> text(info, shown).equals(value));
	}

	@Test
	public void changePhoneEmailAndNicknameScreensSave() throws Exception {
		login("seller", "123456");
		Activity info = loaded(start(MineInforActivity.class));
		change(info, R.id.linear_phone, R.id.tv_phone, R.id.etd_phone, "请输入您的手机号", "13911112222");
		change(info, R.id.linear_email, R.id.tv_email, R.id.etd_email, "请输入您的邮箱", "mail@vpgame.example");
		change(info, R.id.linear_nickname, R.id.tv_nickname, R.id.etd_name, "请输入昵称", "小王");
	}

	@Test
	public void steamIdAndFindPasswordPagesOpenAndGoBack() throws Exception {
		login("test", "123456");
		Activity info = loaded(start(MineInforActivity.class));
		click(info, R.id.linear_SteamId);
		Intent steam = next();
		assertEquals(SteamIdActivity.class.getName(), steam.getComponent().getClassName());
		// FindPasssActivity is opened straight from an intent; both screens close through their
		// back row.
		for (Intent i : java.util.Arrays.asList(steam, new Intent(info, FindPasssActivity.class))) {
			Activity a = open(i);
			click(a, R.id.rel_fanhui);
			assertTrue(a.isFinishing());
		}
	}
}
