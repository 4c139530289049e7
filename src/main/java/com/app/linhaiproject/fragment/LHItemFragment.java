/*
 * Shows the paged article list for one column, with a header carousel of ads built from the first
 * page. onCreate reads the column from the "COLUMN" argument and starts page 1. doInback fetches
 * through Requests.lh_portal on a worker thread and posts the Response to the handler. The handler
 * replaces or appends rows, advances nextPage, ends the refresh indicators and passes ads to
 * showAdList. Pull-down resets loadingpage to 1, and scroll-to-end sets it to nextPage. The
 * handler reads loadingpage when the reply arrives, so it must still name the page that was
 * requested.
 */
package com.app.linhaiproject.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.linhaiproject.Entity.LHAdListEntity;
import com.app.linhaiproject.Entity.LHArticleListEntity;
import com.app.linhaiproject.Entity.LHIndexEntity;
import com.app.linhaiproject.LHWebViewActivity;
import com.app.linhaiproject.R;
import com.app.linhaiproject.adapter.LHIndexAdPagerAdapter;
import com.app.linhaiproject.adapter.LHIndexAdapter;
import com.app.linhaiproject.base.BaseFragment;
import com.app.linhaiproject.bean.Response;
import com.app.linhaiproject.common.ShUtil;
import com.app.linhaiproject.constants.Requests;
import com.app.linhaiproject.dao.LHUserDao;
import com.app.linhaiproject.domain.LHColumnsDomain;
import com.app.linhaiproject.widget.AboveView;
import com.leaf.library.util.AdapterUtil;
import com.leaf.library.util.JSONUtil;
import com.leaf.library.widget.pullrefresh.PullToRefreshBase;
import com.leaf.library.widget.pullrefresh.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.util.LogUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

import org.json.JSONObject;

public class LHItemFragment extends BaseFragment implements AdapterView.OnItemClickListener, LHNewsFragment.ColumnFragment {
	private AboveView aboveView;
	private TextView titleText;
	private CirclePageIndicator indicator;

	/**
	 * Page the next scroll load asks for. It is set to loadingpage + 1 only after a page comes
	 * back with an article list.
	 */
	private int nextPage = 1;
	/**
	 * Page of the request in flight. The handler uses it to choose between replacing and appending
	 * rows, which refresh indicator to end, and whether to build ads.
	 */
	private int loadingpage = 1;

