/*
 * Drives the topic and article page, LHWebViewActivity, starting from a forum list built the way
 * the forum index starts it. The helpers open a forum and wait for its rows, find a row by tid,
 * tap a row to start its page, and fetch the html the WebView was last given by reading that url
 * again. Tests check that like and collect switch button backgrounds and persist on the server,
 * that a logged-out user is asked to log in, that js-call links start replies, login toasts and
 * reports, and that share sends the page's link through the chooser.
 */
package com.app.linhaiproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;

import com.app.linhaiproject.Entity.LhCollectionEntity;
import com.app.linhaiproject.Entity.LhTopics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 4: the topic / article page. */
public class TopicPageTest extends AppTestCase {

	/** Opens a forum's topic list as the forum index does and waits for its rows. */
	static LhForumListActivity openForum(String fid) {
		// The extras are those the forum index sends; fourmtype here is only 版块 plus the fid.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LhForumListActivity.class)
				.putExtra("fid", fid).putExtra("fourmtype", "版块" + fid);
		LhForumListActivity forum = Robolectric.buildActivity(LhForumListActivity.class, intent).setup().get();
		// Setup only starts the load; rows arrive later, so the wait gives callers a list they can
		// index.
		waitFor(() -> rows(list(forum)) > 0);
		return forum;
	}

	/**
	 * Scans rows by tid and throws an AssertionError naming the tid instead of returning null, so
	 * a missing row fails the test plainly.
	 */
	static LhTopics row(LhForumListActivity forum, String tid) {
		ListView list = list(forum);
		for (int i = 0; i < rows(list); i++)
			if (tid.equals(((LhTopics) list.getItemAtPosition(i)).getTid()))
				return (LhTopics) list.getItemAtPosition(i);
		throw new AssertionError("no row for tid " + tid);
	}

	/** Taps the topic's row in the list and starts the page it asks for. */
	static LHWebViewActivity openTopic(LhForumListActivity forum, String tid) {
		ListView list = list(forum);
		int pos = 0;
		// Assumes the tid is in the list; the scan stops at the first matching row.
		while (!tid.equals(((LhTopics) list.getItemAtPosition(pos)).getTid()))
			pos++;
		// The click goes to the list's item listener, which starts the page that next then builds
		// as LHWebViewActivity.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getItemIdAtPosition(pos));
		return next(forum, LHWebViewActivity.class);
	}

	/** The html of the page that the WebView was last asked to show. */
	static String shownPage(LHWebViewActivity page) throws IOException {
		// The shadow WebView does not fetch anything, so the last url is fetched again here; the
		// body is read as UTF-8, which the Chinese text checks need.
		try (InputStream in = new URL(shadowOf(page.getWebView()).getLastLoadedUrl()).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		}
	}

