package com.zalremex.chejia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalremex.chejia.R;

import java.util.List;

/**
 * One page per image address, shown whole on black. It reads the list it was given, so a caller
 * that changes the list calls notifyDataSetChanged.
 */
public class ChatImagePagerAdapter extends PagerAdapter {
	private final Context context;
	private final List<String> urls;
	private View.OnClickListener imageClickListener;
	private final DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
			.showImageOnLoading(R.drawable.defult_pic).showImageOnFail(R.drawable.defult_pic).build();

	public ChatImagePagerAdapter(Context context, List<String> urls) {
		this.context = context;
		this.urls = urls;
	}

	public void setOnImageClickListener(View.OnClickListener listener) {
		imageClickListener = listener;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(context);
		image.setBackgroundColor(Color.BLACK);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setOnClickListener(imageClickListener);
		ImageLoader.getInstance().displayImage(urls.get(position), image, options);
		container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Pages are rebuilt on a data change, since the list may hold other addresses now.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