	private LHIndexAdPagerAdapter lhIndexAdapter;
	private PullToRefreshListView myPullToRefreshListView;
	private ViewPager viewPager;
	private ListView listView;
	private LHIndexAdapter lhAdapter;
	/**
	 * Parses jsonDate into LHIndexEntity before it checks ecode, so parsing runs even for failed
	 * responses.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Response response = (Response) msg.getData().get("data");
			int code = response.ecode;
			JSONObject json = response.jsonDate;
			LHIndexEntity data = JSONUtil.toBean(json,
					LHIndexEntity.class);
			switch (code) {
			case 0:
				List<LHArticleListEntity> articleList = data.getArticleList();
				// A missing article list is treated as the end of the data: more-data is set false
				// and pull-up is turned off, while pull-down stays on. A pull-down later reloads
				// page 1.
				if (articleList != null) {
					// Page 1 replaces the rows; later pages are appended.
					showSuccessLH(data.getArticleList(), loadingpage == 1, loadingpage);
					// For example, a successful page 2 sets nextPage to 3, and the next scroll
					// load then sets loadingpage to 3.
					nextPage = loadingpage + 1;
					Log.i("page", nextPage + "");
					// Both indicators are ended because this one path serves both pull-down and
					// scroll-up loads.
					myPullToRefreshListView.onPullDownRefreshComplete();
					myPullToRefreshListView.onPullUpRefreshComplete();

				} else {
					myPullToRefreshListView.onPullDownRefreshComplete();
					myPullToRefreshListView.onPullUpRefreshComplete();
					myPullToRefreshListView.setHasMoreData(false);
					myPullToRefreshListView.setPullLoadEnabled(false);
					myPullToRefreshListView.setPullRefreshEnabled(true);
				}
				// Ads are taken only from page 1 and only when the list is non-empty. An empty ad
				// list leaves any existing header unchanged.
				if (loadingpage == 1) {
					List<LHAdListEntity> adlist = data.getAdlist();
					if (adlist != null && adlist.size() > 0)
						showAdList(adlist);
				}
				break;
			default:
				showError(response, loadingpage);
				break;
			}
		}
	};


	protected LHColumnsDomain column;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "COLUMN" argument must be set before the fragment is created. The first load starts
		// here, ahead of view inflation.
		column = (LHColumnsDomain) getArguments().getSerializable("COLUMN");
		doInback(1);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_item, null);
		aboveView = (AboveView) view.findViewById(R.id.aboveView);
		myPullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.myPullToRefreshListView);
		myPullToRefreshListView.setPullLoadEnabled(false);
		// The pull-up gesture is off, but scroll loading is on, so reaching the end of the list
		// calls onPullUpToRefresh.
		myPullToRefreshListView.setScrollLoadEnabled(true);
		listView = myPullToRefreshListView.getRefreshableView();
		listView.setOnItemClickListener(this);
		listView.setDivider(null);
		listView.setSelector(android.R.color.transparent);
		listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		BitmapUtils bitmapUtils = ShUtil.getBitmapUtils();
		// xUtils listener arguments: do not pause image loading while scrolling, but pause it
		// during a fling.
		myPullToRefreshListView.setOnScrollListener(new PauseOnScrollListener(
				bitmapUtils, false, true));

		lhAdapter = new LHIndexAdapter(getActivity());
		listView.setAdapter(lhAdapter);

		myPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Going back to page 1 makes the reply clear the rows and refresh the ad
						// header.
						loadingpage = 1;
						doInback(1);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadingpage = nextPage;
						doInback(loadingpage);
						Log.i("nowPage", nextPage + "");

					}
				});
		return view;
	}

	/**
	 * Part of LHNewsFragment.ColumnFragment. It starts a pull refresh only once the view exists
	 * and the list holds fewer than 2 rows; getCount includes header rows.
	 */
	@Override
	public void loadData() {
		LogUtils.e("mPullListView=" + myPullToRefreshListView);
		if (myPullToRefreshListView != null && listView.getCount() < 2) {
			myPullToRefreshListView.doPullRefreshing(true, 100);
		}
	}

