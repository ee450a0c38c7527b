/*
 * Calls the account engine directly and synchronously against the test backend, with no screens
 * involved. The first test requests a verification code, registers with the code the backend
 * recorded, then logs in and checks the returned user. The second test checks that a seeded
 * account refuses a wrong password with the message the app shows.
 */
package com.zalrotro.education.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zalrotro.education.TestBackend;
import com.zalrotro.education.bean.ResultBean;
import com.zalrotro.education.bean.UserBean;
import com.zalrotro.education.server.EducationServer;

/** Registering and logging in through the app's account engine, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class EntranceEngineTest {

	@Test
	public void registersWithTheTextedCodeThenLogsIn() {
		EducationServer server = TestBackend.get();
		EntranceEngine engine = EngineManager.getEntranceEngine();
		String phone = "13912340001";

		assertEquals("succ", engine.toGetVerify(phone, "register").rsp);
		// lastCode reads the code the backend would have texted, so registration uses the real
		// value.
		ResultBean<UserBean> registered = engine.toRegister(phone, server.lastCode(phone), "secret1");
		// The backend's message serves as the assertion message, so a failed registration reports
		// its reason.
		assertEquals(registered.msg, "succ", registered.rsp);

		ResultBean<UserBean> login = engine.toLogin(phone, "secret1");
		assertEquals("succ", login.rsp);
		assertEquals(registered.data.user_id, login.data.user_id);
		assertEquals(phone, login.data.user_name);
		assertFalse(login.data.hx_name.isEmpty());
		assertFalse(login.data.hx_psw.isEmpty());
		// The login result carries the chat credentials but no password.
		assertNull(login.data.password);
	}

	@Test
	public void refusesAWrongPassword() {
		TestBackend.get();
		ResultBean<UserBean> login = EngineManager.getEntranceEngine().toLogin("13800000001", "not-the-password");
		assertEquals("fail", login.rsp);
		assertEquals("手机号或密码错误", login.msg);
		assertNull(login.data);
	}
}
