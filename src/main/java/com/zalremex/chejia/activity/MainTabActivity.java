/*
 * Hosts the main screen: four fragment tabs under a bar of four clickable layouts, plus a left
 * sliding menu that shows either the signed-in user's header and entries or a login prompt. The
 * base-class hooks build it in steps. initView inflates the two layouts, and initListener finds
 * the views and registers the fragments. initData then needs those views and the tab host: it
 * wires the receivers and tab clicks, selects currentTabId, and only after that configures the
 * sliding menu. Every click and every programmatic tab change funnels into onClickById, where tab
 * cases restyle the bar and switch the host while menu cases start other activities; currentTabId
 * is the state shared by clicks, incoming intents and saved instance state.
 */
package com.zalremex.chejia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zalremex.chejia.R;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.fragment.CarMarketFragment;
import com.zalremex.chejia.fragment.TabChatFragment;
import com.zalremex.chejia.fragment.TabHomeFragment;
import com.zalremex.chejia.fragment.TabRateFragment;
import com.zalremex.chejia.im.chat.ChatIntents;
import com.zalremex.chejia.im.service.MessageService;
import com.zalremex.chejia.net.AppUpdateTask;
import com.zalremex.chejia.slidemenu.SlidingFragmentActivity;
import com.zalremex.chejia.slidemenu.SlidingMenu;
import com.zalremex.chejia.util.AppPreferences;
import com.zalremex.chejia.util.LocalDbUtils;
import com.zalremex.chejia.util.LogUtil;
import com.zalremex.chejia.util.ScreenUtil;
import com.zalremex.chejia.util.SubscribeIntentUtil;
import com.zalremex.chejia.util.UserSession;
import com.zalremex.chejia.view.FragmentTabHost;

public class MainTabActivity extends SlidingFragmentActivity
{
    /**
     * Created in initTabHost; onClickById switches it by position, so the order of the addTab
     * calls decides which fragment each TAB_INDEX value reaches.
     */
    private FragmentTabHost tabHost;
    protected final int TAB_INDEX_HOME = 0;
    protected final int TAB_INDEX_ASK = 1;
    protected final int TAB_INDEX_HISTORY = 2;
    protected final int TAB_INDEX_MORE = 3;
    /**
     * Written when a type 291 intent arrives or the sidebar rate entry is clicked; the actual tab
     * switching is driven by currentTabId.
     */
    private int currentTabIndex = TAB_INDEX_HOME;

    private ImageView homeTabImage;
    private ImageView askTabImage;
    private ImageView historyTabImage;
    private ImageView moreTabImage;

    private TextView homeTabText;
    private TextView askTabText;
    private TextView historyTabText;
    private TextView moreTabText;

    private LinearLayout homeTabLayout;
    private LinearLayout askTabLayout;
    private LinearLayout historyTabLayout;
    private LinearLayout moreTabLayout;

    private TextView newMsgText;

    private ViewFlipper slideFlipper;
    private ImageView headerImage;

    private TextView slideUsername;
    private TextView slideTags;

    private View newSubHint;
    private UserInfo userInfo;

    private GestureDetector gestureDetector;
    private boolean touchInMenuArea;

    /**
     * Holds a layout id, not a position; initData selects it, onSaveInstanceState stores it under
     * "tab" and onRestoreInstanceState reselects it.
     */
    public int currentTabId = R.id.homeTabLayout;
    public SlidingMenu slidingMenu;
	/**
	 * Obtained in initData, so the unregister calls in onDestroy depend on initData having run.
	 */
	LocalBroadcastManager localBroadcastManager;
	
	BroadcastReceiver loginOutReceiver = new MainTabLoginReceiver(this);

    BroadcastReceiver newSubReceiver = new MainTabNewSubReceiver(this);

    private GestureDetector.OnGestureListener gestureListener = new MainTabGestureListener(this);

    @SuppressWarnings("unused")
    BroadcastReceiver loginReceiver = new MainTabEmptyReceiver(this);

    BroadcastReceiver unreadReceiver = new MainTabUnreadReceiver(this);