	private void doInback(final int page) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The column is read on the worker thread and sent as "catid", with the page sent
				// as "page".
				String columnId = column.getCatid();
				Response response = Requests.lh_portal.executeGet("catid",
						columnId, "page", page);
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", response);
				msg.setData(bundle);
				handler.sendMessage(msg);

			}
		}).start();

	}

	/**
	 * Runs the same fetch and handling as doInback plus the handler, but synchronously, so the
	 * network call and the view updates both happen on the calling thread.
	 */
	protected void getDatas(int loadingpage) {
		String columnId = column.getCatid();
		Response response = Requests.lh_portal.executeGet("catid",
				columnId, "page", loadingpage);
		int code = response.ecode;
		JSONObject json = response.jsonDate;
		LHIndexEntity data = JSONUtil.toBean(json,
				LHIndexEntity.class);
		switch (code) {
		case 0:
			List<LHArticleListEntity> articleList = data.getArticleList();
			if (articleList != null) {
				showSuccessLH(data.getArticleList(), loadingpage == 1, loadingpage);
				nextPage = loadingpage + 1;
				Log.i("page", nextPage + "");
				myPullToRefreshListView.onPullDownRefreshComplete();
				myPullToRefreshListView.onPullUpRefreshComplete();

			} else {
				myPullToRefreshListView.onPullDownRefreshComplete();
				myPullToRefreshListView.onPullUpRefreshComplete();
				myPullToRefreshListView.setHasMoreData(false);
				myPullToRefreshListView.setPullLoadEnabled(false);
				myPullToRefreshListView.setPullRefreshEnabled(true);
			}
			if (loadingpage == 1) {
				List<LHAdListEntity> adlist = data.getAdlist();
				if (adlist != null && adlist.size() > 0)
					showAdList(adlist);
			}
			break;
		default:
			showError(response, loadingpage);
			break;
		}
	}

	/**
	 * On the first call it inflates the ad header, wires the pager, indicator and title, and adds
	 * the header to the list. Later calls only swap the items. lhIndexAdapter being null marks the
	 * first call, so the header is added once per view.
	 */
	protected void showAdList(List<LHAdListEntity> adlist) {
		if (lhIndexAdapter == null) {
			View headerView = LayoutInflater.from(getActivity()).inflate(
					R.layout.item_index_list_head_ad, null);
			viewPager = (ViewPager) headerView.findViewById(R.id.viewPager);
			lhIndexAdapter = new LHIndexAdPagerAdapter(getActivity());
			lhIndexAdapter.setAdItems(adlist);
			viewPager.setAdapter(lhIndexAdapter);
			titleText = (TextView) headerView.findViewById(R.id.titleText);
			indicator = (CirclePageIndicator) headerView
					.findViewById(R.id.indicator);
			indicator.setViewPager(viewPager);
			if (adlist.size() > 0)
				titleText.setText(adlist.get(0).getAdname());
			// Keeps the title text in step with the ad on the visible page.
			indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					LHAdListEntity item = lhIndexAdapter.getItem(position);
					titleText.setText(item.getAdname());
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});
			listView.addHeaderView(headerView);
			// The dots are shown only when there is more than one ad to page through.
			if (adlist.size() > 1) {
				indicator.setVisibility(View.VISIBLE);
			} else {
				indicator.setVisibility(View.GONE);
			}
		} else {
			lhIndexAdapter.setAdItems(adlist);
			// get(0) assumes a non-empty list, which holds because the handler calls this only
			// when size > 0.
			titleText.setText(adlist.get(0).getAdname());
			viewPager.setCurrentItem(0);
			if (adlist.size() > 1) {
				indicator.setVisibility(View.VISIBLE);
			} else {
				indicator.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Shows no message. It hides aboveView and ends only the indicator for this load: pull-down
	 * for page 1, pull-up for any later page.
	 */
	protected void showError(Response response, int loadingpage) {
		aboveView.setVisibility(View.GONE);
		if (loadingpage == 1)
			myPullToRefreshListView.onPullDownRefreshComplete();
		else
			myPullToRefreshListView.onPullUpRefreshComplete();
	}

	private void showSuccessLH(List<LHArticleListEntity> datas,
			boolean reloadAll, int loadingpage) {
		aboveView.setVisibility(View.GONE);
		// reloadAll is true for page 1, so a pull-down refresh replaces rows instead of
		// duplicating them.
		if (reloadAll)
			lhAdapter.clear();
		AdapterUtil.addAll(lhAdapter, datas);
		lhAdapter.notifyDataSetChanged();
	}



	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing the adapter makes the next showAdList after view re-creation build a fresh
		// header for the new list.
		if (lhIndexAdapter != null)
			lhIndexAdapter = null;
	}

	// 单击头条
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LHArticleListEntity item = (LHArticleListEntity) parent.getItemAtPosition(position);
		// header and footer rows carry no article
		if (item == null) {
			return;
		}
		Intent intent = new Intent(getActivity(), LHWebViewActivity.class);
		// The query string always carries aid, and carries uid only when a user is logged in.
		StringBuilder builder = new StringBuilder();
		builder.append("http://www.portal.example/bbs/dztoapp/discuz_web/aaa.html?");
		builder.append("aid=");
		builder.append(item.getAid());
		if (LHUserDao.getNowUser() != null) {
			builder.append("&");
			builder.append("uid=");
			builder.append(LHUserDao.getNowUser().getUid());

		}
		// Passes the title, the article id and the built address to LHWebViewActivity.
		intent.putExtra("WEBVIEW_TITLE", item.getTitle());
		intent.putExtra("aid", item.getAid());
		intent.putExtra("WEBVIEW_URL", builder.toString());
		startActivity(intent);

	}

}
