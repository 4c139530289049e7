/*
 * Lists the logged-in user's own posts as a paged pull-to-refresh list and opens a tapped post in
 * a web view. Refresh callbacks store the page in loadingpage, and getLhMyPostList fetches it on a
 * worker thread and posts the Response to the handler. The handler parses the mypost list on the
 * main thread and hands it to showSuccess, which replaces the rows for page 1 and appends for
 * later pages. nextPage holds the page the next pull-up will request.
 */
package com.app.linhaiproject;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.linhaiproject.Entity.LhMyPostEntity;
import com.app.linhaiproject.Entity.LhPostEntity;
import com.app.linhaiproject.adapter.LhMyPostAdapter;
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
 * 个人主页-->我的招贴
 */

public class LhMyPostActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener{
	protected MyPullToRefreshListView myPullToRefreshListView;
	private LhMyPostAdapter adapter;
	protected TextView titleText;// 标题
	protected TextView backBtn;// 返回按钮
	protected String uid; 
	
	/**
	 * The handler reads this when a reply arrives, so each refresh callback must set it before
	 * starting the request.
	 */
	private int loadingpage = 1;// 加载的是第几页
	private int nextPage;// 下一页

	/**
	 * Bound to the main thread, where it was created, so the UI calls inside handleMessage are
	 * allowed; replies arrive here from the worker threads.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Response response = (Response) msg.getData().get("data");
			switch (response.ecode) {
			case 0:
				LhMyPostEntity group = JSONUtil.toBean(
						response.jsonDate, LhMyPostEntity.class);
				List<LhPostEntity> topics = group.getMypost();
				int totalPage = group.getTotalPage();
				// nextPage moves on only when the reply has a post list; with a null list it
				// stays, and a later pull-up repeats that page.
				if (topics != null) {
					nextPage = loadingpage + 1;
					myPullToRefreshListView.onPullDownRefreshComplete();
				} else {
					// A null list turns off pull-up loading but keeps pull-down, so the user can
					// reload from page 1.
					myPullToRefreshListView.onPullDownRefreshComplete();
					myPullToRefreshListView.setPullLoadEnabled(false);
					myPullToRefreshListView.setPullRefreshEnabled(true);
				}
				// For example, a reply for page 3 with totalPage 2 sets isEed, so no rows are
				// added and the list reports no more data.
				showSuccess(topics, loadingpage == 1, loadingpage > totalPage);
				
				break;
			default:
				// Both refresh directions are completed because the failure may come from either
				// gesture; the server's emsg is shown as a toast.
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
		setContentView(R.layout.lh_activity_mypostlist);
		
		titleText = (TextView) findViewById(R.id.titleText);
		backBtn = (TextView) findViewById(R.id.backBtn);
		myPullToRefreshListView = (MyPullToRefreshListView) findViewById(R.id.myPullToRefreshListView);
		
		backBtn.setOnClickListener(this);
		// Requires a logged-in user; this uid is sent with every page request.
		uid = LHUserDao.getNowUser().getUid();
		adapter = new LhMyPostAdapter(LhMyPostActivity.this);// 初始化adapter
		myPullToRefreshListView.setPullLoadEnabled(false);
		myPullToRefreshListView.setScrollLoadEnabled(true);
		ListView listView = myPullToRefreshListView.getRefreshableView();
		listView.setDivider(null);
		listView.setOnItemClickListener(this);
		myPullToRefreshListView.getRefreshableView().setAdapter(adapter);
		myPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Setting loadingpage to 1 makes the handler treat the reply as a first
						// page and clear the old rows.
						loadingpage = 1;
						getLhMyPostList(1);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Requests the page after the last one that returned posts.
						loadingpage = nextPage;
						getLhMyPostList(loadingpage);
					}
				});
		// The first page is fetched only through this refresh, since onCreate makes no request
		// itself.
		myPullToRefreshListView.doPullRefreshing(true, 100);
	}

	private void getLhMyPostList(final int page) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Blocking network call on the worker thread; the Response travels to the handler
				// under the "data" key that handleMessage reads.
				Response response = Requests.lh_mypost.executeGet(
						"uid", uid, "page", String.valueOf(page));
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", response);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * On the first page the old rows are cleared before adding; isEed or an empty or null list
	 * stops further loading and adds nothing.
	 */
	private void showSuccess(List<LhPostEntity> topics, boolean firshPage, boolean isEed) {
		if (firshPage) {
			adapter.clear();
			myPullToRefreshListView.onPullDownRefreshComplete();
		} else {
			myPullToRefreshListView.onPullUpRefreshComplete();
		}

		if (isEed || topics == null || topics.size() == 0) {
			myPullToRefreshListView.setHasMoreData(false);
		} else {
			AdapterUtil.addAll(adapter, topics);
			adapter.notifyDataSetChanged();
			myPullToRefreshListView.setVisibility(View.VISIBLE);
		}
	}

	private void showErrorMsg(Response response) {
		Toast.makeText(LhMyPostActivity.this, response.emsg,
				Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		LhPostEntity lh = (LhPostEntity) parent.getItemAtPosition(position);
		Intent intent = new Intent(LhMyPostActivity.this,LHWebViewActivity.class);
		// The uid is read again from the current user, not from the field, and is added only when
		// someone is logged in.
		StringBuilder stringBuilder=new StringBuilder();
		stringBuilder.append("http://www.bbs-site.example/bbs/dztoapp/discuz_web/aaa.html?");
		stringBuilder.append("tid=").append(lh.getTid());
		if(LHUserDao.getNowUser() !=null){
			stringBuilder.append("&").append("uid=").append(LHUserDao.getNowUser().getUid());
		}
		intent.putExtra("WEBVIEW_URL",stringBuilder.toString());
		intent.putExtra("WEBVIEW_TITLE", lh.getSubject());
		intent.putExtra("tid", lh.getTid());
		// fid comes from the post itself, because the user's posts can come from any forum.
		intent.putExtra("fid", lh.getFid());
		intent.putExtra("POSTTABLEID", lh.getPosttableid());
		startActivity(intent);
		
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
