package com.bribetia.vpgame.common;

import java.util.Arrays;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;

/**
 * An action sheet at the bottom of the screen: the items, then a cancel entry.
 */
public class MMAlert {

	public interface OnAlertSelectId {
		/** whichButton is the item's index, or items.length for the cancel entry. */
		void onClick(int whichButton);
	}

	/** title may be null; exit is the cancel entry's text, "取消" when null. */
	public static Dialog showAlertIOS(Context context, String title, String[] items, String exit,
			final OnAlertSelectId alertDo) {
		String[] entries = Arrays.copyOf(items, items.length + 1);
		entries[items.length] = exit == null ? "取消" : exit;
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title)
				.setItems(entries, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						alertDo.onClick(which);
					}
				}).create();
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
		return dialog;
	}
}
