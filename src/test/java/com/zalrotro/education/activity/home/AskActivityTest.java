/*
 * Drives the preset-question flow through four screens, each built by hand from the intent the
 * previous one started: the main screen, the chat, AskActivity, and FastAskActivity, whose result
 * is fed back to AskActivity. Afterwards it checks three records: the backend's list of quick asks
 * sent under the user's chat name, the local ask table, and the last message in the chat's list,
 * which must come from edu_c1 with the expected answer text.
 */
package com.zalrotro.education.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowActivity;

import com.easemob.chat.EMMessage;
import com.zalrotro.education.R;
import com.zalrotro.education.TestBackend;
import com.zalrotro.education.activity.MainActivity;
import com.zalrotro.education.activity.chat.ChatActivity;
import com.zalrotro.education.bean.AskBean;
import com.zalrotro.education.bean.UserBean;
import com.zalrotro.education.db.DbManager;

import java.util.List;

/**
 * J8: the home tab's 立即咨询 opens the chat with the home consultant, whose 快速提问 opens
 * AskActivity; a preset picked in FastAskActivity is sent with the user's chat name and the
 * consultant answers it in that chat.
 */
@RunWith(RobolectricTestRunner.class)
public class AskActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void signOut() {
		TestBackend.signOut(app);
	}

	@Test
	public void sendsAPresetQuestion() {
		UserBean user = TestBackend.signIn(app, "13800000001");
		PausedExecutorService executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The main screen's start-up tasks run and post their results before the consult tap is
		// made.
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.llAsk).performClick();
		// The chat screen is built from the intent the tap recorded on the application, and the
		// answer is later read from this same chat.
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		TextView quick = (TextView) chat.findViewById(R.id.tvRight);
		assertEquals("快速提问", quick.getText().toString());
		quick.performClick();
		AskActivity ask = Robolectric.buildActivity(AskActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
		ask.findViewById(R.id.linearAsk).performClick();
		// The preset list is opened for a result, so the chosen preset comes back to AskActivity.
		ShadowActivity.IntentForResult pick = shadowOf(ask).getNextStartedActivityForResult();

		FastAskActivity fast = Robolectric.buildActivity(FastAskActivity.class, pick.intent).setup().get();
		// FastAskActivity loads its presets through a task, so the list is empty until this drain.
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		ListView presets = (ListView) fast.findViewById(R.id.lvFastAsk);
		// Picking row 1, the second preset, must close the list screen at once.
		presets.performItemClick(presets.getAdapter().getView(1, null, presets), 1, 1);
		assertTrue(fast.isFinishing());
		// The list screen's own code and intent are handed to AskActivity, and the drain below
		// completes the send that follows.
		shadowOf(ask).receiveResult(pick.intent, shadowOf(fast).getResultCode(), shadowOf(fast).getResultIntent());
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();

		List<String> sent = TestBackend.get().rapidAsks(user.hx_name);
		// The last entry the backend recorded for this chat name must be 2, for the second preset.
		assertEquals("2", sent.get(sent.size() - 1));
		List<AskBean> shown = DbManager.getAskDao(app).getAsk();
		// The last two local ask rows must be the picked question followed by one more message.
		assertEquals("留学一年大概需要多少费用？", shown.get(shown.size() - 2).message);
		assertEquals("是东莞市大公司大股东粉红哥", shown.get(shown.size() - 1).message);

		ListView rows = (ListView) chat.findViewById(R.id.list);
		// The newest chat row is the adapter's last item, read as an EMMessage so its sender and
		// body can be checked.
		EMMessage answer = (EMMessage) rows.getAdapter().getItem(rows.getCount() - 1);
		assertEquals("edu_c1", answer.getFrom());
		assertEquals("不同国家差异较大，美国每年约三十万至五十万元，英国约二十五万至四十万元。", answer.getBody().getMessage());
	}
}
