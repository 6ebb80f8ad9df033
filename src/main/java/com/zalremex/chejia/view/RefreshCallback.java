package com.zalremex.chejia.view;

/**
 * Told by MMPullDownView to load more (older) rows.
 */
public interface RefreshCallback {
    void onRefresh();
}
