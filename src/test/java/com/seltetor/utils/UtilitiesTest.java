/*
 * Checks helpers from the utils package under Robolectric. It covers the bundled typefaces on the
 * styled text view, itinerary date formatting and parsing, and file writing and reading. It also
 * covers saving a base64 data URL to a file and looking up a MIME type.
 */
package com.seltetor.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.seltetor.widgets.GDTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

	/**
	 * Robolectric's application, which supplies the files directory and the fonts these helpers
	 * load.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void styledViewsUseTheBundledFonts() {
		GDTextView text = new GDTextView(context, null);
		// assertSame shows the getter returns the very object the view holds, so the typeface is
		// reused rather than loaded again.
		assertSame(TypefaceUtils.GDTypeface.getProximaNovaRegular(context), text.getTypeface());

		TypefaceUtils.setTypeface(context, text, TypefaceUtils.GDTypeface.STREAMLINE);
		assertSame(TypefaceUtils.GDTypeface.getStreamline(context), text.getTypeface());
		// An unknown font leaves the typeface as it is.
		TypefaceUtils.setTypeface(context, text, "fonts/none.ttf");
		assertSame(TypefaceUtils.GDTypeface.getStreamline(context), text.getTypeface());
	}

	@Test
	public void itineraryDatesFormatAndParse() {
		String header = "Tue / Mar 05, 2024";
		// A header round-trips through parse and format with one pattern. The second overload
		// reformats a string, and d drops the leading zero of 05.
		assertEquals(header, DateUtils.getDateString(
				DateUtils.getDateFromString(header, "EEE / MMM dd, yyyy"), "EEE / MMM dd, yyyy", Locale.ENGLISH));
		assertEquals("Mar 5 2024", DateUtils.getDateString(header, "EEE / MMM dd, yyyy", "MMM d yyyy"));
		// A string that does not match gives null, and an empty string once formatted.
		assertNull(DateUtils.getDateFromString("not a date", "EEE / MMM dd, yyyy"));
		assertEquals(StringUtils.EMPTY, DateUtils.getDateString("not a date", "EEE / MMM dd, yyyy", "MMM d yyyy"));
	}

	@Test
	public void filesAreWrittenReadAndTyped() throws Exception {
		File file = new File(context.getFilesDir(), "note.txt");
		// Non-ASCII text shows that writing and reading use the same encoding.
		FileUtils.writeTextFile(file, "Café № 5");
		assertEquals("Café № 5", FileUtils.readTextFile(file));
		FileUtils.writeTextFile(file, new byte[] {1, 2, 3});
		assertArrayEquals(new byte[] {1, 2, 3}, FileUtils.readTextFileBytes(file));

		// The data URL is decoded into a new file in the public Downloads folder, named with the
		// extension of its MIME type.
		String path = FileUtils.createAndSaveFileFromBase64Url(context, "data:application/pdf;base64,JVBERi0=");
		File saved = new File(path);
		assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), saved.getParentFile());
		assertTrue(saved.getName().endsWith(".pdf"));
		assertEquals("%PDF-", FileUtils.readTextFile(saved));

		// Robolectric's MimeTypeMap starts empty, so the pdf mapping is added before getMimeType
		// can resolve it.
		Shadows.shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
		assertEquals("application/pdf", FileUtils.getMimeType(context, Uri.fromFile(saved)));
	}
}
