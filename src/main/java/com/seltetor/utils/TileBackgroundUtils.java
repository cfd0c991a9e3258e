package com.seltetor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;

import com.seltetor.models.MenuItem;
import com.seltetor.widgets.RectButton;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a tile's background image and sets it on the tile. When colorFirst is set the tile
 * shows the item's background colour until the image arrives (and keeps it when there is none).
 * A tile that shows its label gets the colour laid half-transparent over the image, so the label
 * stays readable.
 */
public class TileBackgroundUtils extends AsyncTask<String, Void, Bitmap> {
	private final RectButton button;
	private final MenuItem item;
	private final boolean colorFirst;

	public TileBackgroundUtils(RectButton button, MenuItem item, boolean colorFirst) {
		this.button = button;
		this.item = item;
		this.colorFirst = colorFirst;
	}

	@Override
	protected void onPreExecute() {
		if (colorFirst)
			button.setBgColor(backgroundColor());
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		if (urls == null || urls.length == 0 || StringUtils.isEmpty(urls[0]))
			return null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			try (InputStream in = conn.getInputStream()) {
				return BitmapFactory.decodeStream(in);
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap == null)
			return;
		Drawable image = new BitmapDrawable(button.getResources(), bitmap);
		if (item.getDisplayTileLabel()) {
			ColorDrawable shade = new ColorDrawable(backgroundColor());
			shade.setAlpha(128);
			button.setBackground(new LayerDrawable(new Drawable[]{image, shade}));
		} else {
			button.setBackground(image);
		}
	}

	private int backgroundColor() {
		return Color.parseColor(item.getBackgroundColor());
	}
}
