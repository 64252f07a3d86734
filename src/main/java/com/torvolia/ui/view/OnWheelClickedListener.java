package com.torvolia.ui.view;

/**
 * Only the item index is passed, so listeners map it to their own data.
 */
public interface OnWheelClickedListener {

	/**
	 * Callback method to be invoked when item clicked
	 * @param wheel the wheel view
	 * @param itemIndex the index of clicked item
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
