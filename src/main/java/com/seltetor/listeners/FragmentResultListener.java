package com.seltetor.listeners;

import java.io.Serializable;

/**
 * Receives what a screen opened for a choice returns: a result, or a clear.
 */
public interface FragmentResultListener extends Serializable {
	void onResult(Object data);

	void onClear();
}
