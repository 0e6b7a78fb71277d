package com.bribetia.vpgame.common;

import android.app.Dialog;
import android.content.Context;

/**
 * A plain Dialog with the given theme; callers set its content view.
 */
public class MyAlertDialog extends Dialog {

	public MyAlertDialog(Context context, int theme) {
		super(context, theme);
	}
}
