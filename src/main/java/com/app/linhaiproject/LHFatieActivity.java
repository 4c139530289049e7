/*
 * Composes a forum post holding text and up to three pictures for the forum and type id passed in
 * the intent. Pictures come back from SelectPicActivity into dates, and the grid shows them plus a
 * trailing null slot used to add more. The post button starts a worker thread that uploads each
 * picture, appends the text, serialises the parts to Base64 JSON and posts them; the reply goes
 * through handler to the UI thread, which finishes with result 1 on success. isCanDo blocks a
 * second submission while one is running.
 */
package com.app.linhaiproject;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.app.linhaiproject.Entity.LHNewTopicContentEntity;
import com.app.linhaiproject.Entity.LHNewTopicEntity;
import com.app.linhaiproject.Entity.UpLoadPicEntity;
import com.app.linhaiproject.adapter.LHFatieGridViewAdapter;
import com.app.linhaiproject.base.BaseActivity;
import com.app.linhaiproject.bean.Response;
import com.app.linhaiproject.constants.Requests;
import com.app.linhaiproject.dao.LHUserDao;
import com.app.linhaiproject.domain.LHUserDomain;
import com.app.linhaiproject.util.UploadPicUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class LHFatieActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener{

	/**
	 * Bitmaps picked so far; onActivityResult only adds while fewer than three are held.
	 */
	private List<Bitmap> dates;
	private EditText editBox;
	private GridView gridView;
	private LHFatieGridViewAdapter adapter;
	private String fid;
	private String typeId;
	private LHUserDomain nowUser;
	/**
	 * Parts of the post in send order, picture entries first and the text entry last; cleared at
	 * the start of each submission.
	 */
	private List<LHNewTopicEntity> topicEntities = new ArrayList<LHNewTopicEntity>();
	private final int UPTYPETEXT = 0;
	private final int UPTYPEPIC = 1;
	/**
	 * True when a submission may start; cleared on the post click and set again on the UI thread
	 * after a reply or on empty text.
	 */
	private boolean isCanDo = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lhfatie);

		dates = new ArrayList<Bitmap>();
		editBox = (EditText) findViewById(R.id.editBox);
		gridView = (GridView) findViewById(R.id.gridView);

		Intent intent = getIntent();
		fid = intent.getStringExtra("fid");
		typeId = intent.getStringExtra("typeid");

		adapter = new LHFatieGridViewAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);

		nowUser = LHUserDao.getNowUser();
		showGrid();
		findViewById(R.id.backBtn).setOnClickListener(this);
		findViewById(R.id.fatieBtn).setOnClickListener(this);
	}

	protected void onFatieBtn(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				submitBody();
			}
		}).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// count is the index of the last grid item. Example: with two pictures the grid holds
		// three items, count is 2, and a tap on position 2, the null slot, opens the picker. With
		// three pictures there is no slot and any tap shows the limit toast.
		int count = parent.getCount() - 1;
		Object press = parent.getItemAtPosition(position);
		if (count == 2 && press != null) {
			Toast.makeText(this, "最多选择三张照片", Toast.LENGTH_SHORT).show();
		}else if(position == count && press == null){
			Intent intent = new Intent(this, SelectPicActivity.class);
			intent.putExtra("pic", "fatie");
			startActivityForResult(intent, 100);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Tests resultCode, not requestCode, against 100, so the picker has to report 100 as its
		// result code for a picture to be taken.
		if (resultCode == 100 && intent != null) {
            Bitmap bitmap = (Bitmap) intent.getExtras().getParcelable("SELECT_IMAGE");
            if (dates.size() < 3 || dates == null) {
				dates.add(bitmap);
			}
			showGrid();
        }
	}

	/**
	 * While fewer than three pictures are held a null item is added as the add slot, e.g. one
	 * picture gives two items; at three the slot is dropped.
	 */
	protected void showGrid(){
		adapter.clear();
		adapter.addAll(dates);
		if (dates.size() >= 3) {
			adapter.notifyDataSetChanged();
		}else{
			adapter.add(null);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Uploads run one after another on the calling worker thread; an upload that throws or returns
	 * null adds no entry, so the post can carry fewer pictures than were picked.
	 */
	protected void submit(){
		topicEntities.clear();
		if (dates.size() > 0) {
			for (int i = 0;i < dates.size();i++) {
				Bitmap bitmap = dates.get(i);
				upLoadePic(bitmap);
			}
		}else{
			return;
		}
	}

	protected void upLoadePic(Bitmap bitmap){
		// The upload sends the current user's uid and the forum id, so nowUser must be non-null.
		UploadPicUtil util = new UploadPicUtil("uid", nowUser.getUid(), "fid", fid);
		try {
			UpLoadPicEntity date = util.uploadPic(bitmap, "postimage");
			if (date != null) {
				LHNewTopicEntity object = new LHNewTopicEntity();
				object.setAid(date.getAid());
				object.setType(UPTYPEPIC);
				topicEntities.add(object);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called on the worker thread; pictures are uploaded before the text is checked.
	 */
	protected void submitBody(){
		submit();
		String body = editBox.getText().toString();
		if (TextUtils.isEmpty(body)) {
			// runs on a worker thread, so the toast must be shown on the UI thread
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					isCanDo = true;
					showError("输入内容不能为空");
				}
			});
		}else{
			int length = body.length();
			String title ;
			// The subject is the first nine characters of the body: a 12-character body gives
			// characters 0 to 8, and a body of nine or fewer is used whole. It is then
			// Base64-encoded without line breaks.
			if (9 < length) {
				title = Base64.encodeToString(body.substring(0,9).getBytes(), Base64.NO_WRAP);
			}else{
				title = Base64.encodeToString(body.getBytes(), Base64.NO_WRAP);
			}

			LHNewTopicEntity object = new LHNewTopicEntity();
			object.setType(UPTYPETEXT);
			object.setMsg(body);
			topicEntities.add(object);
			// The text entry is appended after any picture entries, so the content lists the
			// pictures first.
			String contentToString = contentToString();
			Response response = Requests.lh_newtopic.executePost("fid",fid ,"typeid",typeId
					,"subject",title ,"authorid",nowUser.getUid(),"client","1",
					"content",contentToString);
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", response);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	/**
	 * Created on the UI thread with the activity, so replies handled here can touch views; isCanDo
	 * is set back before the result is read, so the button works again after either outcome.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			isCanDo = true;
			Response response = (Response)msg.getData().get("data");
			switch (response.ecode) {
				case 0:
					LHFatieActivity.this.setResult(1);
					finish();
					break;

				default:
					showError(response.emsg);
					break;
			}
		};
	};

	private String contentToString(){
		LHNewTopicContentEntity topic = new LHNewTopicContentEntity();
		topic.setContent(topicEntities);
		Gson gson = new Gson();
		String json = gson.toJson(topic);
		// Cuts the first 11 characters and the last one from the Gson output and then
		// Base64-encodes the rest. For example, with an object whose only field is named content,
		// those 11 characters are the opening brace, the quoted key and the colon, which leaves
		// just the array.
		String content = Base64.encodeToString(json.substring(11,json.length() - 1).getBytes(), Base64.NO_WRAP);
		return content;
	}


	protected void showError(String emsg){
		Toast.makeText(this, emsg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.backBtn:
				finish();
			break;
			case R.id.fatieBtn:
				// Ignores taps while a submission is running; the flag is cleared here right after
				// the thread starts.
				if (isCanDo) {
					onFatieBtn();
					isCanDo = false;
				}
				break;
		}
	}
}
