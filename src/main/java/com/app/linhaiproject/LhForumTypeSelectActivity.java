/*
 * Lets the user pick a thread type before posting in a forum. It passes the forum id and the
 * chosen type's key to the post screen, and closes itself when that screen returns result code 1.
 */
package com.app.linhaiproject;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.linhaiproject.Entity.LhThreadtypes;
import com.app.linhaiproject.adapter.LhForumTypeSelectAdapter;
import com.app.linhaiproject.base.BaseActivity;

import java.util.List;

/**
 * 论坛发帖类型导帖界面
 */
public class LhForumTypeSelectActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private ListView listview;
	private LhForumTypeSelectAdapter adapter;
	protected List<LhThreadtypes> threadtypes;
	protected String fid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lh_activity_forum_type);
		fid = getIntent().getStringExtra("fid");
		threadtypes = (List<LhThreadtypes>) getIntent().getSerializableExtra(
				"threadtypes");

		adapter = new LhForumTypeSelectAdapter(LhForumTypeSelectActivity.this);
		listview = (ListView) findViewById(R.id.listView);

		// threadtypes comes from the forum list, which opens this screen only when that list is
		// non-null.
		adapter.addAll(threadtypes);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		findViewById(R.id.backBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LhThreadtypes threadtype = (LhThreadtypes) parent
				.getItemAtPosition(position);
		Intent intent = new Intent(LhForumTypeSelectActivity.this,
				LHFatieActivity.class);
		intent.putExtra("fid", fid);
		intent.putExtra("typeid", threadtype.getKey());
		// Uses request code 1, but onActivityResult switches on the result code instead. It
		// finishes this picker whenever the post screen returns 1, so the picker does not stay
		// behind the post screen.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (resultCode) {
			case 1:
				finish();
				break;
			default:
				break;
		}
	}

}
