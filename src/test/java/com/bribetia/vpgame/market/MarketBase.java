package com.bribetia.vpgame.market;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetia.vpgame.MainActivity;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.TestBase;
import com.bribetia.vpgame.mine.LoginActivity;

import org.robolectric.shadows.ShadowAlertDialog;

/** Helpers of the market tests: the Market tab as MainActivity hosts it, and list rows. */
public abstract class MarketBase extends TestBase {
	static Activity marketTab(MainActivity main) throws Exception {
		click(main, R.id.menu_4);
		Activity m = main.getLocalActivityManager().getActivity("market");
		waitFor(() -> count(m) == 4);
		return m;
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.listview);
	}

	static int count(Activity a) {
		return list(a).getAdapter().getCount();
	}

	/** The text of view id in list row i, or null when there is no such row. */
	static String row(Activity a, int i, int id) {
		ListView l = list(a);
		return i < l.getAdapter().getCount() ? ((TextView) l.getAdapter().getView(i, null, l).findViewById(id)).getText().toString() : null;
	}

	/** The login question shows; 确定 opens LoginActivity with from "1". */
	static void asksLogin() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您还未登录，请先登录", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent i = next();
		assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("1", i.getStringExtra("from"));
	}
}
