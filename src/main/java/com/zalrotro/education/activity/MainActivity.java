/*
 * Hosts the app's main screen: a sliding side menu plus four bottom tabs that swap fragments
 * inside one container. Selecting a tab always takes two calls with the same index: setSelectTab
 * changes the content and setCheckTab recolors the tab bar. A tab's fragment is created the first
 * time it is chosen and is only hidden or shown after that. The menu header shows the user stored
 * by DbManager through showUser, which runs again on the "com.update.personal" broadcast and on a
 * successful login result. The activity registers with AppManager and keeps one receiver from init
 * until onDestroy.
 */
package com.zalrotro.education.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrotro.education.AppManager;
import com.zalrotro.education.ConstantValue;
import com.zalrotro.education.R;
import com.zalrotro.education.activity.entrance.PerfectTwoActivity;
import com.zalrotro.education.activity.user.ManagerActivity;
import com.zalrotro.education.activity.user.MyAttentionActivity;
import com.zalrotro.education.activity.user.MyCollectActivity;
import com.zalrotro.education.activity.user.MyTalkActivity;
import com.zalrotro.education.activity.user.PersonalActivity;
import com.zalrotro.education.activity.user.PlanActivity;
import com.zalrotro.education.activity.user.SettingActivity;
import com.zalrotro.education.base.BaseActivity;
import com.zalrotro.education.bean.UserBean;
import com.zalrotro.education.db.DbManager;
import com.zalrotro.education.fragment.EssenceFragment;
import com.zalrotro.education.fragment.FindFragment;
import com.zalrotro.education.fragment.GroupFragment;
import com.zalrotro.education.fragment.HomeFragment;
import com.zalrotro.education.utils.GeneralUtils;
import com.zalrotro.education.view.EducationView;
import com.zalrotro.education.view.SlidingMenu;
import com.zalrotro.education.widget.MyAlertDialog;
import com.easemob.chat.EMChatManager;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 主页：侧滑菜单 + 首页、发现、精华、群组四个标签
 */
public class MainActivity extends BaseActivity {

	/**
	 * Set by HomeFragment's banner: 0 while a finger is down on it, 1 once it is lifted.
	 */
	public static int flag = 1;

	/**
	 * The side menu. Its open state is read from the static SlidingMenu.isOpen rather than from
	 * this instance, both in onBackPressed and in the receiver.
	 */
	@ViewInject(R.id.id_menu)		private SlidingMenu menu;
	/**
	 * Top bar that only the home tab shows; setSelectTab hides it for every other index.
	 */
	@ViewInject(R.id.rlHomeTop)		private RelativeLayout rlHomeTop;
	@ViewInject(R.id.ivNavi)		private ImageView ivNavi;

	/**
	 * Each tab is clicked as a whole LinearLayout. Its icon and label are switched between the
	 * select and normal look by setCheckTab.
	 */
	@ViewInject(R.id.llHome)		private LinearLayout llHome;
	@ViewInject(R.id.ivHome)		private ImageView ivHome;
	@ViewInject(R.id.tvHome)		private TextView tvHome;
	@ViewInject(R.id.llFind)		private LinearLayout llFind;
	@ViewInject(R.id.ivFind)		private ImageView ivFind;
	@ViewInject(R.id.tvFind)		private TextView tvFind;
	@ViewInject(R.id.llEssence)		private LinearLayout llEssence;
	@ViewInject(R.id.ivEssence)		private ImageView ivEssence;
	@ViewInject(R.id.tvEssence)		private TextView tvEssence;
	@ViewInject(R.id.llGroup)		private LinearLayout llGroup;
	@ViewInject(R.id.ivGroup)		private ImageView ivGroup;
	@ViewInject(R.id.tvGroup)		private TextView tvGroup;

	/**
	 * Menu header views, filled by showUser.
	 */
	@ViewInject(R.id.ivUser)		private ImageView ivUser;
	@ViewInject(R.id.tvName)		private TextView tvName;
	/**
	 * Menu entries. Each one opens a screen in onClick, except evPhone, which asks for
	 * confirmation before placing a call.
	 */
	@ViewInject(R.id.evPersonal)	private EducationView evPersonal;
	@ViewInject(R.id.evMyCollect)	private EducationView evMyCollect;
	@ViewInject(R.id.evMyAttention)	private EducationView evMyAttention;
	@ViewInject(R.id.evMyTalk)		private EducationView evMyTalk;
	@ViewInject(R.id.evMyTag)		private EducationView evMyTag;
	@ViewInject(R.id.evPlan)		private EducationView evPlan;
	@ViewInject(R.id.evManager)		private EducationView evManager;
	@ViewInject(R.id.evSet)			private EducationView evSet;
	@ViewInject(R.id.evPhone)		private EducationView evPhone;

	/**
	 * Each fragment field stays null until its tab is first selected. After that the fragment
	 * stays in frameL and is only hidden or shown, so it keeps its state across tab switches.
	 */
	private FragmentManager fragmentManager;
	private HomeFragment homeFragment;
	private FindFragment findFragment;
	private EssenceFragment essenceFragment;
	private GroupFragment groupFragment;

