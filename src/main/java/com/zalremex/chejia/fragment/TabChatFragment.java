/*
 * Hosts two child pages, TabRateOnlineFragment and TabChatHistoryFragment, in a ViewPager with an
 * underline indicator and a two-button tab bar. initFragmentData creates both children, registers
 * msgReceiver for two unread broadcasts and builds the pager. onResume uses historyFragment and
 * mainActivity, so it depends on that setup having run. updateTabState recolors the tab icons and
 * labels for a page index and sets whether the host's sliding menu opens by dragging. The badge
 * shows the total unread count read from LocalDbUtils.
 */
package com.zalremex.chejia.fragment;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zalremex.chejia.BaseFragment;
import com.zalremex.chejia.R;
import com.zalremex.chejia.activity.MainTabActivity;
import com.zalremex.chejia.im.chat.ChatIntents;
import com.zalremex.chejia.slidemenu.SlidingMenu;
import com.zalremex.chejia.util.LocalDbUtils;
import com.zalremex.chejia.view.UnderlinePageIndicator;

import java.util.ArrayList;

public class TabChatFragment extends BaseFragment {

	private TextView newMsgBadge;
	private UnderlinePageIndicator indicator;

	private ViewPager pager;
	private ChatPagerAdapter pagerAdapter;
	private ArrayList<Fragment> pageFragments;
	private TabRateOnlineFragment rateFragment;
	private TabChatHistoryFragment historyFragment;
	private TextView msgText;
	private TextView contactIcon;
	private TextView msgIcon;
	private TextView contactText;

	@Override
	public void onClick(View v) {
		// Tapping a tab moves the pager through the indicator: contacts to page 0, messages to
		// page 1.
		switch (v.getId()) {
		case R.id.tab_chat_contact_layout:
			indicator.setCurrentItem(0);
			break;
		case R.id.tab_chat_msg_layout:
			indicator.setCurrentItem(1);
			break;
		}
	}

	@Override
	public void initViews() {
		setLayoutId(R.layout.tab_chat);
	}

	@Override
	public void parseArguments(Bundle b) {
	}

	@Override
	public void initListeners() {
		contactIcon = (TextView) findViewInRoot(R.id.tab_chat_contact_icon);
		contactText = (TextView) findViewInRoot(R.id.tab_chat_contact_text);
		
		msgIcon= (TextView) findViewInRoot(R.id.tab_chat_msg_icon);
		msgText = (TextView) findViewInRoot(R.id.tab_chat_msgt_text);
		newMsgBadge = (TextView) findViewInRoot(R.id.newMsg);
		indicator = (UnderlinePageIndicator) findViewInRoot(R.id.indicator);
		findViewInRoot(R.id.tab_chat_contact_layout).setOnClickListener(this);
		findViewInRoot(R.id.tab_chat_msg_layout).setOnClickListener(this);
		// initPager hides tabBar when there is at most one page.
		tabBar = findViewInRoot(R.id.tab_chat_tab);
	}

	private View tabBar;

    private LocalBroadcastManager broadcastManager;

    @Override
	public void initFragmentData() {
		rateFragment = new TabRateOnlineFragment();
		historyFragment = new TabChatHistoryFragment();
        registerReceiver();
        initPager();
	}

    private void registerReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // The same receiver is registered for two filters; unregisterReceiver in onDestroy drops
        // both registrations.
        broadcastManager.registerReceiver(msgReceiver, ChatIntents.unreadFilter());
        broadcastManager.registerReceiver(msgReceiver, ChatIntents.justUnreadFilter());
    }

	// Shows the total unread count on the badge, hidden when zero
	protected void updateUnreadBadge() {
		int totalUnread = LocalDbUtils.getTotalUnreadCount();
		// INVISIBLE rather than GONE keeps the badge's space in the layout. Example: 3 unread
		// messages show "3".
		if (totalUnread == 0) {
			newMsgBadge.setVisibility(View.INVISIBLE);
		} else {
			newMsgBadge.setVisibility(View.VISIBLE);
            newMsgBadge.setText(totalUnread + "");
		}
	}

	private void initPager() {
		initPageFragments();
		if (pageFragments.size() <= 1) {
			tabBar.setVisibility(View.GONE);
		}
		// getChildFragmentManager is used because the pages are nested inside this fragment.
		pagerAdapter = new ChatPagerAdapter(getChildFragmentManager());
		pager = (ViewPager) findViewInRoot(R.id.pager);
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(0);
		indicator.setViewPager(pager);

		indicator.setFades(false);
        // onResume reads mainActivity, so this assignment must have run before any resume.
        mainActivity = (MainTabActivity) getActivity();
		// Page changes go to ChatPageChangeListener, which is given this fragment.
		indicator.setOnPageChangeListener(new ChatPageChangeListener(this));
	}

	private void initPageFragments() {
		pageFragments = new ArrayList<Fragment>();
		pageFragments.add(rateFragment);
		pageFragments.add(historyFragment);
	}

	public class ChatPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

		public ChatPagerAdapter(android.support.v4.app.FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Positions index pageFragments directly: 0 is rateFragment and 1 is historyFragment.
			return pageFragments.get(position);
		}

		@Override
		public int getCount() {
			return pageFragments.size();
		}

	}

    BroadcastReceiver msgReceiver = new ChatUpdateReceiver(this);
    private MainTabActivity mainActivity;

    @Override
    public void onDestroy() {
        // Null if the fragment is destroyed before initFragmentData registered the receiver.
        if (broadcastManager != null)
            broadcastManager.unregisterReceiver(msgReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called directly so the history page reloads its chats whenever this parent resumes.
        historyFragment.onResume();
        updateUnreadBadge();
        // The tab state, including the menu's drag mode, is reapplied only while the main
        // activity's current tab is historyTabLayout.
        if (mainActivity.currentTabId == R.id.historyTabLayout) {
            updateTabState(currentTab);
        }
    }

    /**
     * Page index that onResume reapplies; it starts at 0, the contacts page.
     */
    int currentTab;

    /**
     * Index 0 highlights contacts and lets the menu open by a drag anywhere. Any other index
     * highlights messages and lets no drag open it. getResources on a detached fragment throws
     * IllegalStateException, which is caught.
     */
    final void updateTabState(int index) {
        try {
            if (index == 0) {
                contactIcon.setBackgroundResource(R.drawable.contact_icon_h);
                msgIcon.setBackgroundResource(R.drawable.msg_icon);

                contactText.setTextColor(getResources().getColor(R.color.header_bg));
                msgText.setTextColor(getResources().getColor(R.color.color_gray7e));
                mainActivity.slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
            } else {
                msgIcon.setBackgroundResource(R.drawable.msg_icon_h);
                contactIcon.setBackgroundResource(R.drawable.contact_icon);

                msgText.setTextColor(getResources().getColor(R.color.header_bg));
                contactText.setTextColor(getResources().getColor(R.color.color_gray7e));
                mainActivity.slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }


}
