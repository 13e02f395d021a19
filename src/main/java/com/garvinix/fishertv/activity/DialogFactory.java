/*
 * Builds a progress dialog showing tip that the user can cancel with back; it is returned unshown,
 * so the caller must show and dismiss it.
 */
package com.garvinix.fishertv.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class DialogFactory {

	/**
	 * 请求中的等待对话框
	 */
	public static Dialog creatRequestDialog(Context context, String tip) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(tip);
		dialog.setCancelable(true);
		return dialog;
	}
}