	/**
	 * Built once in init and reused by every showUser call.
	 */
	private DisplayImageOptions optionsHead;
	/**
	 * Kept in a field so onDestroy can unregister the same instance that init registered.
	 */
	private MenuReceiver receiver;

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_main);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		// 退出登录时由设置页通过AppManager关闭
		AppManager.getAppManager().addActivity(this);
		// Avatar options: default_avatar is used for an empty URI and on failure, the image is
		// cached in memory and on disk, and RGB_565 uses 2 bytes per pixel instead of the 4 bytes
		// of ARGB_8888.
		optionsHead = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// showUser writes to injected views (ivUser, tvName, evManager), so the view injection
		// must already be done when init runs.
		showUser();

		fragmentManager = getSupportFragmentManager();
		// The screen opens on the home tab: HomeFragment is added and the home icon and label get
		// the select look.
		setSelectTab(0);
		setCheckTab(0);

		// Listens for three actions. ChatActivity registers the new-message action with priority 1
		// and aborts messages of its open conversation, so this receiver only gets messages for
		// other chats.
		receiver = new MenuReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.close.menu");
		filter.addAction("com.update.personal");
		filter.addAction(EMChatManager.getInstance().getNewMessageBroadcastAction());
		registerReceiver(receiver, filter);

		// 自动检测新版本
		new GeneralUtils(this).getVersion(0);
	}

	@Override
	public void setListener() {
		// Every clickable view is routed to the single onClick below.
		ivNavi.setOnClickListener(this);
		llHome.setOnClickListener(this);
		llFind.setOnClickListener(this);
		llEssence.setOnClickListener(this);
		llGroup.setOnClickListener(this);
		evPersonal.setOnClickListener(this);
		evMyCollect.setOnClickListener(this);
		evMyAttention.setOnClickListener(this);
		evMyTalk.setOnClickListener(this);
		evMyTag.setOnClickListener(this);
		evPlan.setOnClickListener(this);
		evManager.setOnClickListener(this);
		evSet.setOnClickListener(this);
		evPhone.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ivNavi:
			menu.toggle();
			break;
		// Tab clicks pass the same index to setSelectTab (content) and setCheckTab (look). Passing
		// different indexes would show one tab's fragment under another tab's highlight.
		case R.id.llHome:
			setSelectTab(0);
			setCheckTab(0);
			break;
		case R.id.llFind:
			setSelectTab(1);
			setCheckTab(1);
			break;
		case R.id.llEssence:
			setSelectTab(2);
			setCheckTab(2);
			break;
		case R.id.llGroup:
			setSelectTab(3);
			setCheckTab(3);
			break;
		case R.id.evPersonal:
			intent = new Intent(this, PersonalActivity.class);
			startActivity(intent);
			break;
		case R.id.evMyCollect:
			intent = new Intent(this, MyCollectActivity.class);
			startActivity(intent);
			break;
		case R.id.evMyAttention:
			intent = new Intent(this, MyAttentionActivity.class);
			startActivity(intent);
			break;
		case R.id.evMyTalk:
			intent = new Intent(this, MyTalkActivity.class);
			startActivity(intent);
			break;
		// Reuses the tag screen from the registration flow, opening it with PERFECT_CODE set to 1.
		case R.id.evMyTag:
			intent = new Intent(this, PerfectTwoActivity.class);
			intent.putExtra(PerfectTwoActivity.PERFECT_CODE, 1);
			startActivity(intent);
			break;
		case R.id.evPlan:
			intent = new Intent(this, PlanActivity.class);
			startActivity(intent);
			break;
		case R.id.evManager:
			intent = new Intent(this, ManagerActivity.class);
			startActivity(intent);
			break;
		case R.id.evSet:
			intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.evPhone:
			// Confirmation dialog. The negative button has no listener, and only the positive
			// button starts the call.
			MyAlertDialog phoneDialog = new MyAlertDialog(this);
			phoneDialog.builder().setTitle("提示").setMsg("拨打电话：400-0000000?")
					.setNegativeButton("取消", null)
					.setPositiveButton("拨打", new View.OnClickListener() {
						public void onClick(View v) {
							// ACTION_CALL dials immediately without going through the dialer, and
							// Android requires the CALL_PHONE permission for it.
							Intent callIntent = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:400-0000000"));
							startActivity(callIntent);
						}
					}).show();
			break;
		}
	}

	/**
	 * 菜单头部显示当前用户的头像和昵称；管理中心只对机构用户显示
	 */
	private void showUser() {
		// The stored user is the single row written by LoginActivity.loginSucceeded. A null user
		// means nobody is logged in.
		UserBean user = DbManager.getUserDao(this).getUser();
		if (user != null) {
			// The avatar field holds a path that is appended to BASE_URL.
			ImageLoader.getInstance().displayImage(ConstantValue.BASE_URL + user.avatar, ivUser, optionsHead);
			tvName.setText(user.nickname);
			// Only the exact string "1" shows the management entry. Any other value, including
			// null, hides it.
			evManager.setVisibility("1".equals(user.is_agency) ? View.VISIBLE : View.GONE);
		} else {
			// Logged-out state: default avatar, a "not logged in" label and no management entry.
			ivUser.setImageResource(R.drawable.default_avatar);
			tvName.setText("未登录");
			evManager.setVisibility(View.GONE);
		}
	}

	/**
	 * 选择标签，每个标签的Fragment第一次选中时才创建
	 * @param type
	 * 0首页1发现2精华3群组
	 */
	private void setSelectTab(int type) {
		// Uses one transaction per selection: it hides every existing fragment, then adds or shows
		// the chosen one and commits once, so the switch is applied as a single change.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		// 首页使用自己的顶部栏（菜单按钮），其他标签页有各自的标题栏
		rlHomeTop.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
		// An index outside 0 to 3 matches no case. Everything stays hidden and the transaction
		// commits with only the hides.
		switch (type) {
		case 0:
			// On first selection the fragment is created and added to frameL. Later selections
			// only show the instance already added.
			if (homeFragment == null) {
				homeFragment = new HomeFragment();
				transaction.add(R.id.frameL, homeFragment);
			} else {
				transaction.show(homeFragment);
			}
			break;
		case 1:
			if (findFragment == null) {
				findFragment = new FindFragment();
				transaction.add(R.id.frameL, findFragment);
			} else {
				transaction.show(findFragment);
			}
			break;
		case 2:
			if (essenceFragment == null) {
				essenceFragment = new EssenceFragment();
				transaction.add(R.id.frameL, essenceFragment);
			} else {
				transaction.show(essenceFragment);
			}
			break;
		case 3:
			if (groupFragment == null) {
				groupFragment = new GroupFragment();
				transaction.add(R.id.frameL, groupFragment);
			} else {
				transaction.show(groupFragment);
			}
			break;
		}
		// commit schedules the transaction rather than applying it at once.
		transaction.commit();
	}

	/**
	 * Hides every fragment created so far. Null fields were never added, so there is nothing to
	 * hide for them.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (homeFragment != null) {
			transaction.hide(homeFragment);
		}
		if (findFragment != null) {
			transaction.hide(findFragment);
		}
		if (essenceFragment != null) {
			transaction.hide(essenceFragment);
		}
		if (groupFragment != null) {
			transaction.hide(groupFragment);
		}
	}

	/**
	 * 标签选中状态：图标和文字颜色
	 * @param type
	 * 0首页1发现2精华3群组
	 */
	private void setCheckTab(int type) {
		// For example, setCheckTab(2) gives only ivEssence its select drawable and only tvEssence
		// the select color. The other three tabs get the normal drawable and color.
		int normal = Color.parseColor("#666666");
		int select = Color.parseColor("#e53238");
		ivHome.setImageResource(type == 0 ? R.drawable.main_home_select : R.drawable.main_home_normal);
		ivFind.setImageResource(type == 1 ? R.drawable.main_find_select : R.drawable.main_find_normal);
		ivEssence.setImageResource(type == 2 ? R.drawable.main_essence_select : R.drawable.main_essence_normal);
		ivGroup.setImageResource(type == 3 ? R.drawable.main_group_select : R.drawable.main_group_normal);
		tvHome.setTextColor(type == 0 ? select : normal);
		tvFind.setTextColor(type == 1 ? select : normal);
		tvEssence.setTextColor(type == 2 ? select : normal);
		tvGroup.setTextColor(type == 3 ? select : normal);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// TalkListAdapter starts the comment screen from this activity with request 0; the find
		// tab reloads its list on that result.
		if (requestCode == 0 && findFragment != null) {
			// The result is forwarded by hand because the comment screen was started by the
			// activity, not by the fragment.
			findFragment.onActivityResult(requestCode, resultCode, data);
		}
		// A login prompt of a tab returns here once the user has logged in.
		if (requestCode == GeneralUtils.LOGIN_ID && resultCode == RESULT_OK) {
			// Refreshes the menu header with the user the login just stored.
			showUser();
		}
	}

	@Override
	public void onBackPressed() {
		// With the menu open, back only closes it. A second back press then leaves the screen.
		if (SlidingMenu.isOpen) {
			menu.closeMenu();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in init.
		unregisterReceiver(receiver);
	}

	/**
	 * "com.close.menu" closes the side menu; "com.update.personal" shows the changed profile in
	 * its header; a new chat message that no open chat took is announced by notifyNewMessage.
	 */
	private class MenuReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter has exactly three actions, so the final else branch handles
			// "com.update.personal".
			if ("com.close.menu".equals(intent.getAction())) {
				if (SlidingMenu.isOpen) {
					menu.closeMenu();
				}
			} else if (EMChatManager.getInstance().getNewMessageBroadcastAction().equals(intent.getAction())) {
				// The SDK broadcast carries only the message id in "msgid". The message itself is
				// looked up in the chat SDK before being passed to notifyNewMessage.
				notifyNewMessage(EMChatManager.getInstance().getMessage(intent.getStringExtra("msgid")));
			} else {
				showUser();
			}
		}
	}
}
