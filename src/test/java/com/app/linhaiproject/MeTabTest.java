/*
 * Checks the me tab against the login state kept by LHUserDao. Logged out, it shows the login row
 * and every link leads to LHLoginActivity; logged in, it shows the profile and each link opens its
 * own screen. Logging out in settings clears the user, and the tab reflects that when it is shown
 * again. meTab switches a new tab activity to the me radio and waits for its views, and started
 * reads the class name of the next launched activity, consuming that launch.
 */
package com.app.linhaiproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.linhaiproject.dao.LHUserDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 12, the 我的 tab, and job 16, logging out in settings. */
public class MeTabTest extends AppTestCase {

	/**
	 * Returns the controller rather than the activity, so a test can drive the tab through stop
	 * and restart.
	 */
	static ActivityController<IndexTabActivity> meTab() {
		ActivityController<IndexTabActivity> tab = Robolectric.buildActivity(IndexTabActivity.class).setup();
		tab.get().findViewById(R.id.meRadio).performClick();
		waitFor(() -> tab.get().findViewById(R.id.login) != null);
		return tab;
	}

	static String text(IndexTabActivity tab, int id) {
		return ((TextView) tab.findViewById(id)).getText().toString();
	}

	static String started(IndexTabActivity tab) {
		return shadowOf(tab).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void loggedOutEveryLinkOpensLoginAndLoggingInShowsProfile() {
		loginAs("mia");
		// The local session is dropped but the account stays on the server, so logging in with it
		// later works.
		LHUserDao.deleteUser();
		IndexTabActivity tab = meTab().get();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.login).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.messegeBtn).getVisibility());
		for (int id : new int[] { R.id.myPost, R.id.myCollection, R.id.mymeassage, R.id.rightBtn }) {
			click(tab, id);
			assertEquals(LHLoginActivity.class.getName(), started(tab));
		}

		click(tab, R.id.loginBtn);
		// Only peeked, so next can still consume this intent while receiveResult is given the same
		// one.
		Intent intent = shadowOf(tab).peekNextStartedActivity();
		LHLoginActivity login = next(tab, LHLoginActivity.class);
		type(login, R.id.accountEdit, "mia");
		type(login, R.id.passwordEdit, "secret1");
		click(login, R.id.loginBtn);
		waitFor(login::isFinishing);
		// Passes the login screen's own result code back to the tab, as the system would after
		// finish.
		shadowOf(tab).receiveResult(intent, shadowOf(login).getResultCode(), null);
		waitFor(() -> "mia".equals(text(tab, R.id.username)));
		assertEquals(View.GONE, tab.findViewById(R.id.login).getVisibility());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.messegeBtn).getVisibility());
	}

	@Test
	public void loggedInShowsProfileAndEachLinkOpensItsScreen() {
		String uid = loginAs("max").getUid();
		MyListsTest.post(uid, "积分测试");
		IndexTabActivity tab = meTab().get();
		waitFor(() -> "max".equals(text(tab, R.id.username)));
		// After the one post made above, the profile shows credit 2.
		assertEquals("2", text(tab, R.id.credit));
		assertEquals(View.GONE, tab.findViewById(R.id.login).getVisibility());

		Class<?>[] screens = { LhMyPostActivity.class, LhMyCollectionActivity.class, LHMyMsgActivity.class,
				LHSettingsActivity.class };
		int[] ids = { R.id.myPost, R.id.myCollection, R.id.mymeassage, R.id.rightBtn };
		for (int i = 0; i < ids.length; i++) {
			click(tab, ids[i]);
			assertEquals(screens[i].getName(), started(tab));
		}
	}

	@Test
	public void settingsLogoutClearsUserAndTabShowsLoginRow() {
		loginAs("ned");
		ActivityController<IndexTabActivity> tab = meTab();
		click(tab.get(), R.id.rightBtn);
		LHSettingsActivity back = next(tab.get(), LHSettingsActivity.class);
		click(back, R.id.backBtn);
		// Back only finishes settings; the user stays logged in.
		assertTrue(back.isFinishing());
		assertNotNull(LHUserDao.getNowUser());

		click(tab.get(), R.id.rightBtn);
		// The tab is stopped while settings is in front, so restarting it later runs the code that
		// refreshes the login row.
		tab.pause().stop();
		LHSettingsActivity settings = next(tab.get(), LHSettingsActivity.class);
		click(settings, R.id.loginOut);
		assertTrue(settings.isFinishing());
		assertNull(LHUserDao.getNowUser());
		// Resuming reads the user again, now absent, so the login row comes back and the message
		// button goes.
		tab.restart().resume();
		assertEquals(View.VISIBLE, tab.get().findViewById(R.id.login).getVisibility());
		assertEquals(View.GONE, tab.get().findViewById(R.id.messegeBtn).getVisibility());
	}
}
