/*
 * Backs the chat list with the caller's messages list, overriding count and lookup so the base
 * item list is not used. getView inflates the left or right layout by view type and binds the row
 * through a ChatViewHolder kept as the row's tag. bind decides from the previous message whether
 * to show a time line, then fills the head and content. For the user's own messages it also sets
 * the sending, progress and failed views and picks a resend listener by message type. Upload
 * results come back through the holder, and taps on pictures and valuation cards come back to
 * handleMessageClick.
 */
package com.zalremex.chejia.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zalremex.chejia.Constants;
import com.zalremex.chejia.R;
import com.zalremex.chejia.activity.ChatBigImageActivity;
import com.zalremex.chejia.activity.RateResultActivity;
import com.zalremex.chejia.bean.AppraiserBean;
import com.zalremex.chejia.bean.ChatMessageBean;
import com.zalremex.chejia.bean.RateResult;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.util.UserSession;

import java.util.List;

/**
 * Rows of one chat, oldest first: the other party's messages on the left, the user's own on the
 * right. A row shows text, a picture, a place, a valuation card, an appraisal or a voice note, and
 * the user's own rows show sending, upload progress and a resend button when sending failed.
 * Picture and voice rows still to upload start their upload when they are shown.
 */
public class ChatAdapter extends BaseChejiaAdapter {
    /** A time line shows above a message that comes this long (seconds) after the one before. */
    private static final int TIME_GAP = 5 * 60;

    /**
     * The appraiser on the other side of the chat. When it is null, the other party's head gets no
     * click listener.
     */
    final AppraiserBean friend;
    /**
     * This is the caller's list, not a copy, so messages added to it appear after
     * notifyDataSetChanged. handleMessageClick walks it while synchronized on it.
     */
    private final List<ChatMessageBean> messages;
    /**
     * Fallback head image for the other party's messages that carry none of their own.
     */
    private final String headImg;
    private TextView carInfoView;
    /**
     * Heads show UserSession's default head while loading, for an empty uri and on failure. The
     * displayOptions set below do the same for pictures, using defult_pic.
     */
    private final DisplayImageOptions headOptions;

    public ChatAdapter(Activity activity, List<ChatMessageBean> messages, String headImg, AppraiserBean friend) {
        // The base item list stays empty, because getCount and getItem below read messages
        // instead.
        super(activity);
        this.messages = messages;
        this.headImg = headImg;
        this.friend = friend;
        headOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(UserSession.getDefaultHead()).showImageForEmptyUri(UserSession.getDefaultHead())
                .showImageOnFail(UserSession.getDefaultHead()).build();
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(R.drawable.defult_pic).showImageForEmptyUri(R.drawable.defult_pic)
                .showImageOnFail(R.drawable.defult_pic).build();
    }

    /** The chat screen's car info bar. */
    public void setCarInfoView(TextView carInfoView) {
        this.carInfoView = carInfoView;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /** 0 for the other party's messages, 1 for the user's own. */
    @Override
    public int getItemViewType(int position) {
        return messages.get(position).isComMsg() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatViewHolder holder;
        if (convertView == null) {
            // A new row takes its layout from the view type. A recycled row already has the right
            // side, because the list only hands back views of the same type.
            convertView = inflater.inflate(getItemViewType(position) == 0 ? R.layout.chat_item_left
                    : R.layout.chat_item_right, parent, false);
            holder = new ChatViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChatViewHolder) convertView.getTag();
        }
        // Must be set before bind, which reads the previous message through this position.
        holder.position = position;
        holder.bind(messages.get(position));
        return convertView;
    }

    /**
     * A picture opens the chat's pictures at that one; a valuation card opens the valuation as a
     * preview.
     */
    void handleMessageClick(ChatMessageBean message) {
        if (message.isImageType()) {
            StringBuilder urls = new StringBuilder();
            // For three pictures A, B and C with B tapped, urls becomes "A|B|C" and pos becomes 1.
            // Messages of other types are skipped and not counted.
            int pos = 0;
            int count = 0;
            synchronized (messages) {
                for (ChatMessageBean m : messages) {
                    if (m.isImageType()) {
                        if (m == message) {
                            pos = count;
                        }
                        // The bar goes before every picture after the first, so the string has no
                        // leading or trailing bar.
                        urls.append(count++ == 0 ? "" : "|").append(m.getUrl());
                    }
                }
            }
            Intent intent = new Intent(context, ChatBigImageActivity.class);
            intent.putExtra("URL", urls.toString());
            intent.putExtra("pos", pos);
            context.startActivity(intent);
        } else if (message.isCarType()) {
            RateResult result = message.getRateResult();
            // A card without a parsed valuation does nothing when tapped.
            if (result != null) {
                Intent intent = new Intent(context, RateResultActivity.class);
                intent.putExtra(Constants.typeCar, result);
                intent.putExtra("_TYPE", 1);
                context.startActivity(intent);
            }
        }
    }

    /** Text of a valuation card: the car, its date, mileage and city, and the price range. */
    private String carText(RateResult r) {
        String text = context.getString(R.string.chatui_car_card, r.car, r.shangpan_time, r.has_run, r.city);
        // The price line is added when either bound is above zero. With 0 and 0 the card shows
        // only the car line.
        if (r.least_price > 0 || r.max_price > 0) {
            text += "\n" + context.getString(R.string.chatui_car_price, r.least_price, r.max_price);
        }
        return text;
    }

