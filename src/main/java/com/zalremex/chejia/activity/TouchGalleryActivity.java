/*
 * Shows images full-screen in a swipeable GalleryViewPager. The images come from an optional
 * single URL extra followed by an optional list extra, and the pager opens at the pos index.
 * delete and retry both finish with RESULT_OK; retry also puts the URL in the result intent's
 * action.
 */
package com.zalremex.chejia.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.R;
import com.zalremex.chejia.adapter.ChatImagePagerAdapter;
import com.zalremex.chejia.view.GalleryViewPager;

import java.util.ArrayList;
import java.util.List;

public class TouchGalleryActivity extends BaseActivity{

	/**
	 * The adapter is given this same list, and onIntentData refills it in place.
	 */
	private List<String> images = new ArrayList<String>();
	private TextView titleView;
	private ChatImagePagerAdapter galleryAdapter;
	private GalleryViewPager viewPager;
	private int position;
	private String url;
	private View deleteButton;

	@Override
    public void initView() {
        setContentView(R.layout.touchgallery);
    }
	
	@Override
	public void initListener() {
		galleryAdapter = new ChatImagePagerAdapter(this, images);
		titleView = (TextView) findViewById(R.id.header_title_text);
		galleryAdapter.setOnImageClickListener(new GalleryClickListener(this));
		viewPager = (GalleryViewPager) findViewById(R.id.gallery_viewer);
		// Keeps one page on each side of the current one alive.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setAdapter(galleryAdapter);
		// position must already be set from the intent, where it defaults to 0.
		viewPager.setCurrentItem(position);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onIntentData(Intent intent) {
		// Cleared first so that a repeated call does not append to the old images.
		images.clear();
		url = intent.getStringExtra("URL");
		if (!TextUtils.isEmpty(url)) {
			images.add(url);
			// The f extra shows the retry control for the single URL; without a URL, the retry
			// view is left as the layout sets it.
			if (intent.getBooleanExtra("f", false)) {
				findViewById(R.id.retry).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.retry).setVisibility(View.GONE);
			}
		}
		// List images follow the URL image, so with both present, pos 1 is the first list item.
		ArrayList<String> extra = intent.getStringArrayListExtra("list");
		if (extra != null) {
			deleteButton = findViewById(R.id.delete);
			// Passing a list hides the delete control.
			deleteButton.setVisibility(View.GONE);
			images.addAll(extra);
		}
		if(galleryAdapter != null){
			galleryAdapter.notifyDataSetChanged();
		}
		position = intent.getIntExtra("pos", 0);
	}

	@Override
	public void onClickById(int id) {
		
	}

	public void delete(View v) {
		setResult(Activity.RESULT_OK);
		finish();
	}
	
	public void retry(View view) {
		Intent intent = new Intent();
		intent.setAction(url);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

}
