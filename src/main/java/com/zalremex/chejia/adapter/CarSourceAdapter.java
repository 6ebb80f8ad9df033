/*
 * Shows a list of car-source posts, each with a description, a date and a grid of photos loaded
 * through the image loader. getView reuses rows via CarSourceViewHolder, whose clearContent
 * empties a row before bindView refills it, so a recycled row never keeps old photos. One shared
 * item listener is attached to each new row, and each photo gets its own PhotoClickListener
 * carrying the list and its index.
 */
package com.zalremex.chejia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zalremex.chejia.R;
import com.zalremex.chejia.bean.CarSourceBean;
import com.zalremex.chejia.util.ScreenUtil;
import com.zalremex.chejia.view.GridImgView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CarSourceAdapter extends BaseChejiaAdapter {
    OnPhotoClickListener photoListener;

    public CarSourceAdapter(Context context) {
        super(context);
        // The load delay is 80 × ScreenUtil.density milliseconds, for example 160 ms at density 2.
        // The default picture shows both while loading and on failure.
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnLoading(R.drawable.defult_pic)
                .showImageOnFail(R.drawable.defult_pic).cacheOnDisk(true)
                .delayBeforeLoading((int) (80 * ScreenUtil.density))
                .build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        CarSourceViewHolder viewHolder;
        if (convertView == null) {
            view = inflater.inflate(R.layout.appr_detail_carsource_item, null);
            viewHolder = new CarSourceViewHolder(view);
            view.setTag(viewHolder);
            // The shared listener is set only when a row is inflated, since it does not depend on
            // the item.
            view.setOnClickListener(itemClickListener);
        } else {
            viewHolder = (CarSourceViewHolder) convertView.getTag();
        }
        CarSourceBean carState = (CarSourceBean) getItem(position);
        bindView(viewHolder, carState);
        return view;
    }

    private void bindView(CarSourceViewHolder holder, CarSourceBean car) {
        holder.clearContent();
        holder.desText.setText(car.des);
        holder.timeText.setText(formatTime(car.time));
        loadImages(car.car_imgs, holder.gridView);
    }

    /**
     * time is in seconds since the epoch. Multiplying by 1000 gives the milliseconds Date expects,
     * and the result is formatted as year-month-day in the device's default time zone.
     */
    public static String formatTime(long time){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        date.setTime(time * 1000);
        return formatter.format(date);
    }

    private View.OnClickListener itemClickListener = new CarSourceItemClickListener(this);

    private void loadImages(ArrayList<String> imageList, GridImgView gridView) {
        // A null or empty list hides the grid. Otherwise one centre-cropped ImageView per URL is
        // appended, so clearContent must have emptied the grid first.
        if (imageList != null && !imageList.isEmpty()) {
            gridView.setVisibility(View.VISIBLE);
            for (int i = 0; i < imageList.size(); i++) {
                ImageView photoView = new ImageView(context);
                photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageLoader.displayImage(imageList.get(i), photoView, displayOptions);
                gridView.addView(photoView);
                photoView.setOnClickListener(new PhotoClickListener(this, imageList, i));
            }
        } else {
            gridView.setVisibility(View.GONE);
        }
        gridView.requestLayout();
    }

    public class CarSourceViewHolder {
        public TextView timeText;
        public TextView desText;
        public GridImgView gridView;

        public CarSourceViewHolder(View root) {
            timeText = (TextView) root.findViewById(R.id.my_car_source_item_time);
            desText = (TextView) root.findViewById(R.id.my_car_source_item_des_text);
            gridView = (GridImgView) root.findViewById(R.id.my_car_source_item_grid);
        }

        public void clearContent() {
            timeText.setText("");
            desText.setText("");
            gridView.clearImages();
        }
    }

    public interface OnPhotoClickListener {
        public void onPhotoClick(String url);
    }
}
