/*
 * Shows the locally stored question-and-answer history and adds to it when FastAskActivity returns
 * a question. New entries are appended to the in-memory list the adapter shares and saved through
 * the ask DAO. The question id from the result is then reported to the server under the current
 * chat user.
 */
package com.zalrotro.education.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalrotro.education.R;
import com.zalrotro.education.adapter.AskAdapter;
import com.zalrotro.education.base.BaseActivity;
import com.zalrotro.education.bean.AskBean;
import com.zalrotro.education.bean.ResultBean;
import com.zalrotro.education.db.DbManager;
import com.zalrotro.education.engine.EngineManager;
import com.zalrotro.education.net.HttpTask;
import com.zalrotro.education.utils.EducationUtil;
import com.zalrotro.education.utils.MyToastUtils;
import com.easemob.chat.EMChatManager;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class AskActivity extends BaseActivity {
	private static final int ASKCODE = 100;
	@ViewInject(R.id.list)
	private ListView listView;
	private AskAdapter adapter;
	@ViewInject(R.id.linearAsk)
	private LinearLayout linearAsk;
	private List<AskBean> asklist;
	@Override
	public void setLayout() {
		setContentView(R.layout.activity_ask);
	}
	@Override
	public void init(Bundle savedInstanceState) {
		setTopTitle("提问");
		setBack();
		// asklist is the same list object the adapter displays, so appending to it and calling
		// notifyDataSetChanged is enough to update the screen.
		asklist = DbManager.getAskDao(this).getAsk();
		if(adapter==null){
			adapter = new AskAdapter(this,asklist);
			listView.setAdapter(adapter);
		}

		if(asklist.size()>0){
			// Scrolls to the newest entry, which is the last one in stored order.
			listView.setSelection(asklist.size()-1);
		}
	}
	@Override
	public void setListener() {
		linearAsk.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearAsk:
			Intent intent = new Intent(this, FastAskActivity.class);
			startActivityForResult(intent, ASKCODE);
			break;
		case R.id.rlBack:
				finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results from this request that carry FastAskActivity.FAST_ASK_CODE as the result
		// code are handled; a cancel or any other code is ignored.
		if(requestCode == ASKCODE&&resultCode==FastAskActivity.FAST_ASK_CODE){
			if(data!=null){
				String mes = data.getStringExtra("content");
				AskBean ab = new AskBean();
				// type 0 marks the user's own message, while the type 1 entry below carries a
				// fixed reply text. Both get the current date string and are persisted in that
				// order.
				ab.type = 0;
				ab.message = mes;
				ab.avatar = "safasfas.jpg";
				ab.time = EducationUtil.getStringDate();
				asklist.add(ab);
				AskBean ask = new AskBean();
				ask.type = 1;
				ask.message = "是东莞市大公司大股东粉红哥";
				ask.avatar = "safasfas.jpg";
				ask.time = EducationUtil.getStringDate();
				asklist.add(ask);
				DbManager.getAskDao(this).addAsk(ab);
				DbManager.getAskDao(this).addAsk(ask);
				adapter.notifyDataSetChanged();
				toFastAsk(data.getStringExtra(FastAskActivity.FAST_ASK));
			}
		}
	}

	/** 以用户的聊天账号发送快速提问 */
	private void toFastAsk(final String question_id) {
		// Only a response whose rsp is not "succ" shows its msg; both success and a null result
		// are silent.
		new HttpTask<Void, Void, ResultBean<Object>>(this) {
			@Override
			protected ResultBean<Object> doInBackground(Void... params) {
				return EngineManager.getHomeEngine().fastAsk(question_id, EMChatManager.getInstance().getCurrentUser());
			}

			@Override
			protected void onPostExecute(ResultBean<Object> result) {
				if (result != null && !"succ".equals(result.rsp)) {
					MyToastUtils.showShortToast(AskActivity.this, result.msg);
				}
			}
		}.executeProxy();
	}
}
