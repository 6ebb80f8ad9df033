package com.zalremex.chejia.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalremex.chejia.R;

/**
 * Home banner pages. The pager only ever moves forward, so the adapter reports a count that is never
 * reached and shows the four banner images in turn (item 9 shows image 1, as the page dots do).
 */
public class BannerAdapter extends PagerAdapter {
    private static final int[] IMAGES = {R.drawable.main_banner1, R.drawable.main_banner2,
            R.drawable.main_banner3, R.drawable.main_banner4};
    private final Context context;

    public BannerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setImageResource(IMAGES[position % IMAGES.length]);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