	static int bg(Activity activity, int id) {
		// Gives the drawable resource id the background was made from, so buttons can be compared
		// with R.drawable values.
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void likeCollectReplyAndShareATopic() {
		String uid = loginAs("reader").getUid();
		LhForumListActivity forum = openForum("2");
		LHWebViewActivity page = openTopic(forum, "1");
		// The page url carries the tid, the logged-in uid and posttableid 0.
		assertTrue(shadowOf(page.getWebView()).getLastLoadedUrl().endsWith("aaa.html?tid=1&uid=" + uid + "&posttableid=0"));
		assertEquals(View.VISIBLE, page.findViewById(R.id.linearWrite).getVisibility());
		// like is the not-liked background; it must turn into like_alt once the server answers,
		// hence the wait.
		assertEquals(R.drawable.like, bg(page, R.id.dianzan));
		click(page, R.id.dianzan);
		waitFor(() -> bg(page, R.id.dianzan) == R.drawable.like_alt);
		click(page, R.id.collect);
		waitFor(() -> bg(page, R.id.collect) == R.drawable.collect_cur);

		// the server holds both: the page opened again shows them from its detail
		LHWebViewActivity again = openTopic(forum, "1");
		// A second page opened from the same list gets like and collect state from the server's
		// detail, not from the first page.
		waitFor(() -> bg(again, R.id.dianzan) == R.drawable.like_alt && bg(again, R.id.collect) == R.drawable.collect_cur);
		LhMyCollectionActivity mine = Robolectric.buildActivity(LhMyCollectionActivity.class).setup().get();
		// The collection screen lists exactly the one topic just collected, with its subject.
		waitFor(() -> rows(list(mine)) == 1);
		assertEquals("欢迎来到论坛", ((LhCollectionEntity) list(mine).getItemAtPosition(0)).getSubject());

		click(again, R.id.write);
		Intent reply = shadowOf(again).getNextStartedActivity();
		assertEquals(LHReplyActivity.class.getName(), reply.getComponent().getClassName());
		assertEquals("1", reply.getStringExtra("tid"));
		// The reply screen gets the topic's tid and its forum's fid.
		assertEquals("2", reply.getStringExtra("fid"));

		click(again, R.id.share);
		Intent chooser = shadowOf(again).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the ACTION_SEND intent in EXTRA_INTENT; its subject is the topic title
		// and its text ends with the topic's web link.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("欢迎来到论坛", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/discuz_web/aaa.html?tid=1"));
	}

	@Test
	public void likeAndCollectErrorAnswers() {
		// logged out: the bar asks to log in and sends nothing
		LhForumListActivity forum = openForum("2");
		LHWebViewActivity out = openTopic(forum, "1");
		// Each of like, collect and write must show the login toast; resetting before each click
		// keeps an earlier toast from passing the check.
		for (int id : new int[] {R.id.dianzan, R.id.collect, R.id.write}) {
			ShadowToast.reset();
			click(out, id);
			assertEquals("请登录后再回复", ShadowToast.getTextOfLatestToast());
		}
		// None of the three taps started an activity while logged out.
		assertNull(shadowOf(out).getNextStartedActivity());

		loginAs("reader");
		// Both pages open before any like, so the second does not know of it.
		LHWebViewActivity first = openTopic(forum, "1"), second = openTopic(forum, "1");
		click(first, R.id.dianzan);
		waitFor(() -> bg(first, R.id.dianzan) == R.drawable.like_alt);
		// a page that did not know of the like gets the server's 113 and still shows it liked
		click(second, R.id.dianzan);
		waitForToast("您已经赞过了");
		// After the refusal the second page still switches to the liked background.
		assertEquals(R.drawable.like_alt, bg(second, R.id.dianzan));

		click(first, R.id.collect);
		waitFor(() -> bg(first, R.id.collect) == R.drawable.collect_cur);
		// A second collect on the same page is refused with the already-collected toast.
		click(first, R.id.collect);
		waitForToast("您已经收藏过了");
	}

	@Test
	public void pageLinksReplyLoginAndReport() {
		loginAs("reader");
		LHWebViewActivity page = openTopic(openForum("2"), "1");
		WebView web = page.getWebView();
		// Calling the page's WebViewClient directly feeds it the urls its links would load.
		WebViewClient client = shadowOf(web).getWebViewClient();

		// A js-call reply link is handled (true) and starts a reply with the pid from the url plus
		// the page's tid and fid.
		assertTrue(client.shouldOverrideUrlLoading(web, "js-call://reply/pid=1"));
		Intent reply = shadowOf(page).getNextStartedActivity();
		assertEquals(LHReplyActivity.class.getName(), reply.getComponent().getClassName());
		assertEquals("1", reply.getStringExtra("pid"));
		assertEquals("1", reply.getStringExtra("tid"));
		assertEquals("2", reply.getStringExtra("fid"));

		client.shouldOverrideUrlLoading(web, "js-call://bbs/login");
		assertEquals("请登录后再回复", ShadowToast.getTextOfLatestToast());

		client.shouldOverrideUrlLoading(web, "js-call://bbs/jubao");
		// Confirming the report dialog with empty text gives a refusal toast; the second dialog,
		// with text, gives the thanks toast.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("举报内容不能为空");
		client.shouldOverrideUrlLoading(web, "js-call://bbs/jubao");
		AlertDialog report = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(report).getView()).setText("广告帖");
		report.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("感谢您的举报");

		// any other link opens in the page itself
		client.shouldOverrideUrlLoading(web, "http://www.forum.example/bbs/other.html");
		// The link is loaded into the same WebView rather than starting another screen.
		assertEquals("http://www.forum.example/bbs/other.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void articlePageStaysAndActsOnItsTopic() {
		String uid = loginAs("reader").getUid();
		// as the news list starts it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LHWebViewActivity.class)
				.putExtra("WEBVIEW_TITLE", "今日焦点·新学期校园安全提示（1）").putExtra("aid", "1")
				.putExtra("WEBVIEW_URL", "http://www.portal.example/bbs/dztoapp/discuz_web/aaa.html?aid=1&uid=" + uid);
		// Started with an aid and a ready url, as the news list does; no forum list is involved.
		LHWebViewActivity page = Robolectric.buildActivity(LHWebViewActivity.class, intent).setup().get();
		// once its detail arrived, the share carries the article's link
		waitFor(() -> {
			click(page, R.id.share);
			Intent send = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
			return send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/discuz_web/aaa.html?aid=1");
		});
		click(page, R.id.dianzan);
		waitFor(() -> bg(page, R.id.dianzan) == R.drawable.like_alt);
		click(page, R.id.collect);
		waitFor(() -> bg(page, R.id.collect) == R.drawable.collect_cur);
		// Liking and collecting leave the WebView on the article url.
		assertTrue(shadowOf(page.getWebView()).getLastLoadedUrl().endsWith("aaa.html?aid=1&uid=" + uid));

		// the server holds both: the article opened again shows them from its detail
		LHWebViewActivity again = Robolectric.buildActivity(LHWebViewActivity.class, intent).setup().get();
		waitFor(() -> bg(again, R.id.dianzan) == R.drawable.like_alt && bg(again, R.id.collect) == R.drawable.collect_cur);
		// The reopened page likewise keeps the article url while showing the stored like and
		// collect.
		assertTrue(shadowOf(again.getWebView()).getLastLoadedUrl().endsWith("aaa.html?aid=1&uid=" + uid));
	}
}
