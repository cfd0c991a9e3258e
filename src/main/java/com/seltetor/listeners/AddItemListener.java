package com.seltetor.listeners;

/**
 * Receives the text entered in Prompt.showEditTextDialog.
 */
public interface AddItemListener {
	void onAddItem(String text);
}
