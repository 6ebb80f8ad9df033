package com.zalremex.chejia.view;

/**
 * Tells MMPullDownView whether its list shows its last row.
 */
public interface BottomListener {
    boolean isAtBottom();
}
