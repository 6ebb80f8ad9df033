/*
 * When run, scrolls the fragment's series list back to its first row.
 */
package com.zalremex.chejia.fragment;

class ScrollLeftListToTop implements Runnable {
    final SelectCarFragment fragment;

    ScrollLeftListToTop(SelectCarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.seriesListView.setSelection(0);
    }
}
