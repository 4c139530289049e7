/*
 * Checks the my posts, my collection and my messages screens against data seeded through the app's
 * own requests: post and reply create topics and replies, and lh_addcollection collects them. The
 * lists use MyPullToRefreshListView, whose footer's first child is a progress view. scrollLoad
 * selects the last data row, reports an idle scroll so the next page is requested, and waits for
 * that progress view to hide before counting rows. Pages hold 20 rows, so 21 items show the step
 * to page 2 and the stop after it.
 */
package com.app.linhaiproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.linhaiproject.constants.Requests;
import com.app.linhaiproject.dao.LHUserDao;
import com.app.linhaiproject.widget.pull_to_refresh.MyPullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 13 to 15: my posts, my collection and my messages, with their paging ends. */
public class MyListsTest extends AppTestCase {

	/** Posts a topic in fid 2 through the app's own request, as the post screen does; returns its tid. */
	static String post(String uid, String text) {
		// Posts with an empty typeid and client 1; the tid comes from the answer's JSON through
		// optString, so it is empty when the answer has none.
		return Requests.lh_newtopic.executePost("fid", "2", "typeid", "", "subject", b64(text), "authorid", uid,
				"client", "1", "content", b64("[{\"type\":0,\"msg\":\"" + text + "\"}]")).jsonDate.optString("tid");
	}

	static void reply(String uid, String tid, String text) {
		Requests.lh_reply.executePost("fid", "2", "subject", b64(text), "authorid", uid, "tid", tid, "client", "1",
				"content", b64("[{\"type\":0,\"msg\":\"" + text + "\"}]"));
	}

