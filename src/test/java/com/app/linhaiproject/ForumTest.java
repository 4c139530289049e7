/*
 * Exercises the forum tab and a forum's topic list against the test server. The tab flattens each
 * group followed by its forums into one list of six rows, with groups at rows 0 and 3. Tapping a
 * forum row opens LhForumListActivity with its fid and, where the forum has them, its thread
 * types, and the topic list pages 20 at a time. forumTab switches a new tab activity to the forum
 * radio and waits for all six rows, openForum taps a row on such a tab, and newTopic seeds topics
 * through the app's own request so the lists run past one page.
 */
package com.app.linhaiproject;

import static com.app.linhaiproject.NewsTest.list;
import static com.app.linhaiproject.NewsTest.scrollLoad;
import static com.app.linhaiproject.NewsTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.app.linhaiproject.Entity.LhThreadtypes;
import com.app.linhaiproject.constants.Requests;
import com.leaf.library.widget.pullrefresh.PullToRefreshListView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ForumTest extends AppTestCase {

	@Test
	public void forumIndexListsForumsAndOpensOne() {
		IndexTabActivity tabs = forumTab();
		ListView list = list(tabs);
		// Row 0 is a group, read from its forum-name view; row 1 is the first forum, read from its
		// title view.
		assertEquals("生活社区", rowText(list, 0, R.id.textForum));
		assertEquals("生活杂谈", rowText(list, 1, R.id.textTitle));
		list.performItemClick(null, 1, 0);
		LhForumListActivity forum = next(tabs, LhForumListActivity.class);
		assertEquals("生活杂谈", ((TextView) forum.findViewById(R.id.titleText)).getText().toString());
		waitFor(() -> rows(list(forum)) == 1);
		assertEquals("欢迎来到论坛", rowText(list(forum), 0, R.id.textTitle));
	}

	@Test
	public void forumIndexFlattensGroupsWithTheirForums() {
		IndexTabActivity tabs = forumTab();
		ListView list = list(tabs);
		String[] names = {"生活社区", "生活杂谈", "求助问答", "兴趣交流", "摄影天地", "美食分享"};
		for (int i = 0; i < names.length; i++)
			assertEquals(names[i], rowText(list, i, i % 3 == 0 ? R.id.textForum : R.id.textTitle));
		// a group row opens nothing
		list.performItemClick(null, 3, 0);
		// A group row starts no activity, so the next started intent is null.
		assertNull(shadowOf(tabs).getNextStartedActivity());
		// only a forum with thread types hands them on
		list.performItemClick(null, 2, 0);
		Intent withTypes = shadowOf(tabs).getNextStartedActivity();
		List<?> types = (List<?>) withTypes.getSerializableExtra("threadtypes");
		assertEquals("3", withTypes.getStringExtra("fid"));
		// Row 2's forum has fid 3 and two thread types, and the type value keeps its font markup
		// exactly as the server sent it.
		assertEquals("<font color=red>求助</font>", ((LhThreadtypes) types.get(0)).getValue());
		assertEquals(2, types.size());
		list.performItemClick(null, 4, 0);
		// Row 4's forum has no thread types, so the extra is absent rather than an empty list.
		assertNull(shadowOf(tabs).getNextStartedActivity().getSerializableExtra("threadtypes"));
	}

	@Test
	public void topicListPagesOpensTopicsAndAsksForLoginToPost() {
		// 21 new topics plus the welcome topic make 22, so a first page of 20 leaves two rows for
		// page 2.
		for (int i = 1; i <= 21; i++)
			newTopic("2", "话题" + i);
		LhForumListActivity forum = openForum(1);
		PullToRefreshListView ptr = (PullToRefreshListView) forum.findViewById(R.id.myPullToRefreshListView);
		ListView list = ptr.getRefreshableView();
		waitFor(() -> rows(list) == 20);
		// Newest first: the last topic posted heads the list, and the welcome topic ends it at row
		// 21.
		assertEquals("话题21", rowText(list, 0, R.id.textTitle));
		scrollLoad(ptr);
		waitFor(() -> rows(list) == 22);
		assertEquals("欢迎来到论坛", rowText(list, 21, R.id.textTitle));

		// The last row is the welcome topic, whose tid is 1.
		list.performItemClick(null, 21, 0);
		Intent topic = started(forum, LHWebViewActivity.class);
		assertEquals("1", topic.getStringExtra("tid"));

		// No user is logged in here, so the post button opens login instead of the post screen.
		click(forum, R.id.fatieBtn);
		started(forum, LHLoginActivity.class);
	}

	@Test
	public void topicPagingStopsAfterTheLastPage() throws Exception {
		// Exactly 20 topics fill page 1, so page 2 comes back empty.
		for (int i = 1; i <= 20; i++)
			newTopic("5", "照片" + i);
		LhForumListActivity forum = openForum(4);
		PullToRefreshListView ptr = (PullToRefreshListView) forum.findViewById(R.id.myPullToRefreshListView);
		ListView list = ptr.getRefreshableView();
		waitFor(() -> rows(list) == 20);
		// The recorder forwards to the test server and logs every request, so the page numbers the
		// list asks for can be checked.
		try (HttpUtilTest.Recorder r = new HttpUtilTest.Recorder(server.port(), 0)) {
			// page 2 is past the end: it adds nothing and no page 3 is asked for
			scrollLoad(ptr);
			waitFor(() -> r.pages("topics_list").contains("2"));
			// Leaves time for any further request to show up before the second scroll.
			settle(500);
			scrollLoad(ptr);
			settle(300);
			// Only page 2 was asked for: after an empty page, scrolling sends nothing more.
			assertEquals(Arrays.asList("2"), r.pages("topics_list"));
			assertEquals(20, rows(list));
		}
	}

	@Test
	public void postButtonGoesThroughTypesOnlyWhereTheForumHasThem() {
		loginAs("poster");
		// Row 2's forum has thread types, so posting passes through the type picker, and the
		// chosen type's id travels on with the fid.
		LhForumListActivity typed = openForum(2);
		click(typed, R.id.fatieBtn);
		LhForumTypeSelectActivity select = next(typed, LhForumTypeSelectActivity.class);
		ListView types = (ListView) select.findViewById(R.id.listView);
		assertEquals(2, types.getCount());
		types.performItemClick(null, 1, 0);
		Intent post = started(select, LHFatieActivity.class);
		assertEquals("3", post.getStringExtra("fid"));
		// The second entry of the picker carries typeid 2.
		assertEquals("2", post.getStringExtra("typeid"));

		// Row 1's forum, fid 2, has no types, so the post screen opens directly.
		LhForumListActivity plain = openForum(1);
		click(plain, R.id.fatieBtn);
		assertEquals("2", started(plain, LHFatieActivity.class).getStringExtra("fid"));
	}

	private static IndexTabActivity forumTab() {
		IndexTabActivity tabs = Robolectric.buildActivity(IndexTabActivity.class).setup().get();
		tabs.findViewById(R.id.giftPackageRadio).performClick();
		// Waits both for the forum fragment's list view to exist and for all six group and forum
		// rows.
		waitFor(() -> tabs.findViewById(R.id.myPullToRefreshListView) != null && rows(list(tabs)) == 6);
		return tabs;
	}

	/** Opens the forum at that row of the forum tab, as a tap there does. */
	private static LhForumListActivity openForum(int row) {
		IndexTabActivity tabs = forumTab();
		list(tabs).performItemClick(null, row, 0);
		return next(tabs, LhForumListActivity.class);
	}

	private static void newTopic(String fid, String subject) {
		String content = "[{\"type\":0,\"msg\":\"" + subject + "的内容\"}]";
		// The content is a JSON array holding one text item; ecode 0 confirms the server stored
		// the topic before the test goes on.
		assertEquals(0, Requests.lh_newtopic.executePost("fid", fid, "subject", b64(subject), "authorid", "1",
				"content", b64(content)).ecode);
	}

	static Intent started(Activity from, Class<?> type) {
		// Consumes the next started intent, so successive calls see successive launches; it fails
		// if that launch was another activity.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
