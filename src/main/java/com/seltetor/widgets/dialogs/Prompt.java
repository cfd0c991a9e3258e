/*
 * Builds each dialog with an AlertDialog.Builder, adds an OK button and sometimes a Cancel button,
 * and shows it through show(). show() returns the dialog already on screen, so a caller can
 * dismiss it. OK callbacks go through okHandler, which turns the dialog's click into a
 * View.OnClickListener call that receives the OK button's view. Cancel has no listener, so it only
 * closes the dialog.
 */
package com.seltetor.widgets.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.seltetor.listeners.AddItemListener;

/**
 * Message, confirm and text-entry dialogs. An OK listener receives the dialog's OK button.
 */
public class Prompt {

	public static AlertDialog showDialog(Context context, String title, String message) {
		// A null onOk means OK just closes the dialog.
		return showDialog(context, title, message, null);
	}

	public static AlertDialog showDialog(Context context, String title, String message, final View.OnClickListener onOk) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
		builder.setPositiveButton(android.R.string.ok, okHandler(onOk));
		return show(builder);
	}

	public static AlertDialog showOkCancelDialog(Context context, String title, String message, View.OnClickListener onOk) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
		builder.setPositiveButton(android.R.string.ok, okHandler(onOk));
		builder.setNegativeButton(android.R.string.cancel, null);
		return show(builder);
	}

	public static AlertDialog showEditTextDialog(Context context, String title, AddItemListener listener) {
		return showEditTextDialog(context, title, null, listener);
	}

	public static AlertDialog showEditTextDialog(Context context, String title, String hint, final AddItemListener listener) {
		// The OK listener captures this EditText, so the text is read when OK is clicked, not when
		// the dialog is built.
		final EditText input = new EditText(context);
		input.setHint(hint);
		input.setSingleLine(true);
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setView(input);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The listener gets the text as typed, which may be empty; with a null listener,
				// OK only closes the dialog.
				if (listener != null)
					listener.onAddItem(input.getText().toString());
			}
		});
		builder.setNegativeButton(android.R.string.cancel, null);
		return show(builder);
	}

	private static DialogInterface.OnClickListener okHandler(final View.OnClickListener onOk) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The cast holds because okHandler is only attached to AlertDialogs built here.
				// Here which is the positive button id, so getButton returns the OK view.
				if (onOk != null)
					onOk.onClick(((AlertDialog) dialog).getButton(which));
			}
		};
	}

	private static AlertDialog show(AlertDialog.Builder builder) {
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}
}
