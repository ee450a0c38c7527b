/*
 * Checks that the local user store returns the latest added user, that an update carrying only a
 * nickname changes that field and keeps the others, and that a clear leaves no user.
 */
package com.zalrotro.education.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.zalrotro.education.bean.UserBean;

/** The signed-in user's local store, as login, the profile screens and log out use it. */
@RunWith(RobolectricTestRunner.class)
public class EUserDaoTest {

	private static UserBean user(String id, String nickname) {
		UserBean ub = new UserBean();
		ub.user_id = id;
		ub.nickname = nickname;
		ub.is_agency = "0";
		return ub;
	}

	@Test
	public void storesUpdatesAndClearsTheUser() {
		EUserDao dao = DbManager.getUserDao(RuntimeEnvironment.getApplication());
		// The store starts empty in each fresh Robolectric application.
		assertNull(dao.getUser());
		dao.addUser(user("1", "first"));
		dao.addUser(user("2", "second"));
		assertEquals("2", dao.getUser().user_id);

		UserBean change = new UserBean();
		change.nickname = "renamed";
		// The change sets only the nickname, and is_agency still reads "0" afterwards, so fields
		// left unset do not overwrite stored ones.
		dao.updateUser(change);
		assertEquals("renamed", dao.getUser().nickname);
		assertEquals("0", dao.getUser().is_agency);

		dao.clearUser();
		assertNull(dao.getUser());
	}
}
