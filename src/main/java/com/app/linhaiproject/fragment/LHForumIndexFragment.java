/*
 * Loads the forum index on a worker thread, flattens each forum and its direct children into one
 * list, and shows it in a list whose rows can open a forum listing. onInitView builds the list and
 * adapter, then calls doInBack for page 1. doInBack shows the loading view and fetches through
 * Requests.lh_forum_index, then posts the Response to the handler. The handler branches on ecode
 * into showSuccess or showErrorMsg, and both of them stop the loading view that doInBack started.
 */
package com.app.linhaiproject.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.app.linhaiproject.Entity.LhForum;
import com.app.linhaiproject.Entity.LhGroup;
import com.app.linhaiproject.LhForumListActivity;
import com.app.linhaiproject.R;
import com.app.linhaiproject.adapter.LhForumIndexAdapter;
import com.app.linhaiproject.base.BaseRetainFragment;
import com.app.linhaiproject.bean.Response;
import com.app.linhaiproject.constants.Requests;
import com.leaf.library.util.AdapterUtil;
import com.leaf.library.util.JSONUtil;
import com.leaf.library.widget.LoadingView;
import com.leaf.library.widget.pullrefresh.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LHForumIndexFragment extends BaseRetainFragment implements
		AdapterView.OnItemClickListener  {

	private LoadingView loadingView;
	private PullToRefreshListView myPullToRefreshListView;
	private ListView listView;
	/**
	 * Page number passed to doInBack; onInitView sets it to 1 before the first request.
	 */
	private int next;
	private LhForumIndexAdapter adapter;
	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * builds the fragment. The worker's Response arrives here under the Bundle key "data".
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Response response = (Response) msg.getData().get("data");
			switch (response.ecode) {
			case 0:
				LhGroup group = JSONUtil.toBean(response.jsonDate,
						LhGroup.class);
				List<LhForum> forumList = new ArrayList<LhForum>();
				List<LhForum> forum =group.getForums();
				// Flattens only one level, with each parent followed by its own children. For
				// example, forum A with children A1 and A2, then forum B, gives A, A1, A2, B.
				// Deeper descendants are not added.
				for(LhForum f:forum){
					forumList.add(f);
					if(f.getChild()!=null){
					for (LhForum f_child : f.getChild()) {
						forumList.add(f_child);
					}
					}
				}
				showSuccess(forumList);
				break;

			default:
				showErrorMsg(response);
				break;
			}
		}
	};

	@Override
	public View onInitView(LayoutInflater inflater, ViewGroup rootView,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lh_activity_forum, null);
		myPullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.myPullToRefreshListView);
		loadingView = (LoadingView)view.findViewById(R.id.loadingView);
		listView = myPullToRefreshListView.getRefreshableView();
		// Both pull gestures are off, so the list is filled once per view creation and the user
		// cannot reload it.
		myPullToRefreshListView.setPullLoadEnabled(false);
		myPullToRefreshListView.setPullRefreshEnabled(false);
		adapter = new LhForumIndexAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		next = 1;
		// Runs after the adapter is attached, because the handler's reply appends to that adapter.
		doInBack(next);
		return view;
	}
	/**
	 * Only the network call runs off the main thread. The result reaches the handler inside a
	 * Message Bundle, which is why Response is stored with putSerializable.
	 */
	private void doInBack(final int page) {
		showLoadingView();
		new Thread(new Runnable() {
				
				@Override
				public void run() {
					Response response = Requests.lh_forum_index.executeGet("page", page);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", response);
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
			}).start();
	}

	private void showSuccess(List<LhForum> forumList){
		// Appends without clearing, so a repeated load adds rows after the existing ones.
		AdapterUtil.addAll(adapter, forumList);
		adapter.notifyDataSetChanged();
		dismissLoadingView();
	}
	private void showErrorMsg(Response response){
		// The fragment may be detached by the time the reply arrives, so the toast is skipped
		// then, but the loading view is still stopped.
		if (getActivity() != null)
			Toast.makeText(getActivity(),response.emsg, Toast.LENGTH_SHORT).show();
		dismissLoadingView();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LhForum lh = (LhForum) parent.getItemAtPosition(position);
		// Only rows the adapter reports as view type 1 open a listing. Taps on other rows do
		// nothing.
		if(adapter.getItemViewType(position)==1){
		Intent intent = new Intent(getActivity(),LhForumListActivity.class);
		intent.putExtra("fid",lh.getFid());
		intent.putExtra("fourmtype", lh.getName());
		// putExtra needs a Serializable here, so this cast fails at run time if getThreadtypes
		// returns a non-serializable object.
		intent.putExtra("threadtypes", (Serializable) lh.getThreadtypes());
		startActivity(intent);
		}
		
	}
	protected void showLoadingView() {
		loadingView.showLoading();
	}

	protected void dismissLoadingView() {
			loadingView.stopLoading();
	}
}
