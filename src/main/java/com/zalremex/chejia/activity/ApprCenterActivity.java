/*
 * Shows the profile of the appraiser whose id comes as "_FRIEND_ID": header info, an introduction
 * line, a description and a two-page pager of history and car sources. initListener finds the
 * views, and initData, which needs them, sends a "getApprInfo" request and builds the pager.
 * onDataLoaded copies the response into an ApprInfo, fills the views, hands the bean to the
 * history page and shows the chat button only for friends. Tab taps move the pager through the
 * indicator, and highlightTab colours the label of the matching tab.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.Constants;
import com.zalremex.chejia.R;
import com.zalremex.chejia.bean.AppraiserDetialBean;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.fragment.ApprDetailCarSourceFragment;
import com.zalremex.chejia.fragment.ApprDetailHistoryFragment;
import com.zalremex.chejia.util.LogUtil;
import com.zalremex.chejia.view.ApprDetailView;
import com.zalremex.chejia.view.UnderlinePageIndicator;

import java.util.ArrayList;

public class ApprCenterActivity extends BaseActivity{

	/**
	 * Page order is fixed: index 0 is history and index 1 is car sources. ApprPagerAdapter reads
	 * this list directly, so the list is filled before the adapter is set.
	 */
	ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private String friendId;
	private ImageView photo;
	private TextView nameText,levelText,scoreText,introduceText,solvedText,praiseText,headerTitle,descText;
	/**
	 * Null until the response arrives; showChatIfFriend treats null as not a friend.
	 */
	private ApprInfo apprInfo;
	private ImageView addFriendButton;
	ApprDetailView apprView;
	private UnderlinePageIndicator pageIndicator;
	private TextView contactText,msgText;
	
	private ViewPager viewPager;
	
	protected int currentTab;
	private ApprDetailHistoryFragment historyFragment;
	private ApprPagerAdapter pagerAdapter ;
	
	@Override
	public void initView() {
		setContentView(R.layout.appr_detai);
	}

	@Override
	public void onIntentData(Intent intent) {
		friendId = intent.getStringExtra("_FRIEND_ID");
	}

	@Override
	public void initListener() {
		headerTitle =  (TextView) findViewById(R.id.header_title_text);
		photo =  (ImageView) findViewById(R.id.app_center_photo);
		nameText =  (TextView) findViewById(R.id.app_center_name);
		levelText =  (TextView) findViewById(R.id.app_center_level);
		scoreText =  (TextView) findViewById(R.id.app_center_score);
		addFriendButton =  (ImageView) findViewById(R.id.app_center_add_friend);
		introduceText =  (TextView) findViewById(R.id.app_center_introduce);
		solvedText =  (TextView) findViewById(R.id.appr_center_has_sovled);
		praiseText =  (TextView) findViewById(R.id.appr_center_praise);
		descText = (TextView) findViewById(R.id.appr_center_des);
		findView(R.id.tab_chat_contact_layout).setOnClickListener(this);
		findView(R.id.tab_chat_msg_layout).setOnClickListener(this);
		findViewById(R.id.appr_chat).setOnClickListener(this);
		addFriendButton.setEnabled(false);
		addFriendButton.setOnClickListener(this);
		viewPager = (ViewPager) findView(R.id.pager);
		
		apprView = (ApprDetailView) findView(R.id.appr_view);
		pageIndicator= (UnderlinePageIndicator) findViewById(R.id.indicator);
		contactText = findTextView(R.id.tab_chat_contact_text);
		msgText = findTextView(R.id.tab_chat_msgt_text);
	}

	private void showChatIfFriend() {
		// Chat shows only when isFriend is exactly "1". Any other value, or no info yet, hides it.
		if (apprInfo != null
				&& "1".equals(apprInfo.getIsFriend())) {
			findViewById(R.id.appr_chat).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.appr_chat).setVisibility(View.GONE);
		}
	}

	@Override
	public void initData() {
		// With no id no request is sent, but the pager is still built.
		if (!TextUtils.isEmpty(friendId)) {
			LogUtil.print("i request getApprInfo");
			new HttpRequestTask(this, "getApprInfo", true).execute(
					friendId, "0");
		}
		initPager();
	}
	
	private void showApprInfo() {
		
		// Needs apprInfo set. It uses the imageLoader and displayOptions inherited from
		// BaseActivity.
		imageLoader.displayImage(apprInfo.getImg(), photo,
				displayOptions);
			praiseText.setText(apprInfo.getGoodNum());
			solvedText.setText(apprInfo.getServiceNum());
			headerTitle.setText(apprInfo.getName());
			nameText.setText(apprInfo.getName());
			levelText.setText(apprInfo.getLevel());
			scoreText.setText(apprInfo.getIntegral());
			bindIntroduce();
	}

	/**
	 * The 12-character text "introduceimg" is a placeholder. setSpan(0, 12) covers exactly those
	 * characters with the pen drawable, so the label shows an icon followed by the expert text, or
	 * the fallback text when expert is empty. Changing the placeholder means changing 12 too.
	 */
	private void bindIntroduce() {
		if (TextUtils.isEmpty(apprInfo.getExpert())) {
			ImageSpan span = new ImageSpan(this,
					BitmapFactory.decodeResource(getResources(),
							R.drawable.business_data_pen));
			SpannableString string = new SpannableString(
					"introduceimg暂无简介");
			string.setSpan(span, 0, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			introduceText.setText(string);
		} else {
			ImageSpan span = new ImageSpan(this,
					BitmapFactory.decodeResource(getResources(),
							R.drawable.business_data_pen));
			SpannableString string = new SpannableString(
					"introduceimg" + apprInfo.getExpert());
			string.setSpan(span, 0, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			introduceText.setText(string);
		}
	}
	/**
	 * Holds the fields of an AppraiserDetialBean that this screen reads. Only fromBean creates
	 * one, because the constructor is private.
	 */
	static class ApprInfo {
		private String name;
		private String expert;
		private String pn;
		private String level;
		private String integral;
		private String serviceNum;
		private String img;
		private String isAccred;
		private String goodNum;
		private String isFriend;
		private String videoImg;

		private ApprInfo() {
		}

		public String getName() {
			return name;
		}

		public String getExpert() {
			return expert;
		}

		public String getLevel() {
			return level;
		}

		public String getIntegral() {
			return integral;
		}

		public String getServiceNum() {
			return serviceNum;
		}

		public String getImg() {
			return img;
		}

		public String getGoodNum() {
			return goodNum;
		}

		public String getIsFriend() {
			return isFriend;
		}

		/**
		 * Copies the fields one by one; a null bean throws.
		 */
		public static ApprInfo fromBean(AppraiserDetialBean data) {
			ApprInfo info = new ApprInfo();
			info.name = data.name;
			info.expert = data.expert;
			info.pn = data.pn;
			info.level = data.level;
			info.integral = data.integral;
			info.serviceNum = data.service_num;
			info.img = data.img;
			info.isAccred = data.is_accred;
			info.goodNum = data.good_num;
			info.isFriend = data.is_friend;
			info.videoImg = data.video_img;
			return info;
		}

	}
	
	@Override
	public void onLoadFailed(String failMsg, String tag) {
		super.onLoadFailed(failMsg, tag);
	}
	
	@Override
	public void onDataLoaded(BaseGsonBean data, String tag) {
		super.onDataLoaded(data, tag);
		if("getApprInfo".equals(tag)){
			LogUtil.print("get request getApprInfo result");
			AppraiserDetialBean appraiser = (AppraiserDetialBean) data.data;
			apprInfo = ApprInfo
					.fromBean(appraiser);
			// A value of "2" is stored as "0" before anything else reads isFriend.
			if (apprInfo.isFriend.equals("2")) {
				apprInfo.isFriend = "0";
			}
			showApprInfo();
			// Two tabs indent the description. An empty profile gets only the tabs, so a null
			// profile never shows as "\t\tnull".
			if (TextUtils.isEmpty(appraiser.profile)) {
				descText.setText("\t\t");
			}else{
				descText.setText("\t\t"+appraiser.profile);
			}
			// historyFragment exists here because initPager runs in initData, the same step that
			// sends the request.
			historyFragment .setAppraiser(appraiser, friendId);
			showChatIfFriend();
		}
	}

	/**
	 * Builds both pages, gives the car-source page the friend id and registers page 0, cast to
	 * ApprDetailItem, with apprView. The cast fails if that page stops implementing the interface.
	 */
	private void initPager() {
		historyFragment = new ApprDetailHistoryFragment();
		fragments.add(historyFragment);
		ApprDetailCarSourceFragment carSourceFragment = new ApprDetailCarSourceFragment();
		carSourceFragment.setFriendId(friendId);
		fragments.add(carSourceFragment);
		
		pagerAdapter = new ApprPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		apprView.setIsReadyForPull((ApprDetailView.ApprDetailItem) fragments.get(0));

		pageIndicator.setViewPager(viewPager);

		pageIndicator.setFades(false);
		// The indicator is attached to the pager, so page changes reach this listener through the
		// indicator.
		pageIndicator
				.setOnPageChangeListener(new ApprCenterPageListener(this));
	}

	/**
	 * Pager点击切换Tab
	 */
	final void highlightTab(int index) {
		// Index 1 highlights the message label and turns the contact label black; any other index
		// does the reverse. An IllegalStateException is printed and the colours stay as they were.
		try {
			if (index == 1) {
				msgText.setTextColor(getResources().getColor(R.color.header_bg));
				contactText.setTextColor(getResources().getColor(R.color.black));
			} else {
				contactText.setTextColor(getResources().getColor(R.color.header_bg));
				msgText.setTextColor(getResources().getColor(R.color.black));
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Serves pages straight from fragments, so the count and positions follow that list.
	 */
	public class ApprPagerAdapter extends android.support.v4.app.FragmentPagerAdapter{
		public ApprPagerAdapter(android.support.v4.app.FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
	}
	@Override
	public void onClickById(int viewId) {
		switch (viewId) {
		case R.id.tab_chat_contact_layout:
			// Tabs switch pages through the indicator, so the underline moves and the page
			// listener runs as for a swipe.
			pageIndicator.setCurrentItem(0);
			break;
		case R.id.tab_chat_msg_layout:
			pageIndicator.setCurrentItem(1);
			break;
		case R.id.appr_chat:
			// Shown only to a friend (see showChatIfFriend), so apprInfo is loaded here.
			Intent intent = new Intent(this, IMChatActivity.class);
			intent.putExtra("_ID", friendId);
			intent.putExtra("_NAME", apprInfo.getName());
			intent.putExtra(Constants.imageSuffix, apprInfo.getImg());
			intent.putExtra("_PHONE", apprInfo.pn);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
