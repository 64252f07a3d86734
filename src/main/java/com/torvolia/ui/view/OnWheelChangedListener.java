package com.torvolia.ui.view;

/**
 * Gets both the old and new index, so listeners need not track the previous value.
 */
public interface OnWheelChangedListener {
    /**
     * Callback method to be invoked when current item changed
     * @param wheel  the wheel view
     * @param oldValue the old value of current item
     * @param newValue the new value of current item
     */
    void onChanged(final WheelView wheel, int oldValue, int newValue);
}