	/** Scrolls to the last row and stops there, which asks for the next page; waits until the footer stops loading. */
	static int scrollLoad(Activity activity) {
		MyPullToRefreshListView ptr = (MyPullToRefreshListView) activity.findViewById(R.id.myPullToRefreshListView);
		ListView list = ptr.getRefreshableView();
		int last = rows(list) - 1;
		// The last data row is selected, not the footer.
		list.setSelection(last);
		waitFor(() -> list.getLastVisiblePosition() >= last);
		// No real scroll gesture happens in the test, so the idle state the paging code listens
		// for is delivered by hand.
		ptr.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		// For a footer position, HeaderViewListAdapter returns the footer view itself, so this is
		// the live progress view.
		View progress = ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0);
		waitFor(() -> progress.getVisibility() == View.GONE);
		return rows(list);
	}

	@Test
	public void myPostsListsOwnTopicsAndOpensOne() {
		String uid = loginAs("amy").getUid();
		String tid = post(uid, "我的第一帖");
		LhMyPostActivity posts = Robolectric.buildActivity(LhMyPostActivity.class).setup().get();
		ListView list = list(posts);
		waitFor(() -> rows(list) == 1);
		assertEquals("我的第一帖", rowText(list, 0, R.id.titleText));
		// A new topic has no replies yet.
		assertEquals("0", rowText(list, 0, R.id.replies));
		list.performItemClick(null, 0, 0);
		Intent page = shadowOf(posts).getNextStartedActivity();
		assertEquals(LHWebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(tid, page.getStringExtra("tid"));
	}

	@Test
	public void myCollectionListsCollectedTopicsAndOpensEach() {
		String uid = loginAs("amy").getUid();
		String tid = post(uid, "我的第一帖");
		// Tid 1 is collected first and the new topic second; newest first puts tid 1 on row 1.
		Requests.lh_addcollection.executeGet("uid", uid, "tid", "1");
		Requests.lh_addcollection.executeGet("uid", uid, "tid", tid);
		LhMyCollectionActivity collection = Robolectric.buildActivity(LhMyCollectionActivity.class).setup().get();
		ListView list = list(collection);
		waitFor(() -> rows(list) == 2);
		assertEquals("欢迎来到论坛", rowText(list, 1, R.id.titleText));
		assertEquals("1", rowText(list, 1, R.id.author));
		// newest first; each row opens its own topic's page
		String[] tids = {tid, "1"};
		for (int row = 0; row < 2; row++) {
			list.performItemClick(null, row, 0);
			LHWebViewActivity page = next(collection, LHWebViewActivity.class);
			assertEquals("2", page.getIntent().getStringExtra("fid"));
			// The page URL carries the tid, the logged-in uid and posttableid 0.
			assertTrue(shadowOf(page.getWebView()).getLastLoadedUrl().endsWith("aaa.html?tid=" + tids[row] + "&uid=" + uid + "&posttableid=0"));
		}
	}

	@Test
	public void myMessagesShowsBothFiltersAndOpensDetail() {
		String bob = loginAs("bob").getUid();
		// Dropping the local session lets a second user log in, while the first user's uid still
		// serves for replying.
		LHUserDao.deleteUser();
		String amy = loginAs("amy").getUid();
		// A reply by one user to the other's topic turns up as a message for the topic's owner.
		reply(bob, post(amy, "求推荐早餐店"), "老街口那家不错");
		LHMyMsgActivity msgs = Robolectric.buildActivity(LHMyMsgActivity.class).setup().get();
		ListView list = list(msgs);
		waitFor(() -> rows(list) == 1);
		assertEquals("bob", rowText(list, 0, R.id.username));

		// The other filter lists the single admin notice; tapping it shows the notice's full text.
		click(msgs, R.id.othermsg);
		waitFor(() -> rows(list) == 1 && "管理员".equals(rowText(list, 0, R.id.username)));
		list.performItemClick(null, 0, 0);
		LhMyMessageDetailActivity detail = next(msgs, LhMyMessageDetailActivity.class);
		assertEquals("公告：欢迎使用本论坛客户端，请遵守社区规定，文明发帖。",
				((TextView) detail.findViewById(R.id.content)).getText().toString());

		click(msgs, R.id.sysmsg);
		waitFor(() -> rows(list) == 1 && "bob".equals(rowText(list, 0, R.id.username)));
		list.performItemClick(null, 0, 0);
		detail = next(msgs, LhMyMessageDetailActivity.class);
		assertEquals("bob 回复了您的帖子「求推荐早餐店」：老街口那家不错",
				((TextView) detail.findViewById(R.id.content)).getText().toString());
	}

	@Test
	public void myPostsAndCollectionStopAtTheirLastPage() {
		String uid = loginAs("amy").getUid();
		for (int i = 1; i <= 21; i++)
			Requests.lh_addcollection.executeGet("uid", uid, "tid", post(uid, "第" + i + "帖"));
		for (Class<? extends Activity> type : new Class[] { LhMyPostActivity.class, LhMyCollectionActivity.class }) {
			Activity screen = Robolectric.buildActivity(type).setup().get();
			waitFor(() -> rows(list(screen)) == 20);
			assertEquals(21, scrollLoad(screen));
			// A second scroll past the end adds nothing.
			assertEquals(21, scrollLoad(screen));
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void listsPullAgainAfterAFailedRefresh() throws Exception {
		String bob = loginAs("bob").getUid();
		LHUserDao.deleteUser();
		String amy = loginAs("amy").getUid(), tid = post(amy, "求推荐早餐店");
		reply(bob, tid, "老街口那家不错");
		Requests.lh_addcollection.executeGet("uid", amy, "tid", tid);
		for (Class<?> type : new Class[] { LhForumListActivity.class, LhMyPostActivity.class, LhMyCollectionActivity.class, LHMyMsgActivity.class }) {
			// Fid 2 and its forum name are given so the forum list has a forum to load; the other
			// three screens get the same extras.
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("fid", "2").putExtra("fourmtype", "生活杂谈");
			int toasts = ShadowToast.shownToastCount();
			Activity screen;
			// While the recorder answers with 500, the first load fails and shows a toast; closing
			// the recorder restores normal traffic before the pull.
			try (HttpUtilTest.Recorder failing = new HttpUtilTest.Recorder(0, 500)) {
				screen = Robolectric.buildActivity((Class<Activity>) type, intent).setup().get();
				waitFor(() -> ShadowToast.shownToastCount() > toasts);
			}
			// The failed first load leaves the list empty.
			assertEquals(0, rows(list(screen)));
			// A pull-down after the failure has to load the list again.
			NewsTest.pullDown((MyPullToRefreshListView) screen.findViewById(R.id.myPullToRefreshListView));
			waitFor(() -> rows(list(screen)) > 0);
		}
	}

	@Test
	public void myMessagesPagesToIsEndAndFiltersRestartAtPageOne() {
		String bob = loginAs("bob").getUid();
		LHUserDao.deleteUser();
		String amy = loginAs("amy").getUid();
		String tid = post(amy, "接龙");
		// 21 replies from one user give the topic's owner 21 messages, one past a full page.
		for (int i = 1; i <= 21; i++)
			reply(bob, tid, "第" + i + "楼");
		LHMyMsgActivity msgs = Robolectric.buildActivity(LHMyMsgActivity.class).setup().get();
		ListView list = list(msgs);
		waitFor(() -> rows(list) == 20);
		assertEquals(21, scrollLoad(msgs));
		assertEquals(21, scrollLoad(msgs));
		// a pull-down after paging shows page 1 again, in place of the rows
		((MyPullToRefreshListView) msgs.findViewById(R.id.myPullToRefreshListView)).doPullRefreshing(true, 0);
		waitFor(() -> rows(list) != 21);
		// The pull-down replaced the rows with page 1's 20 rather than adding to them.
		assertEquals(20, rows(list));

		click(msgs, R.id.othermsg);
		waitFor(() -> rows(list) == 1 && "管理员".equals(rowText(list, 0, R.id.username)));
		click(msgs, R.id.sysmsg);
		// Switching back to replies reloads from page 1, so 20 rows, not 21.
		waitFor(() -> rows(list) == 20);
	}
}
