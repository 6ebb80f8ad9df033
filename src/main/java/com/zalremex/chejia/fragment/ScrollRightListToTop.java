/*
 * When run, scrolls the fragment's model list back to its first row.
 */
package com.zalremex.chejia.fragment;

class ScrollRightListToTop implements Runnable {
    final SelectCarFragment fragment;

    ScrollRightListToTop(SelectCarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.modelListView.setSelection(0);
    }
}
