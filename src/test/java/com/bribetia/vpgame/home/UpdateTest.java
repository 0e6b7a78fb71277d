package com.bribetia.vpgame.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ProgressBar;

import com.bribetia.vpgame.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Issue 6, job 5: the update check when MainActivity starts. */
public class UpdateTest extends Settled {
	/** The shown dialog with this title, or null. */
	static AlertDialog dialog(int title) {
		String t = RuntimeEnvironment.getApplication().getString(title);
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && d.isShowing() && t.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) return (AlertDialog) d;
		return null;
	}

	@Test
	public void updateDownloadsWithProgressAndHandsThePackageToTheInstaller() throws Exception {
		server.setLatestVersion("1.1");
		startHome();
		dialog(R.string.soft_update_title).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> dialog(R.string.soft_updating) != null);
		final ProgressBar bar = (ProgressBar) dialog(R.string.soft_updating).findViewById(R.id.update_progress);
		final Intent[] install = new Intent[1];
		waitFor(() -> (install[0] = next()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertEquals(256 * 1024, new java.io.File(install[0].getData().getPath()).length());
		assertEquals(100, bar.getProgress());
		assertNull(dialog(R.string.soft_updating));
	}

	@Test
	public void laterClosesTheOfferAndNoNewerVersionOffersNothing() throws Exception {
		server.setLatestVersion("1.1");
		startHome();
		AlertDialog offer = dialog(R.string.soft_update_title);
		offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> !offer.isShowing());
		assertNull(dialog(R.string.soft_updating));
		assertNull(next());
		server.setLatestVersion("1.0");
		startHome();
		assertNull(dialog(R.string.soft_update_title));
	}
}
