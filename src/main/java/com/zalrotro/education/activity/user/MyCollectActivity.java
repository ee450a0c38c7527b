/*
 * Shows the user's saved items under four tabs: ask, plan, activity and video, at indices 0 to 3.
 * Each tab's list is a fragment placed in frame_collect. A label click calls setCheckTab to style
 * the labels and setSelectTab to show the matching fragment. Each fragment is created the first
 * time its tab is chosen, and after that it is only hidden and shown again, so it keeps its state.
 * init selects tab 0.
 */
package com.zalrotro.education.activity.user;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalrotro.education.ConstantValue;
import com.zalrotro.education.R;
import com.zalrotro.education.base.BaseActivity;
import com.zalrotro.education.fragment.ActivityFragment;
import com.zalrotro.education.fragment.AskFragment;
import com.zalrotro.education.fragment.ProjectFragment;
import com.zalrotro.education.fragment.VideoFragment;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 
 * @ClassName: MyCollectActivity
 * @Description: 我的收藏
 *
 */
public class MyCollectActivity extends BaseActivity {

	@ViewInject(R.id.tvAsk)
	private TextView tvAsk;
	@ViewInject(R.id.tvPlan)
	private TextView tvPlan;
	@ViewInject(R.id.tvActivity)
	private TextView tvActivity;
	@ViewInject(R.id.tvVideo)
	private TextView tvVideo;
	@ViewInject(R.id.frame_collect)
	private FrameLayout frameCollect;
	/**
	 * Must be set before the first setSelectTab call, which starts a transaction on it. init
	 * assigns it first for this reason.
	 */
	private FragmentManager fragmentManager;
	/**
	 * Each of the four fragment fields is null until its tab is first chosen. setSelectTab and
	 * hideFragments use null to tell whether that fragment has been added yet.
	 */
	private ActivityFragment activityFragment;
	private VideoFragment videoFragment;
	private ProjectFragment projectFragment;
	private AskFragment askFragment;

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_my_collect);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setTopTitle("我的收藏");
		setBack();
		fragmentManager = getSupportFragmentManager();
		setSelectTab(0);
		setCheckTab(0);
	}

	@Override
	public void setListener() {
		tvAsk.setOnClickListener(this);
		tvPlan.setOnClickListener(this);
		tvActivity.setOnClickListener(this);
		tvVideo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBack:
			finish();
			break;
		case R.id.tvAsk:
			setCheckTab(0);
			setSelectTab(0);
			break;
		case R.id.tvPlan:
			setCheckTab(1);
			setSelectTab(1);
			break;
		case R.id.tvActivity:
			setCheckTab(2);
			setSelectTab(2);
			break;
		case R.id.tvVideo:
			setCheckTab(3);
			setSelectTab(3);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置名称TextView状态
	 * 
	 * @param position
	 */
	private void setCheckTab(int position) {
		// The chosen label gets the selected background drawable and the selected text color. The
		// other three get a transparent background and a shared unselected text color. Any
		// position outside 0 to 3 changes nothing.
		switch (position) {
		case 0:
			tvAsk.setBackgroundResource(R.drawable.collect_select_back);
			tvAsk.setTextColor(Color.parseColor("#ffffff"));
			tvPlan.setBackgroundColor(Color.TRANSPARENT);
			tvPlan.setTextColor(Color.parseColor("#e53238"));
			tvActivity.setBackgroundColor(Color.TRANSPARENT);
			tvActivity.setTextColor(Color.parseColor("#e53238"));
			tvVideo.setBackgroundColor(Color.TRANSPARENT);
			tvVideo.setTextColor(Color.parseColor("#e53238"));
			break;
		case 1:
			tvAsk.setBackgroundColor(Color.TRANSPARENT);
			tvAsk.setTextColor(Color.parseColor("#e53238"));
			tvPlan.setBackgroundResource(R.drawable.collect_select_back);
			tvPlan.setTextColor(Color.parseColor("#ffffff"));
			tvActivity.setBackgroundColor(Color.TRANSPARENT);
			tvActivity.setTextColor(Color.parseColor("#e53238"));
			tvVideo.setBackgroundColor(Color.TRANSPARENT);
			tvVideo.setTextColor(Color.parseColor("#e53238"));
			break;
		case 2:
			tvAsk.setBackgroundColor(Color.TRANSPARENT);
			tvAsk.setTextColor(Color.parseColor("#e53238"));
			tvPlan.setBackgroundColor(Color.TRANSPARENT);
			tvPlan.setTextColor(Color.parseColor("#e53238"));
			tvActivity.setBackgroundResource(R.drawable.collect_select_back);
			tvActivity.setTextColor(Color.parseColor("#ffffff"));
			tvVideo.setBackgroundColor(Color.TRANSPARENT);
			tvVideo.setTextColor(Color.parseColor("#e53238"));
			break;
		case 3:
			tvAsk.setBackgroundColor(Color.TRANSPARENT);
			tvAsk.setTextColor(Color.parseColor("#e53238"));
			tvPlan.setBackgroundColor(Color.TRANSPARENT);
			tvPlan.setTextColor(Color.parseColor("#e53238"));
			tvActivity.setBackgroundColor(Color.TRANSPARENT);
			tvActivity.setTextColor(Color.parseColor("#e53238"));
			tvVideo.setBackgroundResource(R.drawable.collect_select_back);
			tvVideo.setTextColor(Color.parseColor("#ffffff"));
			break;
		default:
			break;
		}
	}

	/**
	 * 设置显示的Fragment
	 * 
	 * @param position
	 */
	private void setSelectTab(int position) {
		// 开启一个Fragment事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 先隐藏所有Fragment
		hideFragments(transaction);
		
		// The same bundle, with FRAGMENT_TYPE set to "1", becomes the arguments of the project,
		// activity and video fragments when each is first made. The ask fragment is made without
		// it.
		Bundle bundle = new Bundle();
		bundle.putString(ConstantValue.FRAGMENT_TYPE, "1");
		switch (position) {
		case 0:
			// The first time a tab is chosen, its fragment is added to the container; later
			// choices show the hidden instance. So at most one fragment per tab exists for each
			// instance of this screen.
			if (askFragment == null) {
				askFragment = new AskFragment();
				transaction.add(R.id.frame_collect, askFragment);
			} else {
				transaction.show(askFragment);
			}
			break;
		case 1:
			if (projectFragment == null) {
				projectFragment = new ProjectFragment();
				projectFragment.setArguments(bundle);
				transaction.add(R.id.frame_collect, projectFragment);
			} else {
				transaction.show(projectFragment);
			}
			break;
		case 2:
			if (activityFragment == null) {
				activityFragment = new ActivityFragment();
				activityFragment.setArguments(bundle);
				transaction.add(R.id.frame_collect, activityFragment);
			} else {
				transaction.show(activityFragment);
			}
			break;
		case 3:
			if (videoFragment == null) {
				videoFragment = new VideoFragment();
				videoFragment.setArguments(bundle);
				transaction.add(R.id.frame_collect, videoFragment);
			} else {
				transaction.show(videoFragment);
			}
			break;
		}
		// Hiding all fragments and adding or showing one happen in a single commit, so only the
		// chosen fragment ends up visible. A position outside 0 to 3 commits with every fragment
		// hidden.
		transaction.commit();
	}

	/**
	 * 隐藏所有已创建的Fragment
	 * 
	 * @param transaction
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// 如果 不声明null，会报java.lang.NullPointerException
		if (askFragment != null) {
			transaction.hide(askFragment);
		}
		if (projectFragment != null) {
			transaction.hide(projectFragment);
		}
		if (activityFragment != null) {
			transaction.hide(activityFragment);
		}
		if (videoFragment != null) {
			transaction.hide(videoFragment);
		}
	}

}
