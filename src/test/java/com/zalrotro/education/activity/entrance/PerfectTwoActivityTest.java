/*
 * Tests profile step 2 on PerfectTwoActivity and SelectCounryActivity. The first test picks a
 * country on the country screen and takes three more tags from action sheets. It confirms the age
 * dialog, saves, and checks the server's stored codes and the MainActivity that opens. It then
 * opens "my tags" from MainActivity's side menu and sees the same values. It also checks that a
 * birthday one day short of twenty years shows as 19. The second test checks that the last two
 * rows of the country list keep the server's order. pick() taps an action sheet item by its text,
 * and run() drains the executor and the main looper.
 */
package com.zalrotro.education.activity.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import com.zalrotro.education.R;
import com.zalrotro.education.TestBackend;
import com.zalrotro.education.activity.MainActivity;
import com.zalrotro.education.bean.UserBean;
import com.zalrotro.education.engine.EngineManager;
import com.zalrotro.education.server.EducationServer;

/**
 * J6: profile step 2 takes a country picked on SelectCounryActivity and the other tags, saves them,
 * and "my tags" from the side menu shows them again, the age in whole years.
 */
@RunWith(RobolectricTestRunner.class)
public class PerfectTwoActivityTest {

	/**
	 * A phone used only by this class, so the tags read back are the ones this test saved.
	 */
	private static final String PHONE = "13766668888";

	private EducationServer server;
	private PausedExecutorService executor;
	private Application app;
	/**
	 * Kept so the test can change the birthday and save it through the user engine.
	 */
	private UserBean user;

	@Before
	public void setUp() {
		server = TestBackend.get();
		app = RuntimeEnvironment.getApplication();
		user = TestBackend.signIn(app, PHONE);
		executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
	}

	@After
	public void forgetTheUser() {
		TestBackend.signOut(app);
	}

	private void run() {
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens a row's action sheet and taps the item with that text. */
	private void pick(PerfectTwoActivity two, int row, String item) {
		two.findViewById(row).performClick();
		// lLayout_content holds the sheet's items; every item whose text matches is clicked.
		ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
		for (int i = 0; i < items.getChildCount(); i++) {
			if (item.equals(((TextView) items.getChildAt(i)).getText().toString())) {
				items.getChildAt(i).performClick();
			}
		}
	}

	private String text(PerfectTwoActivity two, int id) {
		return ((TextView) two.findViewById(id)).getText().toString();
	}

	@Test
	public void savesTheTagsWithAPickedCountryAndMyTagsShowsThem() {
		// PERFECT_CODE 0 opens the screen as step 2 after step 1.
		Intent step2 = new Intent(app, PerfectTwoActivity.class).putExtra(PerfectTwoActivity.PERFECT_CODE, 0);
		PerfectTwoActivity two = Robolectric.buildActivity(PerfectTwoActivity.class, step2).setup().get();

		// Choosing this item opens SelectCounryActivity, whose intent is captured and built next.
		pick(two, R.id.rlCountry, "选择国家");
		Intent choose = shadowOf(app).getNextStartedActivity();
		SelectCounryActivity select = Robolectric.buildActivity(SelectCounryActivity.class, choose).setup().get();
		// The country list loads in the background, so it is drained before reading rows.
		run();
		// the full list is sorted by initial: 澳大利亚, 爱尔兰 (A), then 德国 (D)
		ListView countries = (ListView) select.findViewById(R.id.lvCountry);
		// performItemClick gets position 2 and id 2 with a freshly built row for that position.
		countries.performItemClick(countries.getAdapter().getView(2, null, countries), 2, 2);
		assertTrue(select.isFinishing());
		// The country screen finishes with a result, which is handed back to step 2 with the
		// original request intent.
		shadowOf(two).receiveResult(choose, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertEquals("德国", text(two, R.id.tvCountry));

		pick(two, R.id.rlTime, "三年以后");
		pick(two, R.id.rlForm, "本科");
		pick(two, R.id.rlBudget, "10~20万");
		two.findViewById(R.id.rlAge).performClick();
		// The age dialog is confirmed with the value it offers, which shows as 20岁.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSure).performClick();
		assertEquals("20岁", text(two, R.id.tvAge));
		two.findViewById(R.id.tvSure).performClick();
		run();

		assertEquals("标签修改成功", ShadowToast.getTextOfLatestToast());
		Map<String, Object> saved = server.user(PHONE);
		// The server stores codes rather than labels: 德国 as "8", 三年以后 as "-1", 本科 as "2" and
		// 10~20万 as "3".
		assertEquals("8", saved.get("country_id"));
		assertEquals("-1", saved.get("study_year"));
		assertEquals("2", saved.get("grade_id"));
		assertEquals("3", saved.get("budget"));
		assertTrue(two.isFinishing());
		// Saving finishes step 2 and starts MainActivity, which is built next from this intent.
		Intent main = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

		// 我的标签 from the side menu
		MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		// evMyTag opens PerfectTwoActivity again, and the saved tags are loaded in the background.
		home.findViewById(R.id.evMyTag).performClick();
		Intent myTags = shadowOf(app).getNextStartedActivity();
		PerfectTwoActivity tags = Robolectric.buildActivity(PerfectTwoActivity.class, myTags).setup().get();
		run();
		assertEquals("德国", text(tags, R.id.tvCountry));
		assertEquals("三年以后", text(tags, R.id.tvTime));
		assertEquals("本科", text(tags, R.id.tvForm));
		assertEquals("20岁", text(tags, R.id.tvAge));
		assertEquals("10~20万", text(tags, R.id.tvBudget));

		// born 20 years ago tomorrow: 19 until then, as the picker counts it
		Calendar birth = Calendar.getInstance();
		birth.add(Calendar.YEAR, -20);
		birth.add(Calendar.DAY_OF_MONTH, 1);
		// The birthday is sent in seconds as a string, millis divided by 1000, the same unit used
		// elsewhere for dates.
		user.birthday = birth.getTimeInMillis() / 1000 + "";
		EngineManager.getUserEngine().updateMyTag(user);
		// The screen is rebuilt from the same intent so it loads the changed birthday.
		tags = Robolectric.buildActivity(PerfectTwoActivity.class, myTags).setup().get();
		run();
		assertEquals("19岁", text(tags, R.id.tvAge));
	}

	@Test
	public void countriesUnderHashKeepTheServersOrder() {
		// Built without an intent, straight from the app.
		SelectCounryActivity select = Robolectric.buildActivity(SelectCounryActivity.class).setup().get();
		run();
		ListView countries = (ListView) select.findViewById(R.id.lvCountry);
		// The last two rows are read; they must keep the server's order instead of being sorted by
		// initial like the rest.
		int last = countries.getAdapter().getCount() - 1;
		TextView asia = (TextView) countries.getAdapter().getView(last - 1, null, countries).findViewById(R.id.tvCountry);
		TextView europe = (TextView) countries.getAdapter().getView(last, null, countries).findViewById(R.id.tvCountry);
		assertEquals("其他亚洲国家", asia.getText().toString());
		assertEquals("其他欧洲国家", europe.getText().toString());
	}
}
