package com.bribetia.vpgame.home;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.bribetia.vpgame.TestBase;

import org.junit.After;
import org.robolectric.shadows.ShadowDialog;

/** The shell's tests open tab screens that load on their own: wait until they have, so that no reply of theirs reaches the next test. */
abstract class Settled extends TestBase {
	@After
	public void settle() throws Exception {
		waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog && d.isShowing()) return false;
			return true;
		});
	}
}