    public class ChatViewHolder {
        final ChatAdapter adapter = ChatAdapter.this;
        /** The row this holder shows; an upload reports only to the holder still on its row. */
        public int position;
        final TextView timeText;
        final ImageView headView;
        final TextView contentText;
        final ImageView imageView;
        final TextView progressText;
        final View sendingView;
        final View failedView;

        ChatViewHolder(View root) {
            timeText = (TextView) root.findViewById(R.id.chat_item_time);
            headView = (ImageView) root.findViewById(R.id.chat_item_head);
            contentText = (TextView) root.findViewById(R.id.chat_item_text);
            imageView = (ImageView) root.findViewById(R.id.chat_item_img);
            progressText = (TextView) root.findViewById(R.id.chat_item_progress);
            sendingView = root.findViewById(R.id.chat_item_sending);
            failedView = root.findViewById(R.id.chat_item_failed);
        }

        void bind(ChatMessageBean msg) {
            // The first row has no previous message, so it always shows its time.
            ChatMessageBean prev = position > 0 ? messages.get(position - 1) : null;
            // TIME_GAP is 300 s. Messages at 1000 and 1301 get a time line; messages at 1000 and
            // 1300 do not, unless the message is flagged to show its time.
            boolean showTime = prev == null || msg.isShowTime() || msg.time - prev.time > TIME_GAP;
            timeText.setVisibility(showTime ? View.VISIBLE : View.GONE);
            // Times are in seconds. The 1000L factor gives the milliseconds DateFormat expects and
            // keeps the product in long range.
            timeText.setText(DateFormat.format("MM-dd kk:mm", msg.time * 1000L));
            bindHead(msg);
            bindContent(msg);
            // Status views are handled only for the user's own messages.
            if (msg.isComMsg()) {
                return;
            }
            sendingView.setVisibility(msg.isSending() ? View.VISIBLE : View.GONE);
            // Hidden on every bind; only setProgress shows it again during an upload.
            progressText.setVisibility(View.GONE);
            // The button shows after either a failed send or a failed upload.
            boolean failed = msg.isFaild() || msg.isUploadFaild();
            failedView.setVisibility(failed ? View.VISIBLE : View.GONE);
            if (msg.isImageType() || msg.isSoundType()) {
                // Only picture and voice retries receive this holder, because those are the rows
                // whose uploads report through a holder.
                failedView.setOnClickListener(new RetryOrSendListener(adapter, msg, this));
            } else if (msg.isTextType()) {
                failedView.setOnClickListener(new ResendFailedListener(adapter, msg));
            } else {
                failedView.setOnClickListener(new ResendAllListener(adapter, msg));
            }
            // An uploading message hands this holder to sendFile each time the row is bound.
            if (msg.isUploading()) {
                msg.sendFile(this);
            }
        }

        private void bindHead(ChatMessageBean msg) {
            String url;
            if (msg.isComMsg()) {
                // The message's own head image wins, and the adapter-wide headImg fills in when it
                // is null or empty.
                url = TextUtils.isEmpty(msg.headImg) ? headImg : msg.headImg;
                // Set or cleared on every bind, so a recycled row does not keep another message's
                // listener.
                headView.setOnClickListener(friend != null ? new OpenApprCenterListener(this, adapter) : null);
            } else {
                UserInfo user = UserSession.getUser();
                // With no signed-in user the url is null, so the default head shows.
                url = user != null ? user.img : null;
            }
            imageLoader.displayImage(url, headView, headOptions);
        }

        private void bindContent(ChatMessageBean msg) {
            imageView.setVisibility(msg.isImageType() ? View.VISIBLE : View.GONE);
            contentText.setVisibility(msg.isImageType() ? View.GONE : View.VISIBLE);
            // Cleared first, so a recycled row that showed a place or a card is not left
            // clickable.
            contentText.setOnClickListener(null);
            // Place and voice messages pack their fields between '|' bars. For example, "a|b|c" as
            // a place shows c and passes a and b to MapClickListener, and "x|7" as voice shows 7.
            String[] parts = msg.message == null ? new String[0] : msg.message.split("\\|");
            if (msg.isImageType()) {
                imageLoader.displayImage(msg.getUrl(), imageView, displayOptions);
                imageView.setOnClickListener(new MessageClickListener(adapter, msg));
            } else if (msg.isMapType() && parts.length >= 2) {
                contentText.setText(context.getString(R.string.chatui_place, parts.length > 2 ? parts[2] : ""));
                contentText.setOnClickListener(new MapClickListener(adapter, parts[0], parts[1]));
            } else if (msg.isSoundType()) {
                contentText.setText(context.getString(R.string.chatui_voice, parts.length > 1 ? parts[1] : ""));
            } else if (msg.isCarType() && msg.getRateResult() != null) {
                contentText.setText(carText(msg.getRateResult()));
                contentText.setOnClickListener(new MessageClickListener(adapter, msg));
            } else {
                contentText.setText(msg.message);
            }
        }

        /** Upload progress in percent. */
        public void setProgress(int progress) {
            // Made visible on each report, because bind hides it.
            progressText.setVisibility(View.VISIBLE);
            progressText.setText(progress + "%");
        }

        /** The file is up; the row now shows the message sending. */
        public void onSendSuccess(ChatMessageBean message) {
            // Redraws the whole list, so the row rebinds from the message's new state instead of
            // the holder changing its own views.
            notifyDataSetChanged();
        }

        /** The upload failed; the row now shows the resend button. */
        public void onSendFail(ChatMessageBean message) {
            // Redraws the whole list, so the next bind shows the failed button through
            // isUploadFaild or isFaild.
            notifyDataSetChanged();
        }
    }
}
