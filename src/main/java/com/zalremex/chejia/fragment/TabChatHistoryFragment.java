/*
 * Lists chats with unread state from LocalDbUtils and keeps a map from each friend id to its
 * position in that list. reloadChats starts a ChatHistoryLoadThread when the adapter is set up and
 * again on every resume. A ChatHistoryUpdateReceiver listens for the unread broadcast; it is
 * registered in onCreate and removed in onDestroy.
 */
package com.zalremex.chejia.fragment;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;

import com.zalremex.chejia.BaseFragment;
import com.zalremex.chejia.R;
import com.zalremex.chejia.adapter.ChatHistoryAdapter;
import com.zalremex.chejia.bean.ChatUnread;
import com.zalremex.chejia.im.chat.ChatIntents;
import com.zalremex.chejia.util.LocalDbUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class TabChatHistoryFragment extends BaseFragment {

	ListView chatListView;
	ChatHistoryAdapter chatAdapter;
	ArrayList<ChatUnread> chatList = new ArrayList<ChatUnread>();
	/**
	 * Maps each friend id to its position in chatList; loadUnreadList rebuilds it.
	 */
	HashMap<String, Integer> unreadIndex = new HashMap<String, Integer>();
	LocalBroadcastManager broadcastManager;
	View emptyView;
	Handler handler = new ChatHistoryHandler(this);
	protected Object lock = new Object();

	@Override
	public void onClick(View v) {
	}

	@Override
	public void initViews() {
		setLayoutId(R.layout.chat_list);
	}

	@Override
	public void parseArguments(Bundle b) {
	}

	@Override
	public void initListeners() {
		chatListView = (ListView) findViewInRoot(R.id.chat_list);
		emptyView = findViewInRoot(R.id.no_data);
	}

	@Override
	public void initFragmentData() {
		initAdapter();
	}

	private void initAdapter() {
		chatAdapter = new ChatHistoryAdapter(getActivity(), chatList);
		chatListView.setAdapter(chatAdapter);
		chatListView.setOnItemClickListener(new ChatHistoryItemClickListener(this));
		chatListView.setOnItemLongClickListener(new ChatHistoryItemLongClickListener(this));
		reloadChats();
	}


	final void reloadChats() {
		new ChatHistoryLoadThread(this).start();
	}

	BroadcastReceiver receiver = new ChatHistoryUpdateReceiver(this);

	// Loads the unread list and maps each friend id to its position
	protected void loadUnreadList() {
		chatList= LocalDbUtils.getUnreadList();
        if (unreadIndex == null) {
            unreadIndex = new HashMap<String, Integer>();
        }
        unreadIndex.clear();
		int total = 0;
		// Example: friends A, B and C map to 0, 1 and 2. If an id repeats, its later position
		// overwrites the earlier one.
		for (ChatUnread auc : chatList) {
            unreadIndex.put(auc.friendId, total++);
        }
	}

	@Override
	public void onResume() {
		super.onResume();
		reloadChats();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// broadcastManager is set in onCreate, which also registers the receiver removed here.
		broadcastManager.unregisterReceiver(receiver);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerReceiver();
	}

	void registerReceiver() {
		// Runs from onCreate, when the fragment is already attached, so getActivity is available.
		broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		broadcastManager.registerReceiver(receiver, ChatIntents.unreadFilter());
	}

}
