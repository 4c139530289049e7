/*
 * Lists the logged-in user's collected topics as a paged pull-to-refresh list and opens a tapped
 * one in a web view. Refresh callbacks store the requested page in loadingpage, and
 * getLhMyCollectionList fetches it on a worker thread and posts the Response to the handler. The
 * handler parses the reply on the main thread and passes the items to showSuccess, which replaces
 * the list for page 1 or extends it. nextPage records where the next pull-up resumes.
 */
package com.app.linhaiproject;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.app.linhaiproject.Entity.LhCollectionEntity;
import com.app.linhaiproject.Entity.LhMyCollectionEntity;
import com.app.linhaiproject.adapter.LhMyCollectionAdapter;
import com.app.linhaiproject.base.BaseActivity;
import com.app.linhaiproject.bean.Response;
import com.app.linhaiproject.constants.Requests;
import com.app.linhaiproject.dao.LHUserDao;
import com.app.linhaiproject.widget.pull_to_refresh.MyPullToRefreshListView;
import com.leaf.library.util.AdapterUtil;
import com.leaf.library.util.JSONUtil;
import com.leaf.library.widget.pullrefresh.PullToRefreshBase;

import java.util.List;

/**
 * 个人主页-->我的收藏
 */
public class LhMyCollectionActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	protected MyPullToRefreshListView myPullToRefreshListView;
	protected String uid;
	private LhMyCollectionAdapter adapter;
	/**
	 * Read by the handler to tell a first-page reply from a later one, so it must be set before
	 * each request.
	 */
	private int loadingpage = 1;// 加载的是第几页
	private int nextPage;// 下一页

	/**
	 * Built on the main thread during construction, so replies posted from the worker threads are
	 * handled where views may be changed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Response response = (Response) msg.getData().get("data");
			switch (response.ecode) {
			case 0:
				LhMyCollectionEntity group = JSONUtil.toBean(
						response.jsonDate, LhMyCollectionEntity.class);
				List<LhCollectionEntity> topics = group.getCollection();

				int totalPage = group.getTotalPage();
				// nextPage advances only when the collection list is non-null; otherwise the next
				// pull-up repeats the old page.
				if (topics != null) {
					nextPage = loadingpage + 1;
					myPullToRefreshListView.onPullDownRefreshComplete();
				} else {
					myPullToRefreshListView.onPullDownRefreshComplete();
					myPullToRefreshListView.setPullLoadEnabled(false);
					myPullToRefreshListView.setPullRefreshEnabled(true);
				}

				// For example, with totalPage 4 a reply for page 5 counts as past the end; it adds
				// nothing and turns off further loading.
				showSuccess(topics, loadingpage == 1, loadingpage > totalPage);
				
				break;
			default:
				// The error path closes both refresh directions and shows the server's emsg,
				// leaving current rows in place.
				myPullToRefreshListView.onPullDownRefreshComplete();
				myPullToRefreshListView.onPullUpRefreshComplete();
				showErrorMsg(response);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lh_activity_collection);
		myPullToRefreshListView = (MyPullToRefreshListView) findViewById(R.id.myPullToRefreshListView);
		findViewById(R.id.backBtn).setOnClickListener(this);
		// Requires a logged-in user. The uid is read once here and used for every page request and
		// every opened topic URL.
		uid = LHUserDao.getNowUser().getUid();
		adapter = new LhMyCollectionAdapter(LhMyCollectionActivity.this);// 初始化adapter
		myPullToRefreshListView.setPullLoadEnabled(false);
		myPullToRefreshListView.setScrollLoadEnabled(true);
		ListView listView = myPullToRefreshListView.getRefreshableView();
		listView.setDivider(null);
		listView.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
		listView.setOnItemClickListener(this);
		myPullToRefreshListView.getRefreshableView().setAdapter(adapter);
		myPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull-down always goes back to page 1, and the reply then clears the
						// list.
						loadingpage = 1;
						getLhMyCollectionList(1);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadingpage = nextPage;
						getLhMyCollectionList(loadingpage);
					}
				});
		// The first page is loaded only through the refresh started here.
		myPullToRefreshListView.doPullRefreshing(true, 100);

	}

	private void getLhMyCollectionList(final int page) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Unlike the forum topic request, no pageSize or cache parameter is sent, only uid
				// and page.
				Response response = Requests.lh_collection.executeGet(
						"uid", uid, "page", String.valueOf(page));
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", response);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		LhCollectionEntity lh = (LhCollectionEntity) parent.getItemAtPosition(position);
		Intent intent = new Intent(LhMyCollectionActivity.this, LHWebViewActivity.class);
		// The uid from the field is always appended, and fid is taken from the collected item
		// itself, because each item carries its own forum id.
		intent.putExtra("WEBVIEW_URL", "http://www.bbs-site.example/bbs/dztoapp/discuz_web/aaa.html?tid=" + lh.getTid() + "&uid=" + uid);
		intent.putExtra("WEBVIEW_TITLE", lh.getSubject());
		intent.putExtra("tid", lh.getTid());
		intent.putExtra("fid", lh.getFid());
		intent.putExtra("POSTTABLEID", lh.getPosttableid());
		startActivity(intent);
	}

	/**
	 * isEnd or an empty or null list marks the list as finished without adding rows; otherwise the
	 * items are appended after any first-page clear.
	 */
	private void showSuccess(List<LhCollectionEntity> topics, boolean firshPage,
			boolean isEnd) {
		if (firshPage) {
			adapter.clear();
			myPullToRefreshListView.onPullDownRefreshComplete();
		} else {
			myPullToRefreshListView.onPullUpRefreshComplete();
		}

		if (isEnd || topics == null || topics.size() == 0) {
			myPullToRefreshListView.setHasMoreData(false);
		} else {
			AdapterUtil.addAll(adapter, topics);
			adapter.notifyDataSetChanged();
			myPullToRefreshListView.setVisibility(View.VISIBLE);
		}

	}

	private void showErrorMsg(Response response) {
		Toast.makeText(LhMyCollectionActivity.this, response.emsg,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.backBtn:
			finish();
		break;
		}
	}
}
