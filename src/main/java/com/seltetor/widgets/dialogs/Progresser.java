package com.seltetor.widgets.dialogs;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One progress dialog at a time. close() is safe when nothing is showing.
 */
public class Progresser {
	private static ProgressDialog dialog;

	public static void show(Context context, String message) {
		close();
		try {
			dialog = ProgressDialog.show(context, null, message, true, false);
		} catch (RuntimeException e) {
			dialog = null;
		}
	}

	public static boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public static void close() {
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (RuntimeException e) {
				// the window is already gone
			}
			dialog = null;
		}
	}
}
