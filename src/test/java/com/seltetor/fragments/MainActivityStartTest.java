/*
 * Launches MainActivity against the local test backend and checks that it opens on the login
 * screen with the tab menu shown and the title Welcome. It then draws the window into a bitmap and
 * saves it as a PNG. Native graphics mode makes drawing produce real pixels, and the Config
 * qualifiers fix the screen size and density.
 */
package com.seltetor.fragments;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.seltetor.AppTestSupport;
import com.seltetor.R;
import com.seltetor.fragments.welcome.LoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The start command: starts the backend stand-in, opens MainActivity and writes its first screen
 * to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h760dp-xhdpi")
public class MainActivityStartTest {

	@Test
	public void opensOnLoginAndWritesScreenPng() throws Exception {
		MainActivity activity = AppTestSupport.launch();
		assertTrue(AppTestSupport.currentScreen(activity) instanceof LoginFragment);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tab_menu).getVisibility());
		assertEquals("Welcome", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());

		View decor = activity.getWindow().getDecorView();
		// An unlaid-out decor view has zero width, and createBitmap rejects a zero size. It is
		// laid out at 800 by 1520 pixels, which at xhdpi's factor of 2 is the configured 400 by
		// 760 dp.
		if (decor.getWidth() == 0) {
			decor.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(1520, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
		}
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/start-screen.png");
		// mkdirs creates target when missing; without it the FileOutputStream would fail to open.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// A nonzero file length shows the PNG encoder wrote data.
		assertTrue(png.length() > 0);
	}
}
