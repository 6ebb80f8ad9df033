/*
 * Ends a cache clear on the UI side: it closes the thread's dialog, shows a toast and resets the
 * cache size and its label to zero.
 */
package com.zalremex.chejia.fragment;

class CacheClearTask implements Runnable
{
	final ClearCacheThread thread;

	CacheClearTask(ClearCacheThread cacheClearThread)
	{
		this.thread = cacheClearThread;
	}

	@Override
	public void run()
	{
		this.thread.dialog.dismiss();
		this.thread.outer.activity.showToast("缓存清理成功!");
		this.thread.outer.fragment.cacheSize = 0;
		this.thread.outer.fragment.cacheText.setText("0.0M");
	}
}
