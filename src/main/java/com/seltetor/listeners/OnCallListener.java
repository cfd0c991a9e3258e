package com.seltetor.listeners;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * OK handler of the call confirmation: opens the dialer with the phone number.
 */
public class OnCallListener implements View.OnClickListener {
	private final Context context;
	private final String phone;

	public OnCallListener(Context context, String phone) {
		this.context = context;
		this.phone = phone;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(phone)));
		context.startActivity(intent);
	}
}
