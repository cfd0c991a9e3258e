package com.seltetor.sdk;

import com.seltetor.widgets.dialogs.Progresser;

/**
 * Callback whose default failure handling closes the progress dialog.
 */
public abstract class DefaultHttpCallback implements HttpCallback {
	@Override
	public abstract void onSuccess(ModelResult result);

	@Override
	public void onFailure(int statusCode, String body) {
		Progresser.close();
	}
}
