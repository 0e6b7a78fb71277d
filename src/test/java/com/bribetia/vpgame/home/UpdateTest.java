/*
 * Checks the update offer MainActivity shows on start, driven by the latest version the server
 * reports. Accepting downloads the package under a progress dialog and starts the installer on it,
 * declining starts nothing, and a version that is not newer offers nothing. dialog finds these
 * dialogs by their string-resource title among every dialog shown so far.
 */
package com.bribetia.vpgame.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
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
	/** The latest dialog shown with this title (still showing or not), or null. */
	static AlertDialog dialog(int title) {
		String t = RuntimeEnvironment.getApplication().getString(title);
		AlertDialog last = null;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && t.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) last = (AlertDialog) d;
		return last;
	}

	@Test
	public void updateDownloadsWithProgressAndHandsThePackageToTheInstaller() throws Exception {
		server.setLatestVersion("1.1");
		startHome();
		dialog(R.string.soft_update_title).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final Intent[] install = new Intent[1];
		// next may give null until the download ends, so it is polled; the array lets the lambda
		// store the intent.
		waitFor(() -> (install[0] = next()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The downloaded file must be 256 KiB, that is 262144 bytes.
		assertEquals(256 * 1024, new java.io.File(install[0].getData().getPath()).length());
		AlertDialog download = dialog(R.string.soft_updating);
		assertEquals(100, ((ProgressBar) download.findViewById(R.id.update_progress)).getProgress());
		assertFalse(download.isShowing());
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
		// No new offer appeared for 1.0: the latest dialog with that title is still the one
		// declined before.
		assertSame(offer, dialog(R.string.soft_update_title));
	}
}
