/*
 * Shows chat images in a full-screen pager. onIntentData splits the "URL" extra on "|" into the
 * image list and reads the start page from "pos", then initListener builds the adapter and jumps
 * to that page.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.view.View;

import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.R;
import com.zalremex.chejia.adapter.ChatImagePagerAdapter;
import com.zalremex.chejia.view.GalleryViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChatBigImageActivity extends BaseActivity {

	private int position;
	private List<String> imageUrls = new ArrayList<String>();
	private GalleryViewPager galleryPager;

	@Override
	public void initView() {
		setContentView(R.layout.big_img_chat);
	}

	@Override
	public void initListener() {
		// The adapter keeps the list it is given, so onIntentData must run first; otherwise the
		// pager shows the empty initial list.
		ChatImagePagerAdapter mImagePagerAdapter = new ChatImagePagerAdapter(this,
				imageUrls);
		galleryPager = (GalleryViewPager) findViewById(R.id.gallery_viewer);
		// Keeps one page on each side of the current page alive.
		galleryPager.setOffscreenPageLimit(1);
		galleryPager.setAdapter(mImagePagerAdapter);
		galleryPager.setCurrentItem(position);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onIntentData(Intent intent) {
		String url = intent.getStringExtra("URL");
		if (url != null) {
			// split takes a regex, so the bar is escaped. "a.jpg|b.jpg" gives two pages; a string
			// with no bar gives one.
			String[] urls= url.split("\\|");
			if (urls != null) {
				imageUrls = Arrays.asList(urls);
			}
		}
		position = intent.getIntExtra("pos", 0);
	}

	@Override
	public void onClickById(int viewId) {

	}

	public void save(View v) {
	}
}
