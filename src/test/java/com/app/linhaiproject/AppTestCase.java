package com.app.linhaiproject;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.linhaiproject.dao.LHUserDao;
import com.app.linhaiproject.domain.LHUserDomain;
import com.leaf.library.widget.pullrefresh.PullToRefreshListView;

import forumserver.ForumServer;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Each test runs the app under Robolectric against a fresh forum server stand-in in the same JVM. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected ForumServer server;

	@Before
	public void startServer() {
		server = ForumServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper (and its clock) until the condition holds: the app's requests run on their own threads. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	public static ListView list(Activity activity) {
		return ((PullToRefreshListView) activity.findViewById(R.id.myPullToRefreshListView)).getRefreshableView();
	}

	/** The text that a row of the list shows in the view with that id. */
	public static String rowText(ListView list, int row, int id) {
		int position = list.getHeaderViewsCount() + row;
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	public static String b64(String s) {
		return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	/** Starts the activity that the given one asked for, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName()))
			throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		if (!view.performClick())
			throw new AssertionError("nothing handles the click");
	}

	/** Registers a user through the app's register screen and logs it in as that screen leaves it. */
	public static LHUserDomain loginAs(String name) {
		LHRegisterActivity register = Robolectric.buildActivity(LHRegisterActivity.class).setup().get();
		type(register, R.id.account, name);
		type(register, R.id.password, "secret1");
		type(register, R.id.ensurepassword, "secret1");
		type(register, R.id.email, name + "@mail.example");
		click(register, R.id.registerBtn);
		waitFor(() -> LHUserDao.getNowUser() != null);
		return LHUserDao.getNowUser();
	}

	public static void type(Activity activity, int id, String text) {
		((android.widget.EditText) activity.findViewById(id)).setText(text);
	}
}
