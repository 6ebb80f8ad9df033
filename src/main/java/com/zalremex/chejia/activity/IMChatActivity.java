/*
 * Runs a one-to-one chat screen with the friend whose id comes from the launching intent. Recent
 * messages are loaded from the local database into a synchronized list that a ChatAdapter shows.
 * Text, voice, image and rate messages go out through ChatManager, and incoming ones arrive
 * through a listener registered on ChatMessageDispatcher over the local broadcast manager.
 * initData uses views found in initListener and the fields set by onIntentData, so those must run
 * first. Sends still awaiting a result sit in the static pendingMessages map, keyed by message id
 * and shared by every instance.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.Constants;
import com.zalremex.chejia.R;
import com.zalremex.chejia.adapter.ChatAdapter;
import com.zalremex.chejia.bean.AppraiserBean;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.ChatCarInfoBean;
import com.zalremex.chejia.bean.ChatMessageBean;
import com.zalremex.chejia.bean.LocationBean;
import com.zalremex.chejia.bean.RateResult;
import com.zalremex.chejia.im.chat.AppraiserCache;
import com.zalremex.chejia.im.chat.ChatManager;
import com.zalremex.chejia.im.chat.ChatNotifier;
import com.zalremex.chejia.im.chat.ChatMessageDispatcher;
import com.zalremex.chejia.im.chat.ChatResources;
import com.zalremex.chejia.im.error.ServerUnreachableException;
import com.zalremex.chejia.im.service.MessageService;
import com.zalremex.chejia.net.LoadingDialog;
import com.zalremex.chejia.net.MessageDialog;
import com.zalremex.chejia.util.CommonUtils;
import com.zalremex.chejia.util.HelpTipUtil;
import com.zalremex.chejia.util.ImagePicker;
import com.zalremex.chejia.util.LocalDbUtils;
import com.zalremex.chejia.util.LocationHelper;
import com.zalremex.chejia.util.RateResultStore;
import com.zalremex.chejia.util.ScreenUtil;
import com.zalremex.chejia.view.BottomListener;
import com.zalremex.chejia.view.MMPullDownView;
import com.zalremex.chejia.view.RatePopup;
import com.zalremex.chejia.view.RefreshCallback;
import com.zalremex.chejia.view.TopListener;
import com.zalremex.socket.ConnectionState;
import com.gauss.speex.encode.SpeexRecorder;
import com.gauss.speex.encode.VoiceRecordButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class IMChatActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Starts as "0" and is replaced by the "_ID" extra; it is the key for every database query,
     * dispatcher call and new message on this screen.
     */
    String friendId = "0";
    MMPullDownView pullDownView;
    ListView listView;
    ChatAdapter adapter;
    /**
     * The same list instance is handed to the ChatAdapter, so adding to it and then calling
     * notifyDataSetChanged is how the list view updates.
     */
    List<ChatMessageBean> messages = Collections.synchronizedList(new ArrayList<ChatMessageBean>());
    ChatManager chatManager;
    private EditText inputEdit;
    private TextView titleView;
    private View addButton;
    private View sendButton;
    RatePopup ratePopup;
    private LocalBroadcastManager localBroadcastManager;
    private ChatMessageDispatcher imClient;
    private View inputTextButton;
    private View inputSoundButton;
    private TextView recordButton;
    private String headImgUrl;
    private ChatCarInfoBean carInfo;
    View choiceCarWrapper;
    String appraiserName;
    private AppraiserBean appraiser;
    LoadingDialog locationDialog;
    protected LocationBean location;
    private View attachPanel;
    TextView carInfoView;
    /**
     * Gesture tracking for dispatchTouchEvent: the down position, the running drag distance in one
     * direction, and the last seen y.
     */
    private float downTouchY;
    private int scrollOffset;
    private float prevTouchY;
    /**
     * Static, so it outlives this activity and is shared by every chat screen; sendMessage and
     * handleRateResult add to it by message id.
     */
    static HashMap<Long, ChatMessageBean> pendingMessages = new HashMap<Long, ChatMessageBean>();
    private ImagePicker imagePicker;
    private View telButton;
    private String phone = " ";
    private TextView telText;
    private MessageDialog tipDialog;
    /**
     * True when the first load returned at least one full page of 20, meaning older messages may
     * still exist.
     */
    protected boolean hasMore;

    @Override
    public void initView() {
        setContentView(R.layout.im_comment_main);
    }

    private void registerListener() {
        imClient.registerReceiver(localBroadcastManager, messageListener);
    }

    /**
     * Each helper listener keeps a reference to this activity so it can call back into its
     * package-private members.
     */
    ChatMessageDispatcher.MessageListener messageListener = new IMChatMessageListener(this);
    private TopListener topListener = new IMChatTopReachedChecker(this);
    private BottomListener bottomListener = new IMChatBottomReachedChecker(this);
    ImagePicker.OnImageSelectedListener pickerCallback = new IMChatImageSelectListener(this);

    @Override
    public void onIntentData(Intent intent) {
        // Missing extras leave these null; appraiserName then shows in the title and in the rating
        // prompt as-is.
        friendId = intent.getStringExtra("_ID");
        appraiserName = intent.getStringExtra("_NAME");
        headImgUrl = intent.getStringExtra(Constants.imageSuffix);
        phone = intent.getStringExtra("_PHONE");
        // 如果是评估师，就给适配器增加一个评估师属性
        AppraiserBean ab = AppraiserCache.getInstance().getById(friendId);
        // appraiser stays null when the cache has no entry for this friend, and the adapter is
        // then built with null.
        if (ab != null) {
            appraiser = ab;
        }
    }

    /**
     * Returns early while an earlier prompt is still on screen, so repeated triggers do not stack
     * dialogs.
     */
    protected void showRatingDialog() {
        if (tipDialog != null && tipDialog.isShowing()) {
            return;
        }
        tipDialog = new MessageDialog(self);
        tipDialog.setTitleText("温馨提示");
        tipDialog.setMessageText("我们一直努力,只为您的满意!请您对评估师" + appraiserName + "本次服务做出评价!");
        tipDialog.setOkButton("满意", new IMChatSatisfiedClickListener(this));
        tipDialog.setCancelButton("不满意", new IMChatUnsatisfiedClickListener(this));
        tipDialog.setCancelable(true);
        tipDialog.show();
    }

    /**
     * Empty hook; nothing here reacts to loaded messages.
     */
    protected void onMessagesLoaded(List<ChatMessageBean> loaded) {
    }

    @Override
    public void initListener() {
        listView = (ListView) findViewById(R.id.im_listview);
        listView.setSelector(R.drawable.empty);
        pullDownView = (MMPullDownView) findViewById(R.id.im_pulldown_view);
        titleView = (TextView) findViewById(R.id.header_title_text);
        inputEdit = (EditText) findViewById(R.id.im_edit_text);
        addButton = findViewById(R.id.im_add);
        addButton.setOnClickListener(this);
        sendButton = findViewById(R.id.im_send);
        sendButton.setOnClickListener(this);
        attachPanel = findViewById(R.id.im_attach);
        carInfoView = (TextView) findViewById(R.id.chat_car_info);
        carInfoView.setOnClickListener(this);
        choiceCarWrapper = findViewById(R.id.im_choice_car_wrapper);
        findViewById(R.id.im_choice_car).setOnClickListener(this);
        findViewById(R.id.im_add_select_pic).setOnClickListener(this);
        findViewById(R.id.im_add_location).setOnClickListener(this);
        telButton = findViewById(R.id.im_tel);
        telButton.setOnClickListener(this);
        telText = (TextView) findViewById(R.id.im_tel_text);
        findViewById(R.id.im_add_location).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Order matters: the dispatcher learns the current friend before the listener is
        // registered, and initMessageList creates the adapter that addMessage depends on.
        chatManager = ChatManager.getOrCreateInstance();
        localBroadcastManager = LocalBroadcastManager.getInstance(activity);
        imClient = ChatMessageDispatcher.getInstance();
        imClient.notifyUnreadChanged(friendId, localBroadcastManager);
        imClient.setCurrentFriendId(friendId);
        initRecordViews();
        initImagePicker();
        // 清除通知栏里的聊天相关通知
        ChatNotifier.cancel(this);
        initMessageList();
        showTitle();
        registerListener();
        initInputListeners();
        showGoodOpinionIfNeeded();
        // With the tip flag set, the attach panel opens at once, and showAttachPanel then
        // schedules the tip.
        if (prefs.isFlagSet("tip_good_opinion")) {
            showAttachPanel();
        }
    }

    private void showGoodOpinionIfNeeded() {
        // The stored record is deleted right after the prompt is shown, so each pending rating
        // request prompts only once.
        if (LocalDbUtils.hasUnApprMsg(friendId) > 0) {
            showRatingDialog();
            LocalDbUtils.deleteUnApprMsg(friendId);
        }
    }

    private void initImagePicker() {
        imagePicker = new ImagePicker(this, pickerCallback);
        // Selected images are limited to 640 on their longer side.
        imagePicker.setMaxImageSide(640);
    }

    private void initInputListeners() {
        inputEdit.addTextChangedListener(new IMChatInputWatcher(this));
        inputEdit.setOnEditorActionListener(new IMChatEditorActionListener(this));
        inputEdit.setOnClickListener(new IMChatInputClickListener(this));
    }

    /**
     * The image is saved locally with type 2 and added to the list; addMessage gives it state 4,
     * and no send call is made here.
     */
    protected void sendImageMessage(String fileName, String fullPath) {
        ChatMessageBean msg = new ChatMessageBean(fileName, friendId);
        msg.setLocalPath(fullPath);
        msg.setMsgType(2);
        LocalDbUtils.saveMessage(msg);
        addMessage(msg);
    }

    /**
     * The message joins the list before sending so it shows at once; on failure it is marked -1
     * and the text stays in the box for another try.
     */
    public void sendTextMessage() {
        String content = inputEdit.getText().toString();
        if (content.length() == 0) {
            return;
        }
        ChatMessageBean message = new ChatMessageBean(content, friendId);
        addMessage(message);
        if (sendMessage(message) == null) {
            message.state = -1;
            showToast("未连接到服务器，发送失败！");
        } else {
            inputEdit.setText("");
        }
    }

    /**
     * The add and send buttons share one spot; INVISIBLE rather than GONE keeps the layout from
     * shifting.
     */
    protected void setSendButtonVisible(boolean visible) {
        if (visible) {
            addButton.setVisibility(View.INVISIBLE);
            sendButton.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.INVISIBLE);
        }
    }

    private void showTitle() {
        titleView.setText(appraiserName);
    }

    /**
     * A new popup is built on every call, primed with the last RateResult saved by
     * RateResultStore.
     */
    private void showCarChoiceDialog() {
        ratePopup = new RatePopup(this);
        ratePopup.init(RateResultStore.load(), findViewById(R.id.disable));
        ratePopup.setOnDismissListener(new IMChatPopupDismissListener(this));
        showRatePopup();
        ratePopup.setOnRateListener(new IMChatRateClickListener(this));
    }

    /**
     * For "getRatePrice" the popup's process step may return null, meaning nothing is sent; for
     * "getSayHello" the greeting is stored only if the conversation is still empty.
     */
    @Override
    public void onDataLoaded(BaseGsonBean result, String type) {
        if ("getRatePrice".equals(type)) {
            RateResult data = (RateResult) result.data;
            data = ratePopup.process(data);
            if (data != null) {
                RateResultStore.save(data);
                handleRateResult(data);
            }
        } else if ("getSayHello".equals(type)) {
            String msg = (String) result.data;
            if (messages == null || messages.isEmpty()) {
                ChatMessageBean sayHello = new ChatMessageBean("", friendId);
                // flagMyMsg 2 marks the greeting as coming from the other side, shown with the
                // appraiser's name and head image.
                sayHello.flagMyMsg = 2;
                sayHello.name = appraiserName;
                sayHello.headImg = headImgUrl;
                sayHello.message = msg;
                LocalDbUtils.saveMessage(sayHello);
                messages.add(sayHello);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * A non-null message is tracked in pendingMessages with state 2; a null one means it could not
     * go out, so the popup is re-enabled for another try.
     */
    void handleRateResult(RateResult data) {
        ChatMessageBean message = chatManager.createRateMessage(friendId, data);
        if (message != null) {
            pendingMessages.put(message.id, message);
            message.state = 2;
        } else {
            showToast("未连接到服务器，发送失败~");
            ratePopup.setEnabled(true);
        }
    }

    /**
     * A failed price fetch still sends a rate request built from an empty RateResult, and that
     * result is not saved to RateResultStore.
     */
    @Override
    public void onLoadFailed(String type, String msg) {
        if ("getRatePrice".equals(type)) {
            RateResult data = new RateResult();
            data = ratePopup.process(data);
            if (data != null) {
                handleRateResult(data);
            }
        }
    }

    /**
     * With no stored car info, the bar keeps whatever visibility it already had.
     */
    final void loadCarInfo() {
        carInfo = LocalDbUtils.getChatCarInfo(friendId);
        if (carInfo != null) {
            carInfoView.setVisibility(View.VISIBLE);
            carInfoView.setText(carInfo.car);
        }
    }

    protected void dismissRatePopup() {
        ratePopup.dismiss();
    }

    private void showRatePopup() {
        ratePopup.show();
    }

    /**
     * Image and sound messages start in state 4 and all others in state 1; the list then jumps to
     * the last row.
     */
    protected void addMessage(ChatMessageBean message) {
        if (message.isImageType() || message.isSoundType()) {
            message.state = 4;
        } else {
            message.state = 1;
        }
        messages.add(message);
        adapter.notifyDataSetChanged();
        listView.setSelection(adapter.getCount() - 1);
    }

    private void initMessageList() {
        List<ChatMessageBean> recentMsgs = loadRecentMessages();
        messages.addAll(recentMsgs);
        // True when at least 20 messages came back, 20 being the page size used for loading older
        // messages; more come back when more than 20 are unread.
        hasMore = messages.size() >= 20; // 本地如果获取到20条数据就可能还有更多数据可以下载
        // The adapter and the activity share the messages list, so later additions only need
        // notifyDataSetChanged.
        adapter = new ChatAdapter(this, messages, headImgUrl, appraiser);
        // The greeting request goes out only when local history is empty.
        if (messages == null || messages.isEmpty()) {
            requestSayHelloLater();
        }
        adapter.setCarInfoView(carInfoView);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(scrollListener);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        // Scrolling to the bottom is posted so it runs after the list has laid out its rows.
        listView.post(new IMChatScrollToBottomTask(this));
        pullDownView.setTopViewInitialize(true);
        pullDownView.setIsCloseTopAllowRefersh(false);
        pullDownView.setHasbottomViewWithoutscroll(false);
        pullDownView.setOnRefreshAdapterDataListener(refreshListener);
        pullDownView.setOnListViewTopListener(topListener);
        pullDownView.setOnListViewBottomListener(bottomListener);
        pullDownView.setOnTouchListener(new IMChatKeyboardHideTouchListener(this));
        listView.setOnTouchListener(new IMChatListTouchListener(this));
    }

    private void requestSayHelloLater() {
        // Waits 500 ms before requesting the greeting.
        new Handler().postDelayed(new IMChatSayHelloTask(this), 500);
    }

    /**
     * While inputEnabled is false every touch is consumed. Only drags that start inside the list's
     * bounds move the car bar. Because scrollOffset is an int, each step truncates: at density 2
     * the limit is 10 px, and three downward moves of 4.6 give 4, 8, then 12, which shows the bar.
     * A move in the other direction resets the total to 0.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!inputEnabled) {
            return true;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTouchY = ev.getY();
                scrollOffset = 0;
                prevTouchY = downTouchY;
                break;
            case MotionEvent.ACTION_MOVE:
                if (downTouchY >= listView.getTop() && downTouchY <= listView.getBottom()) {
                    float offset = ev.getY() - prevTouchY;
                    if (scrollOffset * offset < 0) {
                        scrollOffset = 0;
                    } else {
                        scrollOffset += offset;
                    }

                    if (scrollOffset > 5.0f * ScreenUtil.density) {
                        showCarInfo();
                    } else if (scrollOffset < -5.0f * ScreenUtil.density) {
                        hideCarInfo();
                    }
                }
                prevTouchY = ev.getY();
                break;

            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private AbsListView.OnScrollListener scrollListener = new IMChatScrollListener(this);

    /**
     * 车辆信息栏的上一个状态
     */
    private int carInfoState = -1; // -1 - 显示; -2 - 隐藏

    /**
     * Does nothing when the bar is already shown or there is no car info to show.
     */
    protected void showCarInfo() {
        if (carInfoState == -1 || carInfo == null) {
            return;
        }
        carInfoState = -1;
        carInfoView.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(self, R.anim.slide_in_from_top);
        anim.setFillAfter(true);
        carInfoView.startAnimation(anim);
    }

    /**
     * The state flips to hidden before the animation starts, so repeated upward drags do not
     * restart it; fillAfter keeps the bar at its end position.
     */
    protected void hideCarInfo() {
        if (carInfoState == -2) {
            return;
        }
        carInfoState = -2;
        Animation anim = AnimationUtils.loadAnimation(self, R.anim.slide_out_to_top);
        anim.setAnimationListener(new CarInfoAnimationListener(this));
        anim.setFillAfter(true);
        carInfoView.startAnimation(anim);
    }

    private RefreshCallback refreshListener = new IMChatRefreshListener(this);

    /**
     * At least one page of 20 is loaded, and more when unread exceeds that: 35 unread loads 35,
     * and 3 unread loads 20.
     */
    private ArrayList<ChatMessageBean> loadRecentMessages() {
        int unreadCount = getUnreadCount();
        unreadCount = Math.max(20, unreadCount);
        return LocalDbUtils.getMessages(0, unreadCount, friendId);
    }

    private int getUnreadCount() {
        return LocalDbUtils.getUnreadCount(friendId);
    }

    /**
     * Cleared while the help tip is showing; it makes dispatchTouchEvent swallow touches and
     * dispatchKeyEvent intercept Back.
     */
    boolean inputEnabled = true;

    /**
     * The text and sound buttons swap the edit box with the record button. Each attach action
     * closes the panel after it starts.
     */
    @Override
    public void onClickById(int v) {
        switch (v) {
            case R.id.im_input_text:
                inputTextButton.setVisibility(View.GONE);
                inputSoundButton.setVisibility(View.VISIBLE);
                recordButton.setVisibility(View.GONE);
                inputEdit.setVisibility(View.VISIBLE);
                inputEdit.requestFocus();
                hideAttachPanel();
                CommonUtils.toggleKeyboard(activity);
                break;
            case R.id.im_input_sound:
                inputSoundButton.setVisibility(View.GONE);
                inputTextButton.setVisibility(View.VISIBLE);
                inputEdit.setVisibility(View.GONE);
                recordButton.setVisibility(View.VISIBLE);
                CommonUtils.hideKeyboard(activity);
                break;
            case R.id.im_send:
                sendTextMessage();
                break;
            case R.id.im_add:
                toggleAttachPanel();
                break;
            case R.id.im_choice_car:
                showCarChoiceDialog();
                hideAttachPanel();
                break;
            case R.id.im_add_select_pic:
                imagePicker.showPicker(6);
                hideAttachPanel();
                break;
            case R.id.im_add_location:
                requestLocation();
                hideAttachPanel();
                break;
            case R.id.im_tel:
                CommonUtils.dialPhone(this, phone);
                hideAttachPanel();
                break;
            case R.id.chat_car_info:
                showCarChoiceDialog();
                break;
        }
    }

    /**
     * The loading dialog closes itself after 5000 ms. location is cleared first, so a result from
     * an earlier request is not taken as this one.
     */
    private void requestLocation() {
        locationDialog = new LoadingDialog(this);
        locationDialog.setMessage("正在获取您的位置...");
        locationDialog.dismissDelayed(5000);
        locationDialog.show();
        clearLocation();
        locationDialog.setOnDismissListener(new IMChatLocationDismissListener(this));
        LocationHelper.requestLocationWithCache(this, new IMChatLocationCallback(this),
                30000L);
    }

    private void clearLocation() {
        location = null;
    }

    private void toggleAttachPanel() {
        if (attachPanel.getVisibility() != View.VISIBLE) {
            showAttachPanel();
        } else {
            hideAttachPanel();
        }
    }

    private void showAttachPanel() {
        attachPanel.setVisibility(View.VISIBLE);
        CommonUtils.hideKeyboard(this);
        showTipIfNeeded();
    }

    /**
     * Input is blocked as soon as the flag is found, and the tip itself appears 200 ms later.
     */
    private void showTipIfNeeded() {
        if (prefs.isFlagSet("tip_good_opinion")) {
            inputEnabled = false;
            new Handler().postDelayed(new IMChatTipShowTask(this), 200);
        }
    }

    HelpTipUtil tipHelper;

    final void hideAttachPanel() {
        attachPanel.setVisibility(View.GONE);
    }

    /**
     * History is read on a separate thread rather than on the UI thread.
     */
    protected void loadOlderMessages() {
        new IMChatHistoryLoadThread(this).start();
    }

    /**
     * Pages are 20 messages, the same size used for the first load and for the hasMore check.
     */
    protected List<ChatMessageBean> loadMessagesBefore(long msgOrder) {
        return LocalDbUtils.getMessages(msgOrder, 20, friendId);
    }

    List<ChatMessageBean> loadMessagesForSession(long sessionOrder) {
        return LocalDbUtils.getMessagesAfter(friendId, sessionOrder);
    }

    /**
     * Returns 0 for an empty conversation; the next method does the same.
     */
    final long getLastMsgOrder() {
        return messages.isEmpty() ? 0 : messages.get(messages.size() - 1).msg_order;
    }

    final long getFirstSessionOrder() {
        return messages.isEmpty() ? 0 : messages.get(0).getSessionOrd();
    }

    /**
     * Unregistering and clearing the current friend stop the dispatcher from sending to this
     * closed screen.
     */
    @Override
    protected void onDestroy() {
        imClient.unregisterReceiver(localBroadcastManager);
        imClient.clearCurrentFriendId();
        ChatResources.release();
        super.onDestroy();
    }

    /**
     * Each result goes to the popup's car-brand helper, if a popup was ever created, and then to
     * the image picker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (ratePopup != null) {
            ratePopup.helper.onCarBrandResult(requestCode, resultCode, data);
        }
        imagePicker.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Resume sends order request 1 and pause sends 2. unsuppress here pairs with suppress in
     * onPause, so dispatcher delivery is active only while this screen is in front.
     */
    @Override
    protected void onResume() {
        super.onResume();

        MessageService.startIfLoggedIn(getApplicationContext());

        if (chatManager != null) {
            chatManager.sendOrderRequest(friendId, 1);
        }

        if (!ConnectionState.isConnected()) {
            showToast("连接不到服务器,无法正常通讯~");
        }

        if (localBroadcastManager != null) {
            imClient.notifyUnreadChanged(friendId, localBroadcastManager);
        }
        imClient.unsuppress();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (chatManager != null) {
            chatManager.sendOrderRequest(friendId, 2);
        }
        // Any voice recording in progress stops when the screen leaves the foreground.
        SpeexRecorder.getInstance().stop();
        imClient.suppress();
    }

    /**
     * Marks the message as the user's own and in state 1. It stays in pendingMessages only while
     * isSending reports true. ServerUnreachableException yields null, which callers treat as a
     * failed send.
     */
    public static ChatMessageBean sendMessage(ChatMessageBean message) {
        message.state = 1;
        message.flagMyMsg = 1;
        try {
            ChatManager.getOrCreateInstance().sendMessage(message);
            if (message != null && message.isSending()) {
                pendingMessages.put(message.id, message);
            }
        } catch (ServerUnreachableException e) {
            e.printStackTrace();
            message = null;
        }
        return message;
    }

    /**
     * Back first closes an open attach panel and only leaves the screen when the panel is already
     * closed.
     */
    @Override
    public void onBackPressed() {
        if (attachPanel.getVisibility() == View.VISIBLE) {
            attachPanel.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * While the tip is up with input blocked, Back's ACTION_UP dismisses the tip and ACTION_DOWN
     * is consumed; any other action or key goes to the default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && tipHelper != null && !inputEnabled) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                tipHelper.dismiss();
            } else if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return super.dispatchKeyEvent(event);
            }
        } else {
            return super.dispatchKeyEvent(event);
        }
        return true;
    }

    HelpTipUtil.TipListener tipListener = new IMChatTipListener(this);

    /**
     * Requires ratePopup to have been created by showCarChoiceDialog.
     */
    public void onClose(View v) {
        dismissRatePopup();
    }

    private void initRecordViews() {
        recordButton = (TextView) findViewById(R.id.im_record_btn);
        inputTextButton = findViewById(R.id.im_input_text);
        inputSoundButton = findViewById(R.id.im_input_sound);
        inputTextButton.setOnClickListener(this);
        inputSoundButton.setOnClickListener(this);
        // The recording wrapper attaches itself to recordButton and reports finished clips through
        // the voice result listener.
        new VoiceRecordButton(recordButton, this).setResultCallback(new IMChatVoiceResultListener(this));
    }

    /**
     * fileName is the local audio path and msgStr the message text; type 6 makes addMessage treat
     * it as sound, so it starts in state 4.
     */
    protected void sendVoiceMessage(String fileName, String msgStr) {
        ChatMessageBean msg = new ChatMessageBean(msgStr, friendId);
        msg.setLocalPath(fileName);
        msg.setMsgType(6);
        LocalDbUtils.saveMessage(msg);
        addMessage(msg);
    }

}
