/*
 * Loads font files from the app's assets on first request and keeps each resulting Typeface in a
 * static field. Later calls reuse that one object per font for the life of the process.
 * setTypeface takes one of the path constants, picks the matching getter and applies its Typeface
 * to a TextView.
 */
package com.seltetor.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class TypefaceUtils {
	/**
	 * Each getter checks its own field and calls createFromAsset only while that field is null,
	 * and the Context is read only on that first load. The literal paths in the getters equal the
	 * constants, so a constant and its getter must change together.
	 */
	public static class GDTypeface {
		private static Typeface proximaNovaBold;
		private static Typeface proximaNovaSBold;
		private static Typeface proximaNovaRegular;
		private static Typeface proximaNovaLight;
		private static Typeface proximaNovaCondensedSBold;
		private static Typeface proximaNovaCondensedRegular;
		private static Typeface streamline;

		public static final String PROXIMA_NOVA_BOLD = "fonts/ProximaNova-Bold.otf";
		public static final String PROXIMA_NOVA_SBOLD = "fonts/ProximaNova-Sbold.otf";
		public static final String PROXIMA_NOVA_REGULAR = "fonts/ProximaNova-Reg.otf";
		public static final String PROXIMA_NOVA_LIGHT = "fonts/ProximaNova-Light.otf";
		public static final String PROXIMA_NOVA_CONDENSED_SBOLD = "fonts/ProximaNovaCondensed-Semibold.otf";
		public static final String PROXIMA_NOVA_CONDENSED_REGULAR = "fonts/ProximaNovaCondensed-Regular.ttf";
		public static final String STREAMLINE = "fonts/Streamline.ttf";
		
		public static Typeface getProximaNovaBold(Context context) {
			if (proximaNovaBold == null) {
				// createFromAsset throws a RuntimeException if the asset is missing. The field
				// then stays null, so the next call tries the load again.
				proximaNovaBold = Typeface.createFromAsset(context.getAssets(),
						 "fonts/ProximaNova-Bold.otf");
			}
			return proximaNovaBold;
		}
		
		public static Typeface getProximaNovaSBold(Context context) {
			if (proximaNovaSBold == null) {
				proximaNovaSBold = Typeface.createFromAsset(context.getAssets(),
						"fonts/ProximaNova-Sbold.otf");
			}
			return proximaNovaSBold;
		}

		public static Typeface getProximaNovaRegular(Context context) {
			if (proximaNovaRegular == null) {
				proximaNovaRegular = Typeface.createFromAsset(
						context.getAssets(), "fonts/ProximaNova-Reg.otf");
			}
			return proximaNovaRegular;
		}

		public static Typeface getProximaNovaLight(Context context) {
			if (proximaNovaLight == null) {
				proximaNovaLight = Typeface.createFromAsset(context.getAssets(),
							"fonts/ProximaNova-Light.otf");
			}
			return proximaNovaLight;
		}
		
		public static Typeface getProximaNovaCondensedSBold(Context context) {
			if (proximaNovaCondensedSBold == null) {
				proximaNovaCondensedSBold = Typeface.createFromAsset(context.getAssets(),
							"fonts/ProximaNovaCondensed-Semibold.otf");
			}
			return proximaNovaCondensedSBold;
		}
		
		public static Typeface getProximaNovaCondensedRegular(Context context) {
			if (proximaNovaCondensedRegular == null) {
				proximaNovaCondensedRegular = Typeface.createFromAsset(context.getAssets(),
							"fonts/ProximaNovaCondensed-Regular.ttf");
			}
			return proximaNovaCondensedRegular;
		}
		
		public static Typeface getStreamline(Context context) {
			if (streamline == null) {
				streamline = Typeface.createFromAsset(context.getAssets(),
							"fonts/Streamline.ttf");
			}
			return streamline;
		}
	}
	
	
	/**
	 * Does nothing for a null TextView or for a font string that matches no constant, leaving the
	 * view's current typeface in place.
	 */
	public static void setTypeface(Context context, TextView tv, String font) {
		
		if (tv == null) 
			return;
		
		// Calls equals on the constant, so a null font fails every test without throwing. For
		// example, STREAMLINE fails the first six checks and then sets the typeface from
		// getStreamline.
		if (GDTypeface.PROXIMA_NOVA_BOLD.equals(font))
			tv.setTypeface(GDTypeface.getProximaNovaBold(context));
		else if (GDTypeface.PROXIMA_NOVA_SBOLD.equals(font))
			tv.setTypeface(GDTypeface.getProximaNovaSBold(context));
		else if (GDTypeface.PROXIMA_NOVA_REGULAR.equals(font))
			tv.setTypeface(GDTypeface.getProximaNovaRegular(context));
		else if (GDTypeface.PROXIMA_NOVA_LIGHT.equals(font))
			tv.setTypeface(GDTypeface.getProximaNovaLight(context));
		else if (GDTypeface.PROXIMA_NOVA_CONDENSED_SBOLD.equals(font))
			tv.setTypeface(GDTypeface.getProximaNovaCondensedSBold(context));
		else if (GDTypeface.PROXIMA_NOVA_CONDENSED_REGULAR.equals(font))
			tv.setTypeface(GDTypeface.getProximaNovaCondensedRegular(context));
		else if (GDTypeface.STREAMLINE.equals(font))
			tv.setTypeface(GDTypeface.getStreamline(context));
	}
	
}
