/*
 * Shows one chat-SDK conversation, either single or group, sends text messages into it and redraws
 * when a new message for it arrives. MessageAdapter reads the conversation's message list on every
 * call, so after sending or receiving, notifyDataSetChanged is all that is needed. HxUsers fills
 * each row's sender name and avatar from the local cache and fetches each account from the server
 * once, then refreshes the adapter. A group chat's title comes from the server through getGroup.
 */
package com.zalrotro.education.activity.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrotro.education.ConstantValue;
import com.zalrotro.education.R;
import com.zalrotro.education.activity.home.AskActivity;
import com.zalrotro.education.base.BaseActivity;
import com.zalrotro.education.bean.GroupListbean;
import com.zalrotro.education.bean.HxUserBean;
import com.zalrotro.education.bean.ResultBean;
import com.zalrotro.education.bean.SpeakBean;
import com.zalrotro.education.db.DbManager;
import com.zalrotro.education.db.HxUserDao;
import com.zalrotro.education.engine.EngineManager;
import com.zalrotro.education.net.HttpTask;
import com.zalrotro.education.utils.MyToastUtils;
import com.zalrotro.education.utils.Sputils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.picasso.Picasso;

import java.util.HashSet;
import java.util.Set;

/**
 * 聊天页面：chatType 1 单聊（userId 对方账号，nickname 标题），2 群聊（groupId）。与首页顾问的单聊
 * 可快速提问；收到本会话的新消息时立即显示
 */
public class ChatActivity extends BaseActivity {

	/**
	 * Values of the "chatType" extra. init tests only for single, so any other value is handled as
	 * a group.
	 */
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;

	@ViewInject(R.id.list)
	private ListView list;
	@ViewInject(R.id.et_sendmessage)
	private EditText etSendmessage;
	@ViewInject(R.id.btn_send)
	private Button btnSend;

