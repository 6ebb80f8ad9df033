/*
 * Lists appraisers with avatar, name, online state, description, number of answers and a praise
 * score. getView reuses rows through AppraiserViewHolder and calls clearContent before
 * bindAppraiser, so a recycled row starts blank. Tapping an avatar opens that appraiser's centre
 * through AppraiserClickListener.
 */
package com.zalremex.chejia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zalremex.chejia.R;
import com.zalremex.chejia.bean.AppraiserBean;
import com.zalremex.chejia.util.ScreenUtil;

import java.util.Random;

public class OnlineAppraiserAdapter extends BaseChejiaAdapter {
    private LayoutInflater layoutInflater;

    public OnlineAppraiserAdapter(Context context) {
        super(context);
        layoutInflater = LayoutInflater.from(context);
        // Avatars are drawn with a corner radius of 36dp rounded up to whole pixels, for example
        // 54 px at density 1.5, and a margin of 2 px. The default header shows for empty URLs,
        // failures and while loading.
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).considerExifParams(true).showImageForEmptyUri(R.drawable.pc_default_header)
                .showImageOnFail(R.drawable.pc_default_header).showImageOnLoading(R.drawable.pc_default_header)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer((int) Math.ceil(36 * ScreenUtil.density), 2))
                .build();

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        AppraiserViewHolder holder;
        if (convertView == null) {
            view = layoutInflater.inflate(R.layout.rate_online_item, null);
            holder = new AppraiserViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (AppraiserViewHolder) convertView.getTag();
        }
        holder.clearContent();
        AppraiserBean appraiser = (AppraiserBean) getItem(position);
        holder.bindAppraiser(appraiser);
        return view;
    }

    public class AppraiserViewHolder {
        // owning adapter, used by click listeners to reach its context
        final OnlineAppraiserAdapter adapter = OnlineAppraiserAdapter.this;
        private TextView nameText;
        private TextView stateText;
        private TextView dateMilesText;
        private TextView solvedText;
        private TextView praiseText;
        private ImageView photoView;
        private View offlineCover;

        public AppraiserViewHolder(View root) {
            photoView = (ImageView) root.findViewById(R.id.rate_online_img);
            nameText = (TextView) root.findViewById(R.id.rate_online_name);
            stateText = (TextView) root.findViewById(R.id.rate_online_state);
            dateMilesText = (TextView) root.findViewById(R.id.rate_online_date_miles);
            solvedText = (TextView) root.findViewById(R.id.rate_online_has_sovled);
            praiseText = (TextView) root.findViewById(R.id.rate_online_praise);
            offlineCover = root.findViewById(R.id.offline_cover);
        }

        public void bindAppraiser(AppraiserBean appraiser) {
            // clearContent does not reset the avatar; displayImage replaces it and shows the
            // default header while loading.
            imageLoader.displayImage(appraiser.get_img(), photoView, displayOptions);
            nameText.setText(appraiser.get_name());
            // An online value of 1 enables the state text and hides the offline cover, and 2
            // disables the text and shows the cover. Any other value keeps the blank state that
            // clearContent set.
            if (appraiser.get_online() == 1) {
                stateText.setEnabled(true);
                offlineCover.setVisibility(View.GONE);
            } else if (appraiser.get_online() == 2) {
                stateText.setEnabled(false);
                offlineCover.setVisibility(View.VISIBLE);
            }
            dateMilesText.setText(appraiser.get_describe());
            solvedText.setText("" + appraiser.get_answerNum());

            // When the review is the string "NaN", a score from 71 to 90 is shown, since
            // nextInt(20) yields 0 to 19. The score is drawn again on every bind, so the same row
            // may show a new value after scrolling.
            if ("NaN".equals(appraiser.get_review())) { //无评论 用系统随机排名
                Random random = new Random();
                int thisrank = 90 - random.nextInt(20);
                praiseText.setText("" + thisrank);
            } else {
                praiseText.setText("" + appraiser.get_review());
            }
            // The listener gets this holder so it can reach the adapter's context.
            photoView.setOnClickListener(new AppraiserClickListener(this, appraiser));

        }

        /**
         * Blanks all texts and puts the row in the disabled, no-cover state, which bindAppraiser
         * then overrides.
         */
        public void clearContent() {
            nameText.setText("");
            stateText.setEnabled(false);
            dateMilesText.setText("");
            solvedText.setText("");
            praiseText.setText("");
            offlineCover.setVisibility(View.GONE);

        }
    }

}