    /**
     * Adds home, rate, chat and market fragments in that order, giving positions 0 to 3 to match
     * TAB_INDEX_HOME through TAB_INDEX_MORE; the tab tags and indicator letters are not read
     * anywhere else in this class.
     */
    private void initTabHost()
    {
        tabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(),R.id.realtabcontent);
        tabHost.addTab(tabHost.newTabSpec("rate").setIndicator("A"), TabHomeFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("history").setIndicator("B"), TabRateFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("online").setIndicator("C"), TabChatFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("throttle").setIndicator("D"), CarMarketFragment.class, null);
    }

    /**
     * Caches the tab bar and menu views and sends the menu entries' clicks to this activity.
     * header_layout and click_login_layout are wired later by updateLoginState, since which of
     * them is on screen depends on the session.
     */
    protected void initViews()
    {
        homeTabImage = (ImageView)findViewById(R.id.homeTabImage);
        askTabImage = (ImageView)findViewById(R.id.askTabImage);
        historyTabImage = (ImageView)findViewById(R.id.historyTabImage);
        moreTabImage = (ImageView)findViewById(R.id.moreTabImage);

        homeTabText = (TextView)findViewById(R.id.tab_text_rate);
        askTabText = (TextView)findViewById(R.id.tab_text_ask);
        historyTabText = (TextView)findViewById(R.id.tab_text_history);
        moreTabText = (TextView)findViewById(R.id.more_tab_text);

        homeTabLayout = (LinearLayout)findViewById(R.id.homeTabLayout);
        askTabLayout = (LinearLayout)findViewById(R.id.askTabLayout);
        historyTabLayout = (LinearLayout)findViewById(R.id.historyTabLayout);
        moreTabLayout = (LinearLayout)findViewById(R.id.moreTabLayout);
        slideFlipper = (ViewFlipper)findViewById(R.id.home_slide_flipper);
        headerImage = (ImageView) findViewById(R.id.header_img);
        slideUsername = (TextView) findViewById(R.id.slide_username);
        slideTags = (TextView) findViewById(R.id.home_slide_tags);
        newSubHint = findViewById(R.id.slide_has_new_sub);
        findViewById(R.id.slide_settings_logined).setOnClickListener(this);
        findViewById(R.id.slide_buy_car).setOnClickListener(this);
        findViewById(R.id.slide_sell_car).setOnClickListener(this);
        findViewById(R.id.slide_recommend).setOnClickListener(this);
        findViewById(R.id.slide_history).setOnClickListener(this);
        findViewById(R.id.home_rate).setOnClickListener(this);
        findViewById(R.id.slide_utilities).setOnClickListener(this);
        findViewById(R.id.slide_my_car).setOnClickListener(this);
    }

    /**
     * Must run after initViews has filled the four layout fields; their ids are the ones
     * onClickById maps to tab positions.
     */
    public void bindTabClicks()
    {
        homeTabLayout.setOnClickListener(this);
        askTabLayout.setOnClickListener(this);
        historyTabLayout.setOnClickListener(this);
        moreTabLayout.setOnClickListener(this);
    }

    /**
     * Puts every tab back to its plain image, text colour and background, so each tab case only
     * has to highlight its own tab, and restores full-screen swiping on the menu. The null check
     * matters because initData selects the first tab before initSlideMenu has assigned
     * slidingMenu.
     */
    private void resetTabStyles()
    {
        homeTabImage.setImageResource(R.drawable.tab_index);

        askTabImage.setImageResource(R.drawable.tab_map);

        historyTabImage.setImageResource(R.drawable.tab_rank);

        moreTabImage.setImageResource(R.drawable.tab_more);

        homeTabText.setTextColor(getResources().getColor(R.color.tab_text));
        askTabText.setTextColor(getResources().getColor(R.color.tab_text));
        historyTabText.setTextColor(getResources().getColor(R.color.tab_text));
        moreTabText.setTextColor(getResources().getColor(R.color.tab_text));

        homeTabLayout.setBackgroundColor(getResources().getColor(R.color.tab_bg));
        askTabLayout.setBackgroundColor(getResources().getColor(R.color.tab_bg));
        historyTabLayout.setBackgroundColor(getResources().getColor(R.color.tab_bg));
        moreTabLayout.setBackgroundColor(getResources().getColor(R.color.tab_bg));
        if (slidingMenu != null)
        {
            slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Only the key-down of Back is intercepted. While the menu is showing, the event
        // goes on as usual. Otherwise it is consumed and an exit confirmation is shown instead.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            if (getSlidingMenu().isMenuShowing())
            {
                return super.dispatchKeyEvent(event);
            }
            else
            {
                showExitDialog();
                return true;
            }
        }
        else
        {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Builds a cancelable confirmation; the positive button hands control to
     * MainTabLogoutListener, while the negative button has no listener and only closes the dialog.
     */
    private void showExitDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainTabActivity.this);
        builder.setTitle("退出");
        builder.setMessage("确定退出乐行宝吗？");
        builder.setPositiveButton("确定", new MainTabLogoutListener(this));
        builder.setNegativeButton("取消", null);
        builder.setCancelable(true);
        builder.create();
        builder.show();
    }

    @Override
    protected void onDestroy()
    {
        // One unregister call drops both filters that unreadReceiver got in initData.
        // newSubReceiver was registered on the context rather than the local manager, so it is
        // removed there.
        localBroadcastManager.unregisterReceiver(unreadReceiver);
        localBroadcastManager.unregisterReceiver(loginOutReceiver);
        unregisterReceiver(newSubReceiver);
        // Sent through the regular context rather than the local manager, after this activity's
        // receivers are removed.
        sendBroadcast(new Intent("com.zalremex.chejia.SYC_SERVER_STOP_ACTION"));
        super.onDestroy();
        LogUtil.log("MainTabActivity onDestroy...");
    }

	@Override
	public void initView()
	{
		setContentView(R.layout.main_tab_layout);
        setBehindContentView(R.layout.home_slide_menu);
	}

    /**
     * Configures a left-side menu with a shadow, full-screen swiping and a width taken from
     * slide_w. The shadow is 10 dp wide, e.g. 10 × 2.0 = 20 px at density 2.0. gestureDetector is
     * created only here, and only when the menu exists.
     */
    private void initSlideMenu()
    {
        slidingMenu = getSlidingMenu();
        if (slidingMenu != null)
        {
            slidingMenu.setShadowDrawable(R.drawable.shadow);
            slidingMenu.setMode(SlidingMenu.LEFT);
            slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
            slidingMenu.setBehindWidthRes(R.dimen.slide_w);
            slidingMenu.setShadowWidth((int) (10 * ScreenUtil.density));
            tabHost.setFocusable(true);
            gestureDetector = new GestureDetector(this, gestureListener);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Remember whether the gesture started inside the menu's width
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            // getDimensionPixelSize turns slide_w into pixels. With a width of 240 px, a press at
            // x = 100 counts as inside the menu and one at x = 300 does not.
            if (ev.getX() < getResources().getDimensionPixelSize(R.dimen.slide_w))
            {
                touchInMenuArea = true;
            }
            else
            {
                touchInMenuArea = false;
            }
        }

        // The detector only observes: the event always reaches super as well. It is fed only while
        // the menu is showing and the gesture began within slide_w of the left edge.
        if (slidingMenu.isMenuShowing() && touchInMenuArea)
        {
            gestureDetector.onTouchEvent(ev);
            return super.dispatchTouchEvent(ev);
        }
        else
        {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Only type 291 is acted on; a missing extra reads as 0 and changes nothing. The tab id is
     * stored before the tabHost check, so if the tabs don't exist yet, initData's
     * onClickById(currentTabId) applies it later; otherwise the tab is selected at once.
     */
    private void handleTypeIntent(Intent intent)
    {
        if (intent != null)
        {
            int type = intent.getIntExtra("_TYPE", 0);
            if(type == 291)
            {
                currentTabIndex = TAB_INDEX_MORE;
                currentTabId = R.id.historyTabLayout;
                if (tabHost != null)
                {
                    onClickById(R.id.historyTabLayout);
                }
            }
        }
    }

    /**
     * Shares handleIntent with onNewIntent, so both the base-class intent hook and a later intent
     * apply the same tab switch.
     */
    @Override
    public void onIntentData(Intent intent)
    {
        handleIntent(intent);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent)
    {
        handleTypeIntent(intent);
    }

	/**
	 * newMsgText is looked up here because the first step of initData, updateUnreadBadge, writes
	 * to it.
	 */
	@Override
	public void initListener()
	{
		initViews();
		initTabHost();
        newMsgText = (TextView) findViewById(R.id.newMsg);
	}
	
	@Override
	public void initData()
	{
        updateUnreadBadge();

        // Records in shared preferences that a launch has happened and that the app is running.
        AppPreferences.currentInstance().setFirstLaunch(false);
        AppPreferences.currentInstance().setRunning(true);

		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		localBroadcastManager.registerReceiver(unreadReceiver, ChatIntents.unreadFilter());
		localBroadcastManager.registerReceiver(unreadReceiver, ChatIntents.justUnreadFilter());
		localBroadcastManager.registerReceiver(loginOutReceiver, ChatIntents.loginOutFilter());
        registerReceiver(newSubReceiver, SubscribeIntentUtil.filter());

		bindTabClicks();
		
		// Selects the home layout by default, or the history layout if a type 291 intent came
		// first; slidingMenu is still null at this point.
		onClickById(currentTabId);

		new AppUpdateTask(this, false).execute();

        initSlideMenu();

        // Runs after initSlideMenu and once more in every onResume, so the menu header always
        // follows the current session.
        updateLoginState();
        com.umeng.analytics.MobclickAgent.updateOnlineConfig(this);
	}

    /**
     * Shows flipper child 0, the user header with the my-car entry, for a valid session. Otherwise
     * it shows child 1, the login prompt, and hides my-car. Because onResume calls it again,
     * returning from LoginActivity with request 10, which onActivityResult ignores, still
     * refreshes the menu.
     */
    final void updateLoginState()
    {
        if (UserSession.hasValidUser())
        {
            slideFlipper.setDisplayedChild(0);
            updateUserHeader();
            findViewById(R.id.header_layout).setOnClickListener(this);
            findViewById(R.id.slide_my_car).setVisibility(View.VISIBLE);
        }
        else
        {
            slideFlipper.setDisplayedChild(1);
            findViewById(R.id.click_login_layout).setOnClickListener(this);
            findViewById(R.id.slide_my_car).setVisibility(View.GONE);
        }
    }

    /**
     * Rechecked on every onResume, so the dot follows RedDotUtil after the user returns from
     * another screen.
     */
    final void updateNewSubHint()
    {
        if (RedDotUtil.hasSubNew())
        {
            newSubHint.setVisibility(View.VISIBLE);
        }
        else
        {
            newSubHint.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        updateLoginState();
        updateNewSubHint();
        MessageService.startIfLoggedIn(getApplicationContext());
    }

    /**
     * Loads the session user into userInfo, which the slide_tag_layout click reads later; that
     * click is wired only here, after userInfo is set. The name falls back to getPn() when empty,
     * and the tag line falls back to a fixed prompt when the sign is empty.
     */
    private void updateUserHeader()
    {
        userInfo = UserSession.getUser();
        imageLoader.displayImage(userInfo.img, headerImage, displayOptions);
        slideUsername.setText(TextUtils.isEmpty(userInfo.name) ? userInfo.getPn() : userInfo.name);
        findViewById(R.id.header_layout).setOnClickListener(this);
        findViewById(R.id.slide_tag_layout).setOnClickListener(this);
        if (!TextUtils.isEmpty(userInfo.getSign()))
        {
            slideTags.setText(userInfo.getSign());
        }
        else
        {
            slideTags.setText("点击编辑我的标签");
        }
    }

	/**
	 * Any total other than zero shows the badge. INVISIBLE rather than GONE keeps the badge's
	 * space, so the tab bar layout does not shift when the count drops to zero.
	 */
	final void updateUnreadBadge()
    {
        if (LocalDbUtils.getTotalUnreadCount() == 0)
        {
            newMsgText.setVisibility(View.INVISIBLE);
        }
        else
        {
            newMsgText.setVisibility(View.VISIBLE);
        }
    }
	
    /**
     * Called by TabHomeFragment's entry buttons with a tab layout id.
     */
    public void selectTab(int tabLayoutId)
    {
        onClickById(tabLayoutId);
    }

    /**
     * Opens the menu with animation; v is not read.
     */
    public void showSlide(View v)
    {
        slidingMenu.showMenu(true);
    }

    /**
     * Single dispatcher for view clicks and programmatic tab selection; ids that match no case do
     * nothing. Each tab case saves its id in currentTabId, resets all tabs, highlights its own
     * image, text and background, moves tabHost to its position and logs an analytics event.
     */
    @Override
    public void onClickById(int resId)
    {
        switch (resId)
        {
            case R.id.header_layout:
                startActivity(new Intent(this,PersonalCenterActivity.class));
                break;
            case R.id.slide_tag_layout:
                Intent intent = new Intent(this,ResetTagsActivity.class);
                // Passes the current sign under "_EXTRA"; userInfo is set because this entry is
                // only wired in updateUserHeader.
                intent.putExtra("_EXTRA", userInfo.getSign());
                startActivity(intent);
                break;
            case R.id.click_login_layout:
                // Request code 10 gets no handling in onActivityResult; the menu is refreshed by
                // updateLoginState in onResume instead.
                startActivityForResult(new Intent(this,LoginActivity.class),10);
                break;
            // Switches to the second tab (TabRateFragment) through the askTabLayout case, then
            // closes the menu.
            case R.id.home_rate:
                com.umeng.analytics.MobclickAgent.onEvent(self,"SIDEBAR_BTN_GUZHI");
                currentTabIndex = TAB_INDEX_HISTORY;
                onClickById(R.id.askTabLayout);
                slidingMenu.showContent(true);
                break;
            case R.id.slide_buy_car:
                com.umeng.analytics.MobclickAgent.onEvent(self,"SIDEBAR_BTN_HELPBUY");
                startActivity(new Intent(this,HelpBuyActivity.class));
                break;
            case R.id.slide_sell_car:
                com.umeng.analytics.MobclickAgent.onEvent(self,"SIDEBAR_BTN_HELPSELL");
                startActivity(new Intent(this,HelpSellStartActivity.class));
                break;
            case R.id.slide_my_car:
                startActivity(new Intent(this,MyCarActivity.class));
                break;
            case R.id.slide_recommend:
                // A signed-out user is sent to LoginActivity with request 100, and
                // onActivityResult opens SubscribeListActivity after a successful login.
                if(UserSession.hasValidUser())
                {
                    startActivity(new Intent(this, SubscribeListActivity.class));
                }
                else
                {
                    startActivityForResult(new Intent(this,LoginActivity.class),100);
                }
                break;
            case R.id.slide_history:
                com.umeng.analytics.MobclickAgent.onEvent(self,"SIDEBAR_BTN_HISTORY");
                startActivity(new Intent(this,RateHistoryActivity.class));
                break;
            case R.id.slide_utilities:
                com.umeng.analytics.MobclickAgent.onEvent(self,"SIDEBAR_BTN_TOOLS");
                startActivity(new Intent(this,ToolsActivity.class));
                break;
            case R.id.slide_settings_logined:
                startActivity(new Intent(this,SettingsActivity.class));
                break;
            // Layout ids map to positions: home 0, ask 1, history 2, more 3. For example,
            // historyTabLayout shows TabChatFragment at position 2.
            case R.id.homeTabLayout:
                currentTabId = resId;
                resetTabStyles();
                homeTabImage.setImageResource(R.drawable.tab_index_h);
                homeTabText.setTextColor(getResources().getColor(R.color.tab_text_h));
                tabHost.setCurrentTab(TAB_INDEX_HOME);
                homeTabLayout.setBackgroundColor(getResources().getColor(R.color.tab_bg_h));
                com.umeng.analytics.MobclickAgent.onEvent(this,"TAB_HOME");
                break;
            case R.id.askTabLayout:
                currentTabId = resId;
                resetTabStyles();
                askTabText.setTextColor(getResources().getColor(R.color.tab_text_h));
                askTabImage.setImageResource(R.drawable.tab_map_h);
                tabHost.setCurrentTab(TAB_INDEX_ASK);
                askTabLayout.setBackgroundColor(getResources().getColor(R.color.tab_bg_h));
                com.umeng.analytics.MobclickAgent.onEvent(this,"TAB_GUZHI");
                break;
            case R.id.historyTabLayout:
                currentTabId = resId;
                resetTabStyles();
                historyTabText.setTextColor(getResources().getColor(R.color.tab_text_h));
                historyTabImage.setImageResource(R.drawable.tab_rank_h);
                tabHost.setCurrentTab(TAB_INDEX_HISTORY);
                historyTabLayout.setBackgroundColor(getResources().getColor(R.color.tab_bg_h));
                com.umeng.analytics.MobclickAgent.onEvent(this,"TAB_ZIXUN");
                break;
            case R.id.moreTabLayout:
                currentTabId = resId;
                resetTabStyles();
                moreTabText.setTextColor(getResources().getColor(R.color.tab_text_h));
                moreTabImage.setImageResource(R.drawable.tab_more_h);
                tabHost.setCurrentTab(TAB_INDEX_MORE);
                moreTabLayout.setBackgroundColor(getResources().getColor(R.color.tab_bg_h));
                com.umeng.analytics.MobclickAgent.onEvent(this,"TAB_CARMARKET");
                break;
        }
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the login started by slide_recommend continues to
        // SubscribeListActivity.
        if(requestCode == 100 && Activity.RESULT_OK == resultCode)
        {
            startActivity(new Intent(this,SubscribeListActivity.class));
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);

        currentTabId = savedInstanceState.getInt("tab");
        // Reselecting through onClickById rebuilds the tab bar highlight as well as the host
        // position.
        onClickById(currentTabId);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt("tab", currentTabId);
    }

}
