package com.zalrotro.education.activity.group;

import android.os.Bundle;
import android.view.View;

import com.zalrotro.education.base.BaseActivity;

/**
 * 群组招募--群详情
 *
 */
public class GroupDetailActivity extends BaseActivity{

	@Override
	public void setLayout() {
		
	}

	@Override
	public void init(Bundle savedInstanceState) {
		
	}

	@Override
	public void setListener() {
		
	}

	@Override
	public void onClick(View v) {
		
	}

}
