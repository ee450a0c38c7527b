package com.zalrotro.education.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;

/**
 * Base of the app's fragments, the counterpart of BaseActivity: onCreateView inflates through
 * initView, injects the @ViewInject fields from that view, then calls initData and setListener.
 */
public abstract class BaseFragment extends Fragment implements OnClickListener {

	/** The hosting activity, set on attach. */
	protected Context context;

	/** The root view that initView inflates. */
	protected View view;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = initView(inflater);
		ViewUtils.inject(this, view);
		initData(savedInstanceState);
		setListener();
		return view;
	}

	public abstract View initView(LayoutInflater inflater);

	public abstract void initData(Bundle savedInstanceState);

	public abstract void setListener();

}
