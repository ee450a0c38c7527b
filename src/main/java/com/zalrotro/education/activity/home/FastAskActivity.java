/*
 * Shows a list of ready-made questions and hands the one the user taps back to the activity that
 * opened this screen. `init` registers the item-click listener and then calls `getQuestion`.
 * `getQuestion` fetches the questions in the background through `HttpTask`. On success it stores
 * them in the `list` field and builds the adapter from that same list. The click listener reads
 * `list` by position, returns the question's id and content with result code `FAST_ASK_CODE`, and
 * finishes the activity.
 */
package com.zalrotro.education.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrotro.education.R;
import com.zalrotro.education.base.BaseActivity;
import com.zalrotro.education.bean.QuestionBean;
import com.zalrotro.education.bean.QuestionListBean;
import com.zalrotro.education.bean.ResultBean;
import com.zalrotro.education.engine.EngineManager;
import com.zalrotro.education.net.HttpTask;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * @ClassName: FastAskActivity
 * @Description: 快速提问
 */
public class FastAskActivity extends BaseActivity {

	@ViewInject(R.id.lvFastAsk)
	private ListView lvFastAsk;
	/**
	 * Stays null until a successful load. Rows exist only after the adapter is built from this
	 * list, so a click can only index a loaded list.
	 */
	private List<QuestionBean> list;

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_fast_ask);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setTopTitle("快速提问");
		setBack();
		lvFastAsk.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				Intent intent = new Intent();
				// The id goes under the `FAST_ASK` key and the text under "content". The caller
				// reads both from the returned intent.
				intent.putExtra(FAST_ASK, list.get(position).question_id);
				intent.putExtra("content", list.get(position).content);
				// The result code is `FAST_ASK_CODE` (200), not `RESULT_OK`, so the caller must
				// check for that value.
				setResult(FAST_ASK_CODE, intent);
				finish();
			}
		});
		getQuestion();
	}

	@Override
	public void setListener() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBack:
			finish();
			break;
		}
	}

	private void getQuestion() {
		new HttpTask<Void, Void, ResultBean<QuestionListBean>>(this) {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected ResultBean<QuestionListBean> doInBackground(Void... arg0) {
				return EngineManager.getHomeEngine()
						.getAskQuestion();
			}

			@Override
			protected void onPostExecute(ResultBean<QuestionListBean> result) {
				if (result != null) {
					// A null result, or any `rsp` other than "succ", leaves the list empty and
					// shows no message.
					if ("succ".equals(result.rsp)) {
						list = result.data.rapid_question_list;
						lvFastAsk.setAdapter(new FastAskAdapter(list));
					}
				}
			}
		}.executeProxy();
	}

	private class FastAskAdapter extends BaseAdapter {
		private List<QuestionBean> list;

		public FastAskAdapter(List<QuestionBean> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A recycled row already carries its `ViewHolder` in its tag, so only a new row
			// inflates the layout and looks up the `TextView`.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(FastAskActivity.this,
						R.layout.fast_ask_lv_item, null);
				viewHolder.tvAsk = (TextView) convertView
						.findViewById(R.id.tvFastAsk);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tvAsk.setText(list.get(position).content);
			return convertView;
		}

	}

	class ViewHolder {
		TextView tvAsk;
	}

	/**
	 * Intent extra key under which the chosen question's id is returned.
	 */
	public static final String FAST_ASK = "ask";
	public static final int FAST_ASK_CODE = 200;
}
