/*
 * Lets the user choose which news columns are added by tapping items in a drag grid backed by
 * LHColumnsDao. The grid first shows stored data, while a worker thread fetches the column list
 * from the server, marks every returned column as added, stores it and posts a reload to the UI
 * thread. Tapping an item flips its added flag, persists it and rebuilds the grid from the DAO;
 * both buttons close with RESULT_OK.
 */
package com.app.linhaiproject;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.app.linhaiproject.adapter.LHChanelNewAdapter;
import com.app.linhaiproject.base.BaseActivity;
import com.app.linhaiproject.dao.LHColumnsDao;
import com.app.linhaiproject.domain.LHColumnsDomain;
import com.app.linhaiproject.widget.DragGrid;
import com.leaf.library.util.JSONUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONObject;

public class LHChannelNewActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener{

	private DragGrid userGridView;
	private LHChanelNewAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lhchannel_new);

		// The blocking network call runs off the UI thread, and the reload is posted back because
		// the adapter may only be touched on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				getColumns();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						inintData();
					}
				});
			}
		}).start();

		userGridView = (DragGrid) findViewById(R.id.userGridView);

		adapter = new LHChanelNewAdapter(this);

		userGridView.setAdapter(adapter);

		// Shows stored columns at once; the posted reload cannot run before onCreate returns,
		// since both are on the UI thread, so adapter is already assigned when it runs.
		inintData();


		userGridView.setOnItemClickListener(this);

		findViewById(R.id.closeBtn).setOnClickListener(this);
		findViewById(R.id.finishBtn).setOnClickListener(this);
	}

	/**
	 * Rebuilds the adapter from the full DAO contents each time, so the grid always mirrors stored
	 * state, not in-memory edits.
	 */
	private void inintData(){
		List<LHColumnsDomain> userDatas = LHColumnsDao.getAllData();
		adapter.clear();
		adapter.addAll(userDatas);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LHColumnsDomain item = (LHColumnsDomain) parent.getItemAtPosition(position);
		// One fixed column name can never be toggled and taps on it are ignored; any other item
		// flips its added flag, is saved through changeDates, then the grid is reloaded.
		if (!"今日焦点".equals(item.getCatname())) {
			if(item.getAdded()){
				item.setAdded(false);
			}else{
				item.setAdded(true);
			}
			LHColumnsDao.changeDates(item);
			inintData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both buttons behave the same: RESULT_OK, then finish.
		case R.id.closeBtn:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.finishBtn:
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	/**
	 * Runs on the worker thread. With ecode 0, each column in data is set as added and passed to
	 * update; any other code, including -1 when ecode is absent, shows emsg through the UI thread.
	 * Exceptions are only printed, and the grid keeps the stored data.
	 */
	protected void getColumns() {
		HttpUtils http = new HttpUtils();
		try {
			ResponseStream responseStream = http
					.sendSync(
							HttpRequest.HttpMethod.GET,
							"http://www.forum.example/bbs/dztoapp/status.php?action=catlist&ostype=2&time=1426960568&tokenid=YOUR_TOKEN_ID&token=YOUR_TOKEN");
			JSONObject jsonObject = new JSONObject(responseStream.readString());
			int ecode = JSONUtil.getInt(jsonObject, "ecode", -1);
			String emsg = JSONUtil.getString(jsonObject, "emsg");
			switch (ecode) {
			case 0:
				List<LHColumnsDomain> datas = JSONUtil.getList(jsonObject, "data", LHColumnsDomain.class);
				LHColumnsDao lhColumnsDao = new LHColumnsDao();
				List<LHColumnsDomain> list = lhColumnsDao.find();
				list.clear();
				for (int i = 0;i < datas.size();i++) {
					LHColumnsDomain lhColumnsDomain = datas.get(i);
					lhColumnsDomain.setAdded(true);
					lhColumnsDao.update(lhColumnsDomain);
				}
				break;

			default:
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), emsg, Toast.LENGTH_SHORT)
								.show();
					}
				});
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
