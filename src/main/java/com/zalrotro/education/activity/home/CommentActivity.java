/*
 * Collects a comment and posts it to one of three endpoints, chosen by the comment_code extra: a
 * question reply, a talk comment or an activity comment. Each is keyed by the id in the commetn_id
 * extra. The three senders follow one shape: the engine call runs in the background, and a "succ"
 * response finishes the screen with the comment type as the result code. Any other response shows
 * the server's msg and keeps the typed text for another try.
 */
package com.zalrotro.education.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zalrotro.education.R;
import com.zalrotro.education.base.BaseActivity;
import com.zalrotro.education.bean.ResultBean;
import com.zalrotro.education.db.DbManager;
import com.zalrotro.education.engine.EngineManager;
import com.zalrotro.education.net.HttpTask;
import com.zalrotro.education.utils.MyToastUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/*评论*/
public class CommentActivity extends BaseActivity {
	@ViewInject(R.id.etContent)
	private EditText etContent;
	/**
	 * Null when no user is stored, and it is still passed to the engine as is.
	 */
	private String user_id;
	private String reply_content;
	/**
	 * commentType picks the endpoint in onClick and defaults to PRO_COMM_CODE when the extra is missing.
	 */
	private int commentType;
	private String replyId;
	public static final String COMMID = "commetn_id";
	public static final String COMMCODE = "comment_code";
	/**
	 * These codes serve both as comment_code extra values and as the result codes set on success,
	 * so the opener can tell which kind of comment was posted.
	 */
	public static final int PRO_COMM_CODE = 0;//问答评论
	public static final int TALK_COMM_CODE = 1;//说说评论
	public static final int ACT_COMM_CODE = 2;//活动评论
	@Override
	public void setLayout() {
		setContentView(R.layout.activity_comment);
		
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setTopTitle("我要回答");
		setBack();
		setRightText("发送");
		setRightClick();
		if (DbManager.getUserDao(getApplicationContext()).getUser()!=null) {// db中有已登录用户数据
			user_id = DbManager.getUserDao(getApplicationContext()).getUser().user_id;
		}
		Intent intent = getIntent();
		commentType = intent.getIntExtra(COMMCODE, PRO_COMM_CODE);
		// Depending on commentType, replyId is a question id, talk id or activity id.
		replyId = intent.getStringExtra(COMMID);


	}

	@Override
	public void setListener() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBack://返回
			finish();
			break;
		case R.id.tvRight://发送
			// Trimmed before the empty check, so whitespace-only input counts as empty and only
			// shows the prompt toast.
			reply_content = etContent.getText().toString().trim();
			if(TextUtils.isEmpty(reply_content)){
				MyToastUtils.showShortToast(this, "您没有输入任何评论,请输入评论");
			}else
				switch (commentType) {
					case PRO_COMM_CODE:
						toProReply(user_id, replyId, reply_content);
						break;
					case ACT_COMM_CODE:
						toActivityComm(user_id, replyId, reply_content);
						break;
					case TALK_COMM_CODE:
						toTalkComm(user_id, replyId, reply_content);
						break;
					// An unknown commentType sends nothing and leaves the screen open.
					default:
						break;
				}
			break;
		default:
			break;
		}
		
	}
	
	private void toProReply(final String user_id,final String question_id,final String reply_content){
		new HttpTask<Void, Void, ResultBean<Object>>(CommentActivity.this) {
			@Override
			protected void onPreExecute() {

			}

			@Override
			protected ResultBean<Object> doInBackground(Void... params) {
				return EngineManager.getProEngine().toReplyPro(user_id, question_id, reply_content);
			}

			@Override
			protected void onPostExecute(ResultBean<Object> result) {
				// A null result shows nothing and leaves the screen open, so the user can press
				// send again.
				if(result != null){
					if("succ".equals(result.rsp)){
						// Success here uses the debug toast variant, unlike the talk and activity
						// senders, which show result.msg with the normal toast.
						MyToastUtils.showShortDebugToast(CommentActivity.this,result.msg);
						setResult(PRO_COMM_CODE);
						finish();
					}else{
						MyToastUtils.showShortToast(CommentActivity.this, result.msg);
					}
				}
			}
		}.executeProxy();
	}
	
	private void toTalkComm(final String user_id,final String talk_id,final String content){
		new HttpTask<Void, Void, ResultBean<Object>>(CommentActivity.this) {
			@Override
			protected void onPreExecute() {
     
			}

			@Override
			protected ResultBean<Object> doInBackground(Void... params) {
				return EngineManager.getTellEngine().addComent(user_id, talk_id, content);
			}

			@Override
			protected void onPostExecute(ResultBean<Object> result) {
				// As in the other senders, a null result is silent and the typed comment stays in
				// the field.
				if(result != null){
					if("succ".equals(result.rsp)){
						MyToastUtils.showShortToast(CommentActivity.this, result.msg);
						setResult(TALK_COMM_CODE);
						finish();
					}else{
						MyToastUtils.showShortToast(CommentActivity.this, result.msg);
					}
				}
			}
		}.executeProxy();
	}
	
	private void toActivityComm(final String user_id,final String activity_id,final String content){
		new HttpTask<Void, Void, ResultBean<Object>>(CommentActivity.this) {
			@Override
			protected void onPreExecute() {

			}

			@Override
			protected ResultBean<Object> doInBackground(Void... params) {
				return EngineManager.getActEngine().addActComm(user_id, activity_id, content);
			}

			@Override
			protected void onPostExecute(ResultBean<Object> result) {
				// On success, ACT_COMM_CODE becomes the result code before the screen closes; a
				// failure keeps the screen and its text.
				if(result != null){
					if("succ".equals(result.rsp)){
						MyToastUtils.showShortToast(CommentActivity.this, result.msg);
						setResult(ACT_COMM_CODE);
						finish();
					}else{
						MyToastUtils.showShortToast(CommentActivity.this, result.msg);
					}
				}
			}
		}.executeProxy();
	}
}
