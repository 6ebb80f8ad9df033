/*
 * Lists the user's saved cars in a SwipeListView, showing name, registration date with mileage,
 * price and photo for each. getView reuses rows through MyCarViewHolder and lets the parent list
 * reset the reused row before bindCar fills it. Delete clicks go by position to an
 * OnCarDeleteListener. Taps on the edit area come back to this adapter's onClick, which reads the
 * position from the view's tag and passes the car to the CarSelectListener.
 */
package com.zalremex.chejia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zalremex.chejia.R;
import com.zalremex.chejia.bean.MyCars;
import com.zalremex.chejia.listener.CarSelectListener;
import com.zalremex.chejia.util.LocalDbUtils;
import com.zalremex.chejia.view.SwipeListView;

import java.util.ArrayList;

public class MyCarsAdapter extends BaseChejiaAdapter implements
        View.OnClickListener {
    private boolean swipeEnabled = true;
    private LayoutInflater layoutInflater;
    OnCarDeleteListener deleteListener;

    public MyCarsAdapter(Context context, ArrayList<MyCars> list) {
        super(context, list);
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The default image covers empty URLs, failed loads and the time while loading.
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.sub_default_img).showImageOnFail(R.drawable.sub_default_img)
                .showImageOnLoading(R.drawable.sub_default_img).build();
    }

    public void setDeleteListener(OnCarDeleteListener listener) {
        deleteListener = listener;
    }

    @Override
    public void setItems(ArrayList items, boolean clear) {
        super.setItems(items, clear);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Row id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MyCars carinfo = (MyCars) getItem(position);
        MyCarViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.my_car_item, parent, false);
            holder = new MyCarViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyCarViewHolder) convertView.getTag();
        }
        ((SwipeListView) parent).recycle(convertView, position);
        bindCar(holder, carinfo, position);

        return convertView;
    }

	/**
	 * Turns a slash-separated date into Chinese units: "a/b" becomes "a年b月", and "a/b/c" adds
	 * "c日". Parts past the third are dropped, and a null or slash-free string comes back
	 * unchanged.
	 */
	public String formatCardTime(String time) {
		String res = time;
		if (time != null && time.contains("/")) {
			String vels[] = time.split("/");
			res = vels[0] + "年" + vels[1] + "月";
			if (vels.length > 2) {
				res += vels[2] + "日";
			}
		}
		return res;
	}

    private void bindCar(MyCarViewHolder holder, MyCars car, int position) {
        // The name is looked up again from the local database on each bind and stored back on the
        // bean, overwriting any earlier name.
        car.name = LocalDbUtils.getCarFullName(car.model_simple_id);
        holder.nameText.setText(car.name);
        // A null km, or an exception from formatCardTime, is caught here. The date/mileage text is
        // then cleared, so a recycled row does not keep the previous car's.
        try {
            holder.dateMilesText.setText(formatCardTime(car.card_time) + " | " + car.km.trim() + "万公里");
        } catch (Exception e) {
            e.printStackTrace();
            holder.dateMilesText.setText("");
        }
        // A price of exactly zero shows the no-estimate text; otherwise the float is shown
        // followed by 万.
        if (0.0f == car.price) {
            holder.priceText.setText("暂无估价");
        } else {
            holder.priceText.setText(car.price + "万");
        }

        // Both click targets get this bind's position: the delete listener holds it, and the edit
        // area carries it as its tag for onClick.
        holder.deleteButton.setOnClickListener(new DeleteCarClickListener(this, position));
        holder.editLayout.setTag(position);
        holder.editLayout.setOnClickListener(this);
        imageLoader.displayImage(car.photo, holder.photoView, this.displayOptions);
    }

    static class MyCarViewHolder {
        TextView dateMilesText;
        TextView nameText;
        TextView priceText;
        ImageView photoView;
        public ImageButton deleteButton;
        ImageView iconView;
        View editLayout;

        public MyCarViewHolder(View v) {
            photoView = (ImageView) v.findViewById(R.id.rate_history_img);
            nameText = (TextView) v.findViewById(R.id.rate_history_name);
            dateMilesText = (TextView) v.findViewById(R.id.rate_history_date_miles);
            priceText = (TextView) v.findViewById(R.id.rate_history_price);
            deleteButton = (ImageButton) v.findViewById(R.id.action_del);
            iconView = (ImageView) v.findViewById(R.id.icon);
            editLayout = v.findViewById(R.id.my_car_item_editlayout);
        }
    }

    public interface OnCarDeleteListener {
        public void onDeleteClick(int position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_car_item_editlayout:
                Object arg = v.getTag();
                if (arg != null) {
                    // The tag was set by bindCar, so it is the Integer position of the row last
                    // bound to this view.
                    int position = (Integer) arg;
                    MyCars car = (MyCars) this.getItem(position);
                    if (actionListener != null) {
                        actionListener.onCarSelected(car, position);
                    }
                }
                break;

            default:
                break;
        }
    }

    private CarSelectListener actionListener;

    public void setActionListener(CarSelectListener listener) {
        actionListener = listener;
    }

}
