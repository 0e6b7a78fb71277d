/*
 * checkUpdate() starts the flow. Its positive button calls showDownloadDialog(), which shows the
 * progress dialog and runs the download on a new thread. That thread writes into the external
 * cache directory and reports through mHandler: message 1 carries the percentage and message 2 the
 * outcome. The handler runs on the thread that created this object. It dismisses the dialog and
 * opens the installer only when the loop ended without a cancel or an exception. cancelUpdate is
 * volatile, so the download loop sees the write made by the cancel button.
 */
package com.bribetia.vpgame.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.bribetia.vpgame.R;

/**
 * Offers a newer version; on "update" it downloads HttpUtil.Url + "vpgame.apk" with a progress
 * dialog (which can cancel) and hands the file to the package installer.
 */
public class UpdateManager {
	private Context mContext;
	private ProgressBar mProgress;
	private Dialog mDownloadDialog;
	private File apkFile;
	private volatile boolean cancelUpdate = false;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				mProgress.setProgress(msg.arg1);
			} else {
				// what 2: the download ended; arg1 1 means the whole file arrived
				mDownloadDialog.dismiss();
				if (msg.arg1 == 1) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
					mContext.startActivity(intent);
				}
			}
		}
	};

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/** Asks whether to update now; "later" just closes the dialog. */
	public void checkUpdate() {
		new AlertDialog.Builder(mContext).setTitle(R.string.soft_update_title).setMessage(R.string.soft_update_info)
				.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				}).setNegativeButton(R.string.soft_update_later, null).create().show();
	}

	private void showDownloadDialog() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		mDownloadDialog = new AlertDialog.Builder(mContext).setTitle(R.string.soft_updating).setView(v)
				.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only sets the flag; the button closes the dialog itself. The thread
						// stops before its next read and still sends message 2, with arg1 0.
						cancelUpdate = true;
					}
				}).create();
		mDownloadDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean done = false;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(HttpUtil.Url + "vpgame.apk").openConnection();
					long length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					apkFile = new File(mContext.getExternalCacheDir(), "vpgame.apk");
					FileOutputStream fos = new FileOutputStream(apkFile);
					byte[] buf = new byte[4096];
					long count = 0;
					int n;
					while (!cancelUpdate && (n = is.read(buf)) > 0) {
						fos.write(buf, 0, n);
						count += n;
						// The percentage of the Content-Length header: 2,048,000 of 4,096,000
						// bytes gives 50. count is a long, so count * 100 doesn't overflow for
						// large files.
						mHandler.obtainMessage(1, (int) (count * 100 / length), 0).sendToTarget();
					}
					fos.close();
					is.close();
					done = !cancelUpdate;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached after an exception as well, so the progress dialog gets dismissed.
				mHandler.obtainMessage(2, done ? 1 : 0, 0).sendToTarget();
			}
		}).start();
	}
}
