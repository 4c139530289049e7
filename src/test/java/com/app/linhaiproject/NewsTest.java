/*
 * Checks the news side of the tab screen. Switching tabs swaps fragments and radio colours, and
 * answers that fail after their tab was left cause no harm. Each news column's list loads ten
 * articles a page under an ad header, ads open the web page for their type, and paging stops after
 * an empty page until a pull-down. The static helpers are shared with the other tests:
 * newsWithColumns takes a new user through the channel editor so the pager has columns, column
 * waits for a column's fragment view, scrollLoad and pullDown imitate the gestures the
 * pull-to-refresh list listens for, and settle waits a fixed time so a test can check that
 * something did not happen.
 */
package com.app.linhaiproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.app.linhaiproject.Entity.LHArticleListEntity;
import com.app.linhaiproject.adapter.LHIndexAdPagerAdapter;
import com.app.linhaiproject.adapter.LHTabPageIndicatorAdapter;
import com.app.linhaiproject.fragment.LHForumIndexFragment;
import com.app.linhaiproject.fragment.LHMeFragment;
import com.app.linhaiproject.fragment.LHNewsFragment;
import com.leaf.library.widget.pullrefresh.PullToRefreshListView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NewsTest extends AppTestCase {

	@Test
	public void tabsSwitchScreensAndColours() {
		IndexTabActivity tabs = Robolectric.buildActivity(IndexTabActivity.class).setup().get();
		int blue = tabs.getResources().getColor(R.color.lh_base_blue), grey = tabs.getResources().getColor(R.color.lh_Tab_text_color);
		int[] radios = {R.id.newsRadio, R.id.giftPackageRadio, R.id.meRadio};
		Class<?>[] screens = {LHNewsFragment.class, LHForumIndexFragment.class, LHMeFragment.class};
		// Forum, then me, then news, so each tab is left at least once and the test ends on news.
		for (int i : new int[] {1, 2, 0}) {
			tabs.findViewById(radios[i]).performClick();
			waitFor(() -> screens[i].isInstance(tabs.getSupportFragmentManager().findFragmentById(R.id.realtabcontent)));
			for (int j = 0; j < radios.length; j++)
				assertEquals(j == i ? blue : grey, ((RadioButton) tabs.findViewById(radios[j])).getCurrentTextColor());
			if (i == 1)
				waitFor(() -> rows(list(tabs)) == 6);
		}
		// back on news: the forum and me pages left the screen
		assertNull(tabs.findViewById(R.id.loginBtn));
		assertNull(tabs.findViewById(R.id.loadingView));
		assertTrue(tabs.findViewById(R.id.pager).isShown());
	}

	@Test
	public void tabsLeftBeforeTheirRequestFailsStayQuiet() throws Exception {
		loginAs("amy");
		IndexTabActivity tabs = Robolectric.buildActivity(IndexTabActivity.class).setup().get();
		try (HttpUtilTest.Recorder r = new HttpUtilTest.Recorder(0, 500)) {
			// forum and me are left at once, so their failed answers come back to a detached page
			for (int radio : new int[] {R.id.giftPackageRadio, R.id.meRadio}) {
				tabs.findViewById(radio).performClick();
				// Runs the fragment switch at once, so the tab really is left before its request
				// comes back.
				tabs.getSupportFragmentManager().executePendingTransactions();
				tabs.findViewById(R.id.newsRadio).performClick();
				tabs.getSupportFragmentManager().executePendingTransactions();
			}
			// Both requests were sent; the settle then gives their 500 answers time to reach the
			// detached fragments.
			waitFor(() -> r.lines.toString().contains("action=forum_index") && r.lines.toString().contains("action=profile"));
			settle(300);
		}
		assertTrue(tabs.findViewById(R.id.pager).isShown());
	}

	@Test
	public void columnListPagesReloadsAndOpensArticles() {
		IndexTabActivity tabs = newsWithColumns();
		PullToRefreshListView ptr = column(tabs, 0);
		ListView list = ptr.getRefreshableView();
		// Ten articles on page 1 plus one header holding the ad pager.
		waitFor(() -> rows(list) == 10 && list.getHeaderViewsCount() == 1);
		// Adapter position 0 is the header.
		View header = list.getAdapter().getView(0, null, list);
		assertEquals("论坛新版上线，欢迎交流", ((TextView) header.findViewById(R.id.titleText)).getText().toString());

		scrollLoad(ptr);
		waitFor(() -> rows(list) == 20);
		// Row 10 is the first article of page 2; the titles are numbered from 1, so it is number
		// 11.
		assertEquals("今日焦点·新学期校园安全提示（11）", article(list, 10).getTitle());

		pullDown(ptr);
		// A pull-down replaces the 20 rows with page 1's ten.
		waitFor(() -> rows(list) == 10);
		assertEquals("今日焦点·新学期校园安全提示（1）", article(list, 0).getTitle());

		list.performItemClick(null, 3, 0);
		Intent intent = shadowOf(tabs).getNextStartedActivity();
		assertEquals(LHWebViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("3", intent.getStringExtra("aid"));
	}

	@Test
	public void adsOpenThePageOfTheirType() {
		IndexTabActivity tabs = newsWithColumns();
		ListView list = column(tabs, 0).getRefreshableView();
		waitFor(() -> list.getHeaderViewsCount() == 1);
		ViewPager pager = (ViewPager) list.getAdapter().getView(0, null, list).findViewById(R.id.viewPager);
		LHIndexAdPagerAdapter ads = (LHIndexAdPagerAdapter) pager.getAdapter();
		assertEquals(3, ads.getCount());
		String page = "http://www.forum.example/bbs/dztoapp/discuz_web/aaa.html?";
		// Each row holds the extra's key, its expected value and the page URL: a topic ad, an
		// article ad, and a web ad whose extra is the boolean true and whose URL ends in aid=2.
		String[][] expected = {{"tid", "1", page + "tid=1"}, {"aid", "1", page + "aid=1"}, {"web", "true", page + "aid=2"}};
		for (int i = 0; i < 3; i++) {
			pager.setCurrentItem(i, false);
			Object ad = ads.getItem(i);
			// The pager creates page views as they are needed and tags each with its ad item, so
			// the view is looked up by that tag.
			waitFor(() -> find(pager, ad) != null);
			find(pager, ad).performClick();
			Intent intent = shadowOf(tabs).getNextStartedActivity();
			assertEquals(LHWebViewActivity.class.getName(), intent.getComponent().getClassName());
			// String.valueOf lets the same check cover the id strings and the boolean web flag.
			assertEquals(expected[i][1], String.valueOf(intent.getExtras().get(expected[i][0])));
			assertEquals(expected[i][2], intent.getStringExtra("WEBVIEW_URL"));
		}
	}

	@Test
	public void pagingStopsAtTheEndUntilAPullDown() throws Exception {
		IndexTabActivity tabs = newsWithColumns();
		PullToRefreshListView ptr = column(tabs, 0);
		ListView list = ptr.getRefreshableView();
		try (HttpUtilTest.Recorder r = new HttpUtilTest.Recorder(server.port(), 0)) {
			waitFor(() -> rows(list) == 10);
			scrollLoad(ptr);
			waitFor(() -> rows(list) == 20);
			scrollLoad(ptr);
			// Pages of 10, 10 and 5 articles make 25 rows.
			waitFor(() -> rows(list) == 25);
			// page 4 has no articles: after it, more scrolling asks for nothing
			scrollLoad(ptr);
			waitFor(() -> r.pages("portal").contains("4"));
			settle(500);
			// the footer stops loading
			HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
			// For a footer position the adapter returns the footer view itself; its hidden first
			// child shows loading has stopped.
			assertEquals(View.GONE, ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0).getVisibility());
			scrollLoad(ptr);
			settle(300);
			assertEquals(25, rows(list));
			// From page 2 on, only pages 2, 3 and 4 were asked for: the scroll after the empty
			// page 4 sent nothing.
			assertEquals(Arrays.asList("2", "3", "4"), r.pages("portal").subList(r.pages("portal").indexOf("2"), r.pages("portal").size()));
			// a pull-down starts over from page 1, and page 2 loads again
			pullDown(ptr);
			// The pull-down restarts from page 1, so the next scroll loads page 2 again.
			waitFor(() -> rows(list) == 10);
			scrollLoad(ptr);
			waitFor(() -> rows(list) == 20);
		}
	}

	/** The news tab of a new user, who first opens the channel editor and leaves it, as the app asks. */
	static IndexTabActivity newsWithColumns() {
		IndexTabActivity tabs = Robolectric.buildActivity(IndexTabActivity.class).setup().get();
		waitFor(() -> tabs.findViewById(R.id.edit) != null);
		click(tabs, R.id.edit);
		Intent intent = shadowOf(tabs).getNextStartedActivity();
		LHChannelNewActivity editor = Robolectric.buildActivity(LHChannelNewActivity.class, intent).setup().get();
		// The editor is left only once its grid has columns, so finishing hands those columns
		// back.
		waitFor(() -> ((GridView) editor.findViewById(R.id.userGridView)).getCount() > 0);
		click(editor, R.id.finishBtn);
		// The editor's OK goes to the tab with the very intent the tab started.
		shadowOf(tabs).receiveResult(intent, Activity.RESULT_OK, null);
		return tabs;
	}

	static LHTabPageIndicatorAdapter columns(Activity tabs) {
		return (LHTabPageIndicatorAdapter) ((ViewPager) tabs.findViewById(R.id.pager)).getAdapter();
	}

	/** The list of the news column at that position, once its page exists. */
	static PullToRefreshListView column(Activity tabs, int position) {
		waitFor(() -> {
			// findFragment gives null until the pager has created that page, and the fragment's
			// view stays null until it is inflated.
			Fragment page = columns(tabs).findFragment(position);
			return page != null && page.getView() != null;
		});
		return (PullToRefreshListView) columns(tabs).findFragment(position).getView().findViewById(R.id.myPullToRefreshListView);
	}

	static LHArticleListEntity article(ListView list, int row) {
		return (LHArticleListEntity) list.getItemAtPosition(list.getHeaderViewsCount() + row);
	}

	/** Scrolls to the last row and stops there, which asks for the next page. */
	static void scrollLoad(PullToRefreshListView ptr) {
		ListView list = ptr.getRefreshableView();
		// the footer cannot be selected: the last row can
		list.setSelection(list.getCount() - 2);
		waitFor(() -> list.getLastVisiblePosition() >= list.getCount() - 2);
		// No real scroll happens in the test, so the idle state that triggers paging is delivered
		// by hand.
		ptr.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Drags the list down from its top far past the header and lets go. */
	static void pullDown(PullToRefreshListView ptr) {
		ListView list = ptr.getRefreshableView();
		list.setSelection(0);
		// The list must be laid out and scrolled to its top, or the drag would scroll the list
		// instead of pulling it.
		waitFor(() -> list.getFirstVisiblePosition() == 0 && ptr.getHeight() > 0);
		long t = SystemClock.uptimeMillis();
		// Down at y 10, moves to 40 and then 400, and up at 400; x stays at 50.
		int[][] moves = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}};
		for (int[] m : moves) {
			MotionEvent e = MotionEvent.obtain(t, t, m[0], 50, m[1], 0);
			ptr.dispatchTouchEvent(e);
			// Each event from obtain is recycled once it has been dispatched.
			e.recycle();
		}
	}

	/** Lets the app run for a while (for what must not happen). */
	static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		waitFor(() -> System.currentTimeMillis() >= end);
	}

	private static View find(ViewPager pager, Object ad) {
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getTag() == ad)
				return pager.getChildAt(i);
		return null;
	}
}
