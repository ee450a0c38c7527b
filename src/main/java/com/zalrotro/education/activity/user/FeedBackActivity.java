/*
 * Collects a feedback message and sends it to the server for the logged-in user. init sets the
 * title, back handling and the login helper, and setListener wires the confirm button. onClick
 * checks the trimmed text, then asks the login helper, and only after both checks does it read the
 * stored user id and call sendFeedBack. sendFeedBack runs the request off the main thread and
 * reports the outcome with a toast.
 */
package com.zalrotro.education.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrotro.education.R;
import com.zalrotro.education.base.BaseActivity;
import com.zalrotro.education.bean.ResultBean;
import com.zalrotro.education.db.DbManager;
import com.zalrotro.education.engine.EngineManager;
import com.zalrotro.education.net.HttpTask;
import com.zalrotro.education.utils.GeneralUtils;
import com.zalrotro.education.utils.MyToastUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 
 * @ClassName: FeedBackActivity
 * @Description: 问题反馈
 *
 */
public class FeedBackActivity extends BaseActivity {

	@ViewInject(R.id.tvSure)
	private TextView tvSure;
	@ViewInject(R.id.etFeedBack)
	private EditText etFeedBack;
	private GeneralUtils generalUtil;

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_feedback);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setTopTitle("问题反馈");
		setBack();
		generalUtil = new GeneralUtils(this);
	}

	@Override
	public void setListener() {
		tvSure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBack:
			finish();
			break;
		case R.id.tvSure:
			// The text is trimmed before the check, so input of only spaces counts as empty: it
			// shows the prompt and sends nothing.
			if (TextUtils.isEmpty(etFeedBack.getText().toString().trim())) {
				MyToastUtils.showShortToast(this, "请填写反馈内容");
			} else {
				// The request goes out only when isLogin returns true. The two strings are the
				// title and message handed to the login helper, and the user id is read from the
				// local store only after this check passes.
				if(generalUtil.isLogin("提示", "使用该功能需要您成功登录，现在就去登录？")){
					sendFeedBack(DbManager.getUserDao(getApplicationContext()).getUser().user_id, etFeedBack.getText().toString().trim());
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 提交信息
	 * @param user_id
	 * @param msg
	 */
	private void sendFeedBack(final String user_id, final String msg){
		new HttpTask<Void ,Void ,ResultBean<Object>>(this) {

			@Override
			protected void onPreExecute() {
			}
			@Override
			protected ResultBean<Object> doInBackground(Void... params) {
				return EngineManager.getUserEngine().sendFeedBack(user_id, msg);
			}
			@Override
			protected void onPostExecute(ResultBean<Object> result) {
				// Success needs a non-null result whose rsp equals "succ". A null result and any
				// other rsp both lead to the failure toast, and only success closes the screen.
				if (result != null && "succ".equals(result.rsp)) {
					MyToastUtils.showShortToast(FeedBackActivity.this, "反馈成功");
					FeedBackActivity.this.finish();
				}else{
					MyToastUtils.showShortToast(FeedBackActivity.this, "反馈失败，请检查网络");
				}
			}
		}.executeProxy();
	}

}
