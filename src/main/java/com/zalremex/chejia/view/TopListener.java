package com.zalremex.chejia.view;

/**
 * Tells MMPullDownView whether its list shows its first row at the top, so a pull down may begin.
 */
public interface TopListener {
    boolean isAtTop();
}
