/*
 * Chat tests against the chat SDK used by the test environment. Before each test, a user signs in,
 * a paused executor is installed, and ChatActivity is opened with a consultant as the chat
 * partner. send() types a text, clicks send and then runs both the main looper and the executor.
 * Received texts are injected with sendTextFrom. The consultant's side is read by logging in as
 * the consultant and opening the conversation with the user's hx_name.
 */
package com.zalrotro.education.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.zalrotro.education.R;
import com.zalrotro.education.TestBackend;
import com.zalrotro.education.activity.MainActivity;
import com.zalrotro.education.bean.UserBean;
import com.zalrotro.education.engine.EngineManager;

import java.util.List;

/**
 * J31: a text sent to a consultant shows in the chat with my name and reaches the consultant; a
 * text received shows at once in its open chat, or else is announced by MainActivity; a renamed
 * speaker shows the new name.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private PausedExecutorService executor;
	/**
	 * The signed-in user; its nickname is expected on sent rows, and its hx_name addresses
	 * incoming texts.
	 */
	private UserBean me;
	/**
	 * Replaced in aRenamedSpeakerShowsTheNewName, which opens its own chats.
	 */
	private ChatActivity chat;

	@Before
	public void openChatWithConsultant() {
		me = TestBackend.signIn(app, "13800000001");
		executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		Intent intent = new Intent(app, ChatActivity.class)
				.putExtra("chatType", 1).putExtra("userId", "edu_c1").putExtra("nickname", "王静");
		chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
	}

	@After
	public void signOut() {
		TestBackend.signOut(app);
	}

	private void send(String text) {
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
		chat.findViewById(R.id.btn_send).performClick();
		// The main looper is idled first, because the send handler can post the work that queues
		// the background task. Then the executor is drained, and the looper is idled again so the
		// results reach the list.
		shadowOf(Looper.getMainLooper()).idle();
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aSentTextShowsWithMyNameAndReachesTheConsultant() {
		send("想咨询美国本科申请");

		ListView list = (ListView) chat.findViewById(R.id.list);
		// The last child row holds the newest message.
		View row = list.getChildAt(list.getChildCount() - 1);
		assertEquals("想咨询美国本科申请", ((TextView) row.findViewById(R.id.tv_chatcontent)).getText().toString());
		assertEquals(me.nickname, ((TextView) row.findViewById(R.id.tv_userid)).getText().toString());
		assertEquals("", ((EditText) chat.findViewById(R.id.et_sendmessage)).getText().toString());

		// The user is signed out so that the consultant can log in and the conversation can be
		// read from the consultant's side. The callbacks do nothing, because the conversation is
		// read right after login returns.
		TestBackend.signOut(app);
		EMChatManager.getInstance().login("edu_c1", "c1pass", new com.easemob.EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		// On the consultant's side, the conversation is keyed by the user's hx_name.
		List<EMMessage> received = EMChatManager.getInstance().getConversation(me.hx_name).getAllMessages();
		assertEquals("想咨询美国本科申请", received.get(received.size() - 1).getBody().getMessage());
	}

	@Test
	public void aReceivedTextShowsInItsOpenChatOrIsAnnounced() {
		// MainActivity is set up so that a listener exists to announce texts for chats that are
		// not open.
		Robolectric.buildActivity(MainActivity.class).setup();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		ListView list = (ListView) chat.findViewById(R.id.list);
		int shown = list.getCount();

		// A text from the partner of the open chat; idling the looper delivers it to the list.
		EMChatManager.getInstance().sendTextFrom("edu_c1", me.hx_name, "您好，想去哪个国家？");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shown + 1, list.getCount());
		// the open chat took it: no notification channel made for new messages
		assertNull(notifications.getNotificationChannel("chat_message"));

		// A text from another consultant: the open chat's list keeps its count, and the existence
		// of the chat_message channel is taken as proof that it was announced.
		EMChatManager.getInstance().sendTextFrom("edu_c2", me.hx_name, "我是李明，有问题随时问我。");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shown + 1, list.getCount());
		assertNotNull(notifications.getNotificationChannel("chat_message"));
	}

	@Test
	public void aRenamedSpeakerShowsTheNewName() {
		// A different account signs in, and this chat intent carries no nickname extra.
		UserBean renamed = TestBackend.signIn(app, "13900003131");
		Intent intent = new Intent(app, ChatActivity.class).putExtra("chatType", 1).putExtra("userId", "edu_c1");
		chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		send("你好");
		renamed.nickname = "改过的名字";
		// The nickname is changed on the backend after the message was sent.
		EngineManager.getUserEngine().updatePerson(renamed);

		// Rebuilding the chat reloads its history, and draining the executor lets the row names be
		// looked up again after the rename.
		chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) chat.findViewById(R.id.list);
		View row = list.getChildAt(list.getChildCount() - 1);
		assertEquals("改过的名字", ((TextView) row.findViewById(R.id.tv_userid)).getText().toString());
	}

	@Test
	public void anEmptyTextIsNotSent() {
		// Counted before sending; a text of only spaces must leave the conversation's count
		// unchanged.
		int before = EMChatManager.getInstance().getConversation("edu_c1").getAllMessages().size();
		send("   ");

		assertEquals(before, EMChatManager.getInstance().getConversation("edu_c1").getAllMessages().size());
	}
}
