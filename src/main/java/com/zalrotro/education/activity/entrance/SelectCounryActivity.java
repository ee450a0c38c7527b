/*
 * Shows the country list fetched from the entrance engine, with the hot list in a grid as sent and
 * the normal list in a list sorted by PinyinComparator. Tapping an item in either view returns
 * that CountryBean under the extra key "country" with COUNTRY_RESULT_CODE and finishes, and
 * PerfectTwoActivity reads it in onActivityResult. Until a fetch succeeds both lists are null and
 * taps are ignored.
 */
package com.zalrotro.education.activity.entrance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.zalrotro.education.R;
import com.zalrotro.education.adapter.HotCounAdapter;
import com.zalrotro.education.adapter.NorCounAdapter;
import com.zalrotro.education.base.BaseActivity;
import com.zalrotro.education.bean.CountryBean;
import com.zalrotro.education.bean.CountryListBean;
import com.zalrotro.education.bean.ResultBean;
import com.zalrotro.education.engine.EngineManager;
import com.zalrotro.education.net.HttpTask;
import com.zalrotro.education.view.GridViewForScrollView;
import com.zalrotro.education.view.ListViewForScrollView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择国家页面
 *
 */
public class SelectCounryActivity extends BaseActivity{

	/**选择国家结果*/
	public static final int COUNTRY_RESULT_CODE=1;
	@ViewInject(R.id.gvHotCountry)
	private GridViewForScrollView gvCountry;
	@ViewInject(R.id.lvCountry)
	private ListViewForScrollView lvCountry;
	
	private CountryListBean clb;
	private List<CountryBean> hotList;
	private List<CountryBean> normalList;
	private HotCounAdapter hotAdapter;
	private NorCounAdapter norAdapter;
	private PinyinComparator pcom;
	private Intent intent;
	
	@Override
	public void setLayout() {
		setContentView(R.layout.activity_select_country);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setTopTitle("想去的国家");
		setBack();
		pcom=new PinyinComparator();
		getCountry();
	}

	@Override
	public void setListener() {
		gvCountry.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// hotList is set only after a successful fetch, and position indexes it directly
				// because the grid adapter is built on the same list.
				if (hotList != null) {
					intent=new Intent();
					intent.putExtra("country", hotList.get(position));
					setResult(COUNTRY_RESULT_CODE, intent);
					finish();
				}
			}
		});
		lvCountry.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Positions match normalList indexes only because the list was sorted before its
				// adapter was built.
				if (normalList != null) {
					intent=new Intent();
					intent.putExtra("country", normalList.get(position));
					setResult(COUNTRY_RESULT_CODE, intent);
					finish();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.rlBack:
			finish();
			break;

		default:
			break;
		}
	}

	private void getCountry(){
		new HttpTask<Void, Void, ResultBean<CountryListBean>>(this){

			@Override
			protected ResultBean<CountryListBean> doInBackground(
					Void... params) {
				
				return EngineManager.getEntranceEngine().getCountry();
			}

			@Override
			protected void onPreExecute() {
				
			}

			@Override
			protected void onPostExecute(ResultBean<CountryListBean> result) {
				// A null result or a rsp other than "succ" leaves both views empty without any
				// message.
				if(result!=null){
					if("succ".equals(result.rsp)){
						clb=result.data;
						
						hotList=clb.hot_list;
						normalList=clb.normal_list;
						
						hotAdapter=new HotCounAdapter(SelectCounryActivity.this, hotList);
						gvCountry.setAdapter(hotAdapter);
						
						// Sorts the server's list in place before handing it to the adapter, so
						// the adapter and the click handler see the same order.
						Collections.sort(normalList, pcom);
						norAdapter=new NorCounAdapter(SelectCounryActivity.this, normalList);
						lvCountry.setAdapter(norAdapter);
					}
				}
			}
			
		}.executeProxy();
	}
	
	/**
	 * Orders countries by the initial field, with "#" always sorted last. Two "#" entries compare
	 * equal, so they keep the order the server sent.
	 */
	class PinyinComparator implements Comparator<CountryBean> {

		@Override
		public int compare(CountryBean o1, CountryBean o2) {
			//按首字母排序
			if (o2.initial.equals("#")) {
				return o1.initial.equals("#") ? 0 : -1;
			} else if (o1.initial.equals("#")) {
				return 1;
			} else {
				// Plain String.compareTo orders by character code: initials B, #, A come out as A,
				// B, #, and a lowercase initial would sort after every uppercase one.
				return o1.initial.compareTo(o2.initial);
			}
		}
		
	}

}
