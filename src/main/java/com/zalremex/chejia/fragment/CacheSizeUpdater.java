/*
 * Runs on the UI thread and shows the fragment's cacheSize in its text view with an M suffix.
 */
package com.zalremex.chejia.fragment;

class CacheSizeUpdater implements Runnable {

    final CacheSizeThread thread;

    CacheSizeUpdater(CacheSizeThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.fragment.cacheText.setText(thread.fragment.cacheSize + "M");
    }
}
