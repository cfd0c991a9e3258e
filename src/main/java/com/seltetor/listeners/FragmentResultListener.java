package com.seltetor.listeners;

import java.io.Serializable;

/**
 * Receives what a screen or widget hands back: a result, or that the choice was cleared.
 */
public interface FragmentResultListener extends Serializable {
	void onResult(Object result);

	void onClear();
}
