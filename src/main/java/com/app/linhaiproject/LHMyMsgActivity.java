/*
 * Shows the current user's messages in a pageable pull-to-refresh list with two tabs, sending the
 * tab's filter value and page number to the lh_message request. doInBack runs the request on a
 * worker thread and posts the Response to the Handler. The Handler decodes the JSON into
 * LhReceiveMessageEntity, picks the list for the active tab and passes it to showSuccess. The
 * fields type, loadingpage and nextPage are shared between the tab clicks, the refresh callbacks
 * and the Handler. type selects both the request filter and which lists are read back, and
 * nextPage is advanced only after a page arrives with a non-null list.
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

import com.app.linhaiproject.Entity.LhReceiveMessageEntity;
import com.app.linhaiproject.Entity.LhStrangermsEntity;
import com.app.linhaiproject.adapter.LhMyMessageAdapter;
import com.app.linhaiproject.base.BaseActivity;
import com.app.linhaiproject.bean.Response;
import com.app.linhaiproject.constants.Requests;
import com.app.linhaiproject.dao.LHUserDao;
import com.app.linhaiproject.widget.pull_to_refresh.MyPullToRefreshListView;
import com.leaf.library.util.AdapterUtil;
import com.leaf.library.util.JSONUtil;
import com.leaf.library.widget.pullrefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class LHMyMsgActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	protected TextView backBtn;
	protected TextView sysmsg;
	protected TextView othermsg;
	protected TextView titleText;
	protected MyPullToRefreshListView myPullToRefreshListView;
	protected String uid;// 我的id
	private LhMyMessageAdapter adapter;
	/**
	 * Page number of the request whose response the Handler will handle next; showSuccess treats 1
	 * as a fresh first page and clears the adapter.
	 */
	private int loadingpage = 1;
	/**
	 * Page to ask for on the next pull-up, set to loadingpage + 1 after a successful page with a
	 * list: page 1 loaded gives 2, then page 2 gives 3.
	 */
	private int nextPage;
	/**
	 * Active tab, either FILTER_SYS or FILTER_OTHER; it is sent as the filter parameter and read
	 * again when the response arrives to choose which lists to show.
	 */
	private int type;
	/**
	 * Filter values sent to the server; FILTER_SYS is also the tab selected on start.
	 */
	private final int FILTER_SYS = 3;
	private final int FILTER_OTHER = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lh_activity_mymsg);
		titleText = (TextView) findViewById(R.id.titleText);
		backBtn = (TextView) findViewById(R.id.backBtn);
		sysmsg = (TextView) findViewById(R.id.sysmsg);
		othermsg = (TextView) findViewById(R.id.othermsg);
		uid = LHUserDao.getNowUser().getUid();
		adapter = new LhMyMessageAdapter(this);
		type = FILTER_SYS;
		//
		backBtn.setOnClickListener(this);
		sysmsg.setOnClickListener(this);
		othermsg.setOnClickListener(this);
		//
		myPullToRefreshListView = (MyPullToRefreshListView) findViewById(R.id.myPullToRefreshListView);
		myPullToRefreshListView.setPullLoadEnabled(false);
		myPullToRefreshListView.setScrollLoadEnabled(true);
		ListView refreshableView = myPullToRefreshListView.getRefreshableView();
		refreshableView.setDivider(null);
		refreshableView.setOnItemClickListener(this);
		myPullToRefreshListView.getRefreshableView().setAdapter(adapter);
		myPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts from page 1 so showSuccess replaces the list contents instead
				// of appending to them.
				loadingpage = 1;
				doInBack(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// loadingpage must be set before the request so the Handler knows this is not the
				// first page and appends instead of clearing.
				loadingpage = nextPage;
				doInBack(loadingpage);
			}
		});
		myPullToRefreshListView.doPullRefreshing(true, 100);// 刚进来就刷新一次
	}

	protected void doInBack(final int page) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread because executeGet returns the Response synchronously;
				// the page size is fixed at 20.
				Response response = Requests.lh_message.executeGet("uid", uid, "page", String.valueOf(page), "filter",
						String.valueOf(type), "pageSize", "20");
				Message msg = new Message();
				Bundle bundle = new Bundle();
				// The Response travels in the Message bundle under "data", which the Handler reads
				// back with the same key.
				bundle.putSerializable("data", response);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created as a field during activity construction, so it is bound to the main thread's looper
	 * and handleMessage may update views. An ecode of 0 means success; any other value stops both
	 * refresh indicators and shows emsg.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			Response response = (Response) msg.getData().get("data");
			switch (response.ecode) {
			case 0:
				// 如果成功,返回数据JSONObject
				LhReceiveMessageEntity group = JSONUtil.toBean(response.jsonDate, LhReceiveMessageEntity.class);
				switch (type) {
				case FILTER_SYS:
					// The system tab combines two lists: stranger entries are appended after the
					// group entries, creating a list if grouppms was null, so one null list still
					// shows the other.
					List<LhStrangermsEntity> grouppms = group.getGrouppms();
					List<LhStrangermsEntity> strangerms = group.getStrangerms();
					if (strangerms != null) {
						if (grouppms == null)
							grouppms = new ArrayList<LhStrangermsEntity>();
						for (LhStrangermsEntity stranger : strangerms) {
							grouppms.add(stranger);
						}
					}
					// A null list here means neither source returned entries; nextPage then keeps
					// its old value, so a later pull-up asks for the same page again.
					if (grouppms != null) {
						nextPage = loadingpage + 1;
						myPullToRefreshListView.onPullDownRefreshComplete();
					} else {
						myPullToRefreshListView.onPullDownRefreshComplete();
						myPullToRefreshListView.setPullLoadEnabled(false);
						myPullToRefreshListView.setPullRefreshEnabled(true);
					}
					showSuccess(grouppms, loadingpage == 1, group.getIsEnd());
					break;
				case FILTER_OTHER:
					// The other tab reads only publiclist, with the same nextPage rule as the
					// system tab.
					List<LhStrangermsEntity> publiclist = group.getPubliclist();
					if (publiclist != null) {
						nextPage = loadingpage + 1;
						myPullToRefreshListView.onPullDownRefreshComplete();
					} else {
						myPullToRefreshListView.onPullDownRefreshComplete();
						myPullToRefreshListView.setPullLoadEnabled(false);
						myPullToRefreshListView.setPullRefreshEnabled(true);
					}
					showSuccess(publiclist, loadingpage == 1, group.getIsEnd());
					break;
				default:
					break;
				}
				return;
			default:
				myPullToRefreshListView.onPullDownRefreshComplete();
				myPullToRefreshListView.onPullUpRefreshComplete();
				showErrorMsg(response);
				return;
			}
		};
	};

	/**
	 * Clears the adapter for page 1 and appends otherwise, ending the matching refresh indicator
	 * first.
	 */
	private void showSuccess(List<LhStrangermsEntity> topics, boolean firshPage, int isEed) {
		if (firshPage) {
			adapter.clear();
			myPullToRefreshListView.onPullDownRefreshComplete();
		} else
			myPullToRefreshListView.onPullUpRefreshComplete();
		// 如果不为首页,并且数据为空,下面不需要做UI变更
		if (isEed == 1 || topics == null || topics.size() == 0) {
			// A later page with no entries changes nothing and keeps what is already listed. In
			// every other case, including an isEed of 1 or an empty first page, the entries are
			// appended and the list made visible, so an empty first page shows an empty list.
			if (!firshPage && (topics == null || topics.size() == 0))
				return;
			AdapterUtil.addAll(adapter, topics);
			adapter.notifyDataSetChanged();
			myPullToRefreshListView.setVisibility(View.VISIBLE);
			return;
		}

		AdapterUtil.addAll(adapter, topics);
		adapter.notifyDataSetChanged();
		myPullToRefreshListView.setVisibility(View.VISIBLE);
	}

	private void showErrorMsg(Response response) {
		Toast.makeText(this, response.emsg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens the detail screen with the tapped entity under the "mymsgdetail" extra; null rows
		// are skipped.
		LhStrangermsEntity item = (LhStrangermsEntity) parent.getItemAtPosition(position);
		if (item != null) {
			Intent intent = new Intent(this, LhMyMessageDetailActivity.class);
			intent.putExtra("mymsgdetail", item);
			startActivity(intent);
		}
	}

	/**
	 * Restyles the two tab buttons for the given filter by swapping blue and white between
	 * background and text; other flag values leave them unchanged.
	 */
	protected void changeback(int flag) {
		switch (flag) {
		case FILTER_OTHER:
			sysmsg.setBackgroundResource(R.color.lh_base_blue);
			sysmsg.setTextColor(getResources().getColor(R.color.white));
			othermsg.setBackgroundResource(R.color.white);
			othermsg.setTextColor(getResources().getColor(R.color.lh_base_blue));
			break;
		case FILTER_SYS:
			sysmsg.setBackgroundResource(R.color.white);
			sysmsg.setTextColor(getResources().getColor(R.color.lh_base_blue));
			othermsg.setBackgroundResource(R.color.lh_base_blue);
			othermsg.setTextColor(getResources().getColor(R.color.white));
			break;

		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.sysmsg:
			// Switching tabs resets type and page before doInBack so the request and its response
			// use the new tab; setHasMoreData(true) re-allows loading more for the new list.
			adapter.clear();
			type = FILTER_SYS;
			loadingpage = 1;
			adapter.clear();
			myPullToRefreshListView.setVisibility(View.VISIBLE);
			myPullToRefreshListView.onPullDownRefreshComplete();
			myPullToRefreshListView.setHasMoreData(true);
			doInBack(1);
			changeback(FILTER_SYS);
			break;
		case R.id.othermsg:
			adapter.clear();
			type = FILTER_OTHER;
			loadingpage = 1;
			adapter.clear();
			myPullToRefreshListView.setVisibility(View.VISIBLE);
			myPullToRefreshListView.onPullDownRefreshComplete();
			myPullToRefreshListView.setHasMoreData(true);
			doInBack(1);
			changeback(FILTER_OTHER);
			break;
		default:
			break;
		}
	}
}
