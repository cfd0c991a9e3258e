/*
 * An immutable flag, fixed by the constructor, telling whether the screen's tiles are transparent.
 */
package com.seltetor.models;

/**
 * Per-screen display settings returned by Utils.applyScreenSettings.
 */
public class ScreenConfig {
	private boolean hasTransparentTiles;

	public ScreenConfig(boolean hasTransparentTiles) {
		this.hasTransparentTiles = hasTransparentTiles;
	}

	public boolean getHasTransparentTiles() {
		return hasTransparentTiles;
	}
}
