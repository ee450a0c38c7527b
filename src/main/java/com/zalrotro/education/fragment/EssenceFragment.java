/*
 * Hosts three tabs whose content fragments share one frame inside this fragment's child
 * FragmentManager. Clicking a tab label first restyles the labels with setCheckTab. setSelectTab
 * then hides every fragment already created and either adds the chosen one on first use or shows
 * it again, so each tab keeps its state while hidden. initData selects tab 0 on start.
 */
package com.zalrotro.education.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalrotro.education.ConstantValue;
import com.zalrotro.education.R;
import com.zalrotro.education.base.BaseFragment;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 精华
 */
public class EssenceFragment extends BaseFragment {
	@ViewInject(R.id.tvProject)
	private TextView tvProject;

	@ViewInject(R.id.tvActivity)
	private TextView tvActivity;

	@ViewInject(R.id.tvVideo)
	private TextView tvVideo;
	
	@ViewInject(R.id.essence_frame)
	private FrameLayout frame;
	
	/**
	 * Child manager of this fragment, set in initData before the first transaction.
	 */
	private FragmentManager fragmentManager;
	/**
	 * Each tab fragment stays null until its tab is first selected, and is then kept and reused.
	 */
	private ProjectFragment projectFragment;
	private ActivityFragment activityFragment;
	private VideoFragment videoFragment;
	
	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.essence_fragment, null);
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		fragmentManager = getChildFragmentManager();
		setSelectTab(0);
		setCheckTab(0);
	}

	@Override
	public void setListener() {
		tvProject.setOnClickListener(this);
		tvActivity.setOnClickListener(this);
		tvVideo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvActivity:
			setCheckTab(1);
			setSelectTab(1);
			break;
		case R.id.tvVideo:
			setCheckTab(2);
			setSelectTab(2);
			break;
		case R.id.tvProject:
			setCheckTab(0);
			setSelectTab(0);
			break;
		default:
			break;
		}
	}
	
	/**
     * 选择标签
     * @param type
     * 0项目1活动2视频
     */
	private void setSelectTab(int type) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Hiding all existing fragments first leaves only the chosen one visible after commit; an
		// index outside 0–2 leaves every fragment hidden.
		hideFragments(transaction);
		Bundle bundle = new Bundle();
		// Every tab fragment is given FRAGMENT_TYPE "0", which makes ActivityFragment load the
		// activity-engine list; the bundle is used only when a fragment is first created.
		bundle.putString(ConstantValue.FRAGMENT_TYPE, "0");
		switch (type) {
		case 0:
			if (projectFragment == null) {
				projectFragment = new ProjectFragment();
				projectFragment.setArguments(bundle);
				transaction.add(R.id.essence_frame, projectFragment);
			} else {
				transaction.show(projectFragment);
			}
			break;
		case 1:
			if (activityFragment == null) {
				activityFragment = new ActivityFragment();
				activityFragment.setArguments(bundle);
				transaction.add(R.id.essence_frame, activityFragment);
			} else {
				transaction.show(activityFragment);
			}
			break;
		case 2:
			if (videoFragment == null) {
				videoFragment = new VideoFragment();
				videoFragment.setArguments(bundle);
				transaction.add(R.id.essence_frame, videoFragment);
			} else {
				transaction.show(videoFragment);
			}
			break;
		}
		transaction.commit();
	}
	
	private void hideFragments(FragmentTransaction transaction) {
		// The null checks skip tabs never opened, since those fragments were never added.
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
	
	 /**
     * 标签选中背景
     * @param type
     * 0项目1活动2视频
     */
    private void setCheckTab(int type) {
    	// The selected label gets the ask_btn_normal drawable and the other two a transparent
    	// background; an unknown index changes nothing.
    	switch (type) {
		case 0:
			tvProject.setBackgroundResource(R.drawable.ask_btn_normal);
			tvActivity.setBackgroundColor(Color.TRANSPARENT);
			tvVideo.setBackgroundColor(Color.TRANSPARENT);
			break;
		case 1:
			tvProject.setBackgroundColor(Color.TRANSPARENT);
			tvActivity.setBackgroundResource(R.drawable.ask_btn_normal);
			tvVideo.setBackgroundColor(Color.TRANSPARENT);
			break;
		case 2:
			tvProject.setBackgroundColor(Color.TRANSPARENT);
	    	tvActivity.setBackgroundColor(Color.TRANSPARENT);
	    	tvVideo.setBackgroundResource(R.drawable.ask_btn_normal);
			break;
		}
    }
}
