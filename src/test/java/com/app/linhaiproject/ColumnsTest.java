/*
 * Checks the news column choices in two ways. Through the UI, the channel editor opened from the
 * tab screen lists five columns, and taking one off and handing the result back leaves four pages
 * in the news pager. Directly, the column store keys its updates by catid. The UI test depends on
 * order: the editor intent is taken from the tab activity, the editor is built from it, and the
 * tab gets RESULT_OK with that same intent before the pager is read.
 */
package com.app.linhaiproject;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.app.linhaiproject.dao.LHColumnsDao;
import com.app.linhaiproject.domain.LHColumnsDomain;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ColumnsTest extends AppTestCase {

	@Test
	public void channelEditorChoosesTheNewsColumns() {
		IndexTabActivity tabs = Robolectric.buildActivity(IndexTabActivity.class).setup().get();
		waitFor(() -> tabs.findViewById(R.id.edit) != null);
		click(tabs, R.id.edit);
		Intent intent = shadowOf(tabs).getNextStartedActivity();
		LHChannelNewActivity editor = Robolectric.buildActivity(LHChannelNewActivity.class, intent).setup().get();
		GridView grid = (GridView) editor.findViewById(R.id.userGridView);
		// The grid may still be empty just after setup, so the test waits for the count rather
		// than reading it at once.
		waitFor(() -> grid.getCount() == 5);
		assertEquals(Arrays.asList("今日焦点", "本地新闻", "社会民生", "文化旅游", "体育健康"), names(grid));
		// 本地新闻 goes off (its check disappears); 今日焦点 cannot be taken off
		grid.performItemClick(null, 1, 0);
		// Position 0 is tapped after position 1 to show that a tap on the first column leaves its
		// check in place.
		grid.performItemClick(null, 0, 0);
		assertEquals(View.INVISIBLE, check(grid, 1));
		assertEquals(View.VISIBLE, check(grid, 0));
		click(editor, R.id.finishBtn);
		// The two activities were built separately, so the editor's result is handed to the tab by
		// hand, with the intent the tab started.
		shadowOf(tabs).receiveResult(intent, Activity.RESULT_OK, null);
		waitFor(() -> NewsTest.columns(tabs).getCount() == 4);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < 4; i++)
			titles.add(NewsTest.columns(tabs).getPageTitle(i).toString());
		assertEquals(Arrays.asList("今日焦点", "社会民生", "文化旅游", "体育健康"), titles);
	}

	@Test
	public void columnStoreReplacesByCatidAndKeepsOrder() {
		LHColumnsDao dao = new LHColumnsDao();
		dao.update(column("1", "今日焦点", true));
		dao.update(column("2", "本地新闻", false));
		dao.update(column("3", "社会民生", true));
		// Catid 1 comes again: its name and added flag are replaced in place rather than appended,
		// so the list stays at three in first-insert order.
		dao.update(column("1", "焦点", false));
		dao.update(column("2", "本地新闻", true));
		List<String> all = new ArrayList<String>(), added = new ArrayList<String>();
		for (LHColumnsDomain c : LHColumnsDao.getAllData())
			all.add(c.getCatid() + c.getCatname());
		for (LHColumnsDomain c : LHColumnsDao.getAddedColumns())
			added.add(c.getCatid());
		assertEquals(Arrays.asList("1焦点", "2本地新闻", "3社会民生"), all);
		// Only catids whose last update said added remain: 1 was turned off by the fourth update
		// and 2 turned on by the fifth.
		assertEquals(Arrays.asList("2", "3"), added);
	}

	private static LHColumnsDomain column(String catid, String catname, boolean added) {
		// Gson fills the domain object from the JSON field names catid, catname and added.
		String json = "{\"catid\":\"" + catid + "\",\"catname\":\"" + catname + "\",\"added\":" + added + "}";
		return new Gson().fromJson(json, LHColumnsDomain.class);
	}

	private static List<String> names(GridView grid) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getCount(); i++)
			names.add(((LHColumnsDomain) grid.getItemAtPosition(i)).getCatname());
		return names;
	}

	private static int check(GridView grid, int position) {
		// Asks the adapter for that position's row with no view to reuse and reads its check
		// mark's visibility from it.
		return grid.getAdapter().getView(position, null, grid).findViewById(R.id.checkedImageView).getVisibility();
	}
}