	/**
	 * Set once in init from the intent.
	 */
	private int chatType;
	/** 对方账号或群id */
	private String toChatUsername;
	/**
	 * The SDK conversation keyed by toChatUsername. The adapter reads its messages directly
	 * instead of keeping a copy.
	 */
	private EMConversation conversation;
	private MessageAdapter adapter;
	/**
	 * Depends on adapter, so it must be created after it.
	 */
	private HxUsers users;
	private NewMessageReceiver receiver;

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_chat);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setBack();
		// If the extra is missing, the chat is treated as a single chat.
		chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
		if (chatType == CHATTYPE_SINGLE) {
			toChatUsername = getIntent().getStringExtra("userId");
			setTopTitle(getIntent().getStringExtra("nickname"));
			// 首页“立即咨询”保存的顾问
			if (toChatUsername.equals(Sputils.getAsk(this))) {
				setRightText("快速提问");
				setRightClick();
			}
		} else {
			toChatUsername = getIntent().getStringExtra("groupId");
			setTopTitle("群聊");
			getGroup();
		}
		// The same call serves both chat types, because a conversation is keyed by the account or
		// the group id.
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		adapter = new MessageAdapter();
		// HxUsers is given the adapter so its server fetches can redraw this list.
		users = new HxUsers(this, adapter);
		list.setAdapter(adapter);
		// Scrolls to the newest message, which is the last one in the list.
		list.setSelection(adapter.getCount() - 1);
		// 先于主页收到新消息广播，本会话的消息不再通知
		receiver = new NewMessageReceiver();
		// Priority 1 is above the default priority used by MainActivity, so this receiver sees an
		// ordered new-message broadcast first and can stop it.
		IntentFilter filter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		filter.setPriority(1);
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in init.
		unregisterReceiver(receiver);
	}

	@Override
	public void setListener() {
		// Only the send button is wired here. onClick also handles rlBack and tvRight.
		btnSend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBack:
			finish();
			break;
		case R.id.btn_send:
			// The text is trimmed, so input made only of spaces becomes empty and is not sent.
			sendText(etSendmessage.getText().toString().trim());
			break;
		case R.id.tvRight:
			startActivity(new Intent(this, AskActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 发送文本消息，空内容不发送
	 */
	private void sendText(String content) {
		if (TextUtils.isEmpty(content)) {
			return;
		}
		// Without GroupChat set, a group message would go out as a single chat addressed to the
		// group id.
		EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
		if (chatType == CHATTYPE_GROUP) {
			message.setChatType(ChatType.GroupChat);
		}
		// Both callbacks touch views, which is why they post their work through runOnUiThread.
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The input is cleared only on success, so failed text stays in the box
						// for a retry.
						etSendmessage.setText("");
						// The adapter reads the conversation, so notifying it redraws the list
						// from the current messages.
						adapter.notifyDataSetChanged();
						list.setSelection(adapter.getCount() - 1);
					}
				});
			}

			@Override
			public void onError(int code, final String message) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Shows the SDK's error text after the failure prefix.
						MyToastUtils.showShortToast(ChatActivity.this, "发送失败：" + message);
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/**
	 * 群聊标题用服务器上的群名称
	 */
	private void getGroup() {
		// Until this request succeeds, and for good if it fails, the title stays the generic
		// group-chat title set in init.
		new HttpTask<Void, Void, ResultBean<GroupListbean>>(this) {

			@Override
			protected ResultBean<GroupListbean> doInBackground(Void... params) {
				return EngineManager.getGroupEngine().getGroup(toChatUsername);
			}

			@Override
			protected void onPostExecute(ResultBean<GroupListbean> result) {
				if (result != null && "succ".equals(result.rsp)) {
					setTopTitle(result.data.group_info.name);
				}
			}
		}.executeProxy();
	}

	/**
	 * 新消息：属于本会话的（单聊的对方或本群）立即显示，广播不再往下传
	 */
	private class NewMessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			EMMessage message = EMChatManager.getInstance().getMessage(intent.getStringExtra("msgid"));
			// Group messages are matched on their target group id and single messages on their
			// sender. For example, a message from "abc" to group "g1" is matched against "g1".
			String username = message.getChatType() == ChatType.GroupChat ? message.getTo() : message.getFrom();
			if (username.equals(toChatUsername)) {
				// Aborting the broadcast stops lower-priority receivers such as MainActivity's
				// from announcing a message that is already on screen.
				abortBroadcast();
				adapter.notifyDataSetChanged();
				list.setSelection(adapter.getCount() - 1);
			}
		}
	}

	/**
	 * 聊天账号的昵称和头像（消息的发送者、群详情的成员）：先查本地缓存，没有时先显示账号和默认头像；
	 * 每个页面从服务器获取一次，更新缓存后刷新列表
	 */
	static class HxUsers {

		/**
		 * The adapter is notified after each fetch, so rows are redrawn with cached data.
		 */
		private final Activity activity;
		private final BaseAdapter adapter;
		/** 正在向服务器获取资料的账号，每个只取一次 */
		private final Set<String> loading = new HashSet<String>();

		HxUsers(Activity activity, BaseAdapter adapter) {
			this.activity = activity;
			this.adapter = adapter;
		}

		/**
		 * Reads the cache, makes sure a fetch has been started, then fills the views. A name
		 * without a cache entry shows the raw account and the default avatar until the fetch
		 * completes.
		 */
		void show(String hx_name, TextView tvName, ImageView ivHead) {
			HxUserBean hb = DbManager.getHxDao(activity.getApplicationContext()).findUser(hx_name);
			load(hx_name);
			if (hb == null) {
				tvName.setText(hx_name);
				ivHead.setImageResource(R.drawable.default_avatar);
			} else {
				tvName.setText(TextUtils.isEmpty(hb.nickname) ? hx_name : hb.nickname);
				Picasso.with(activity).load(ConstantValue.BASE_URL + hb.avatar)
						.placeholder(R.drawable.default_avatar).into(ivHead);
			}
		}

		private void load(final String hx_name) {
			// Set.add returns false for a name already in the set, so each account is requested at
			// most once per HxUsers instance. A failed request is not retried while the page is
			// open.
			if (!loading.add(hx_name)) {
				return;
			}
			new HttpTask<Void, Void, ResultBean<SpeakBean>>(activity) {

				@Override
				protected ResultBean<SpeakBean> doInBackground(Void... params) {
					return EngineManager.getGroupEngine().getSpeak(hx_name);
				}

				@Override
				protected void onPostExecute(ResultBean<SpeakBean> result) {
					// Inserts the speaker's data or updates it, depending on whether the account
					// is already cached.
					if (result != null && "succ".equals(result.rsp)) {
						HxUserDao dao = DbManager.getHxDao(activity.getApplicationContext());
						if (dao.findUser(hx_name) == null) {
							dao.addHxUser(result.data.speaker_info);
						} else {
							dao.updateUser(result.data.speaker_info);
						}
						// The redraw calls show again. load then returns at once, so the refresh
						// cannot start a loop of requests.
						adapter.notifyDataSetChanged();
					}
				}
			}.executeProxy();
		}
	}

	/**
	 * 消息列表：自己发的用 row_sent_message，别人发的用 row_received_message
	 */
	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the live message list, so new messages are counted without being copied in.
			return conversation.getAllMessages().size();
		}

		@Override
		public EMMessage getItem(int position) {
			return conversation.getAllMessages().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types keep sent rows and received rows from being recycled into each
			// other's layout.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Type 0 means the message was sent by the logged-in account; type 1 means anyone
			// else.
			return getItem(position).getFrom().equals(EMChatManager.getInstance().getCurrentUser()) ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EMMessage message = getItem(position);
			// A view is inflated only when there is nothing to recycle. A recycled view always has
			// the same type as the row, thanks to getItemViewType.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(getItemViewType(position) == 0
						? R.layout.row_sent_message : R.layout.row_received_message, parent, false);
			}
			TextView tvUserid = (TextView) convertView.findViewById(R.id.tv_userid);
			ImageView ivUserhead = (ImageView) convertView.findViewById(R.id.iv_userhead);
			TextView tvChatcontent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			tvChatcontent.setText(message.getBody().getMessage());
			// The name and avatar of every row come from HxUsers, including the user's own sent
			// rows.
			users.show(message.getFrom(), tvUserid, ivUserhead);
			return convertView;
		}
	}
}
