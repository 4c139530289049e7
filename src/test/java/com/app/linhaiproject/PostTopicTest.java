package com.app.linhaiproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.GridView;

import com.app.linhaiproject.Entity.LhTopics;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 7: a new topic with pictures. */
public class PostTopicTest extends AppTestCase {

	/** Taps a cell of the picture grid; returns the picker it started, if any. */
	static Intent tapCell(Activity activity, int pos) {
		GridView grid = (GridView) activity.findViewById(R.id.gridView);
		grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Adds a picture through the grid's add cell, as the picker hands it back. */
	static void addPicture(Activity activity, int cell) {
		Intent picker = tapCell(activity, cell);
		assertEquals(SelectPicActivity.class.getName(), picker.getComponent().getClassName());
		Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xff3366aa);
		shadowOf(activity).receiveResult(picker, 100, new Intent().putExtra("SELECT_IMAGE", photo));
	}

	static int cells(Activity activity) {
		return ((GridView) activity.findViewById(R.id.gridView)).getAdapter().getCount();
	}

	@Test
	public void postATopicWithAPicture() throws Exception {
		loginAs("poster");
		LhForumListActivity forum = TopicPageTest.openForum("2");
		click(forum, R.id.fatieBtn);
		LHFatieActivity fatie = next(forum, LHFatieActivity.class);
		addPicture(fatie, 0);
		assertEquals(2, cells(fatie));
		type(fatie, R.id.editBox, "周末去老街拍照的朋友看过来");
		click(fatie, R.id.fatieBtn);
		waitFor(fatie::isFinishing);

		LhForumListActivity again = TopicPageTest.openForum("2");
		LhTopics top = (LhTopics) TopicPageTest.list(again).getItemAtPosition(0);
		assertEquals("周末去老街拍照的朋", top.getSubject());
		String page = TopicPageTest.shownPage(TopicPageTest.openTopic(again, top.getTid()));
		assertTrue(page.contains("周末去老街拍照的朋友看过来"));
		assertTrue(page.contains("<img src='http://www.forum.example/bbs/data/attachment/forum/"));
	}

	@Test
	public void emptyTextRefusedAndAtMostThreePictures() throws Exception {
		loginAs("poster");
		LhForumListActivity forum = TopicPageTest.openForum("2");
		click(forum, R.id.fatieBtn);
		LHFatieActivity fatie = next(forum, LHFatieActivity.class);
		click(fatie, R.id.fatieBtn);
		waitForToast("输入内容不能为空");
		assertFalse(fatie.isFinishing());

		addPicture(fatie, 0);
		addPicture(fatie, 1);
		// a double tap on the add cell opens two pickers: the fourth picture is refused, the add cell is gone
		Intent one = tapCell(fatie, 2), two = tapCell(fatie, 2);
		for (Intent picker : new Intent[] {one, two})
			shadowOf(fatie).receiveResult(picker, 100, new Intent().putExtra("SELECT_IMAGE", Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888)));
		assertEquals(3, cells(fatie));
		assertTrue(((GridView) fatie.findViewById(R.id.gridView)).getAdapter().getItem(2) != null);
		// a tap then only tells the limit
		ShadowToast.reset();
		assertNull(tapCell(fatie, 2));
		assertEquals("最多选择三张照片", ShadowToast.getTextOfLatestToast());

		// sent again after a refusal, the topic holds each picture once
		click(fatie, R.id.fatieBtn);
		waitForToast("输入内容不能为空");
		type(fatie, R.id.editBox, "三张照片");
		click(fatie, R.id.fatieBtn);
		waitFor(fatie::isFinishing);
		LhForumListActivity again = TopicPageTest.openForum("2");
		String page = TopicPageTest.shownPage(TopicPageTest.openTopic(again, ((LhTopics) list(again).getItemAtPosition(0)).getTid()));
		assertEquals(3, page.split("<img ").length - 1);
	}
}
