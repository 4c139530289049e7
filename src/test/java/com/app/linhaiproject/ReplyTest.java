/*
 * Posts a reply to topic 1 of forum 2 through the topic page's write button, then reopens the
 * forum to check the row's reply count and counts img tags in the page the WebView is given. The
 * second test shows that empty text is refused with a toast while the screen stays open, and that
 * sending again stores the picture once.
 */
package com.app.linhaiproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

/** Job 8: a reply with pictures. */
public class ReplyTest extends AppTestCase {

	@Test
	public void replyWithAPicture() throws Exception {
		loginAs("replier");
		LhForumListActivity forum = TopicPageTest.openForum("2");
		// The count starts at 0, so the later 1 shows exactly one reply was stored.
		assertEquals("0", TopicPageTest.row(forum, "1").getReplies());
		LHWebViewActivity page = TopicPageTest.openTopic(forum, "1");
		click(page, R.id.write);
		LHReplyActivity reply = next(page, LHReplyActivity.class);
		// The grid is checked visible after this tap, before a picture is added through its cell
		// 0.
		click(reply, R.id.selectPic);
		assertEquals(View.VISIBLE, reply.findViewById(R.id.gridView).getVisibility());
		PostTopicTest.addPicture(reply, 0);
		// One picture plus the add cell gives two cells.
		assertEquals(2, PostTopicTest.cells(reply));
		type(reply, R.id.et_writepost, "同意楼主，附上一张照片");
		click(reply, R.id.buttonSend);
		waitFor(reply::isFinishing);

		LhForumListActivity again = TopicPageTest.openForum("2");
		assertEquals("1", TopicPageTest.row(again, "1").getReplies());
		String shown = TopicPageTest.shownPage(TopicPageTest.openTopic(again, "1"));
		assertTrue(shown.contains("同意楼主，附上一张照片"));
		// the topic's own picture and the reply's
		assertEquals(2, shown.split("<img ").length - 1);
	}

	@Test
	public void emptyReplyRefused() throws Exception {
		loginAs("replier");
		LHWebViewActivity page = TopicPageTest.openTopic(TopicPageTest.openForum("2"), "1");
		click(page, R.id.write);
		LHReplyActivity reply = next(page, LHReplyActivity.class);
		PostTopicTest.addPicture(reply, 0);
		click(reply, R.id.buttonSend);
		waitForToast("输入内容不能为空");
		// The refused screen stays open, so the same activity is typed into and sent again.
		assertFalse(reply.isFinishing());
		// the send button works again
		assertTrue(reply.findViewById(R.id.buttonSend).isClickable());
		type(reply, R.id.et_writepost, "补充一句");
		click(reply, R.id.buttonSend);
		waitFor(reply::isFinishing);
		LhForumListActivity again = TopicPageTest.openForum("2");
		// The count is 1, not 2: the refused send stored no reply.
		assertEquals("1", TopicPageTest.row(again, "1").getReplies());
		// sent again after the refusal, the reply holds its picture once: the topic's and the reply's
		assertEquals(2, TopicPageTest.shownPage(TopicPageTest.openTopic(again, "1")).split("<img ").length - 1);
	}
}
