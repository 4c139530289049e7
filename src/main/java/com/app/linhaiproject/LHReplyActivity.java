/*
 * Composes a reply with optional pictures and posts it with lh_reply. Picked bitmaps accumulate in
 * dates and show in a grid whose last cell opens SelectPicActivity. On send, a worker thread
 * uploads each bitmap and collects the upload results and the text as LHNewTopicEntity items in
 * topicEntities. It serialises them with Gson and posts them Base64-encoded with the tid, fid and
 * optional pid from the starting Intent. The Handler re-enables sending and either closes the
 * screen on ecode 0 or shows the error, while canClick keeps one send in flight at a time.
 */
package com.app.linhaiproject;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.linhaiproject.Entity.LHNewTopicContentEntity;
import com.app.linhaiproject.Entity.LHNewTopicEntity;
import com.app.linhaiproject.Entity.UpLoadPicEntity;
import com.app.linhaiproject.adapter.LHFatieGridViewAdapter;
import com.app.linhaiproject.base.BaseActivity;
import com.app.linhaiproject.bean.Response;
import com.app.linhaiproject.common.ShUtil;
import com.app.linhaiproject.constants.Requests;
import com.app.linhaiproject.dao.LHUserDao;
import com.app.linhaiproject.domain.LHUserDomain;
import com.app.linhaiproject.util.UploadPicUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class LHReplyActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private String tid;
	private String fid;
	private String pid;
	private GridView gridView;
	private EditText writepost;
	private ImageView selectPic;
	/**
	 * Cleared when a send starts and set again by the Handler on both outcomes, blocking a second
	 * send in between.
	 */
	private boolean canClick = true;
	private LHUserDomain nowUser;
	private TextView buttonSend;
	private InputMethodManager systemService;
	/**
	 * A what of -1 means empty text, and 1 means a Response is in the bundle under "data"; both
	 * reset the send button before reporting.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				canClick = true;
				buttonSend.setClickable(true);
				Toast.makeText(LHReplyActivity.this, "输入内容不能为空", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				canClick = true;
				buttonSend.setClickable(true);
				Response response = (Response) msg.getData().get("data");
				switch (response.ecode) {
				case 0:
					finish();
					return;
				default:
					Toast.makeText(LHReplyActivity.this, response.emsg, Toast.LENGTH_SHORT).show();
					return;
				}
			default:
				break;
			}

		};
	};
	/**
	 * Bitmaps chosen for the reply, in the order picked; each is uploaded on send.
	 */
	private List<Bitmap> dates = new ArrayList<Bitmap>();
	private LHFatieGridViewAdapter adapter;
	/**
	 * Item types written into each LHNewTopicEntity: 0 for text, 1 for an uploaded picture.
	 */
	private final int UPTYPETEXT = 0;
	private final int UPTYPEPIC = 1;
	/**
	 * Ordered reply content rebuilt on each send: pictures first, then the text.
	 */
	private List<LHNewTopicEntity> topicEntities = new ArrayList<LHNewTopicEntity>();
	/**
	 * True while the keyboard, not the picture grid, is showing; selectPic flips it.
	 */
	private boolean isShowPic = true;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// ADJUST_PAN makes the keyboard pan the window rather than resize it; it is set before
		// super.onCreate and setContentView.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lhreply);
		selectPic = (ImageView) findViewById(R.id.selectPic);
		writepost = (EditText) findViewById(R.id.et_writepost);
		buttonSend = (TextView) findViewById(R.id.buttonSend);
		gridView = (GridView) findViewById(R.id.gridView);
		Intent intent = getIntent();
		tid = intent.getStringExtra("tid");
		fid = intent.getStringExtra("fid");
		pid = intent.getStringExtra("pid");
		selectPic.setOnClickListener(this);
		buttonSend.setOnClickListener(this);
		nowUser = LHUserDao.getNowUser();
		adapter = new LHFatieGridViewAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		showGrid();

		systemService = (InputMethodManager) writepost.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		systemService.showSoftInput(writepost, 0);

		setFinishOnTouchOutside(true);
		findViewById(R.id.empetyView).setOnClickListener(this);
		showKey();
	}

	public void showKey() {
		writepost.setFocusable(true);
		writepost.setFocusableInTouchMode(true);
		InputMethodManager imm = ((InputMethodManager) writepost.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
		imm.showSoftInput(writepost, 0); // 也会弹出
	}

	public void dismissKey() {
		writepost.setFocusable(true);
		writepost.setFocusableInTouchMode(true);
		InputMethodManager imm = ((InputMethodManager) writepost.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
		imm.hideSoftInputFromWindow(writepost.getWindowToken(), 0); // 隐藏键盘
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.empetyView:
			finish();
			break;
		case R.id.selectPic:
			// Toggles between the picture grid with the keyboard hidden and the keyboard with the
			// grid hidden.
			if (isShowPic) {
				gridView.setVisibility(View.VISIBLE);
				dismissKey();
				isShowPic = false;
			} else {
				gridView.setVisibility(View.GONE);
				showKey();
				isShowPic = true;
			}
			break;
		case R.id.buttonSend:
			if (canClick) {
				doInBack();
			}
			break;
		default:
			break;
		}
	}

	private void doInBack() {
		// Disabled on the main thread before the worker starts so a quick second tap cannot start
		// another send.
		canClick = false;
		buttonSend.setClickable(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// submit must run first: it clears topicEntities and adds one entry per uploaded
				// picture, after which the text entry is appended.
				submit();
				Message msg = new Message();
				String text = writepost.getText().toString();

				if (TextUtils.isEmpty(text)) {
					msg.what = -1;
					handler.sendMessage(msg);
				} else {
					Response response = null;
					String subject;
					// The subject is at most the first nine characters: "hello world!" (12)
					// becomes "hello wor", while "hi" is used whole; either is then
					// Base64-encoded.
					if (text.length() < 9) {
						subject = Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
					} else {
						subject = Base64.encodeToString(text.substring(0, 9).getBytes(), Base64.NO_WRAP);
					}
					LHNewTopicEntity topicent = new LHNewTopicEntity();
					topicent.setType(UPTYPETEXT);
					topicent.setMsg(text);
					//
					LHNewTopicContentEntity contentEntity = new LHNewTopicContentEntity();
					topicEntities.add(topicent);
					contentEntity.setContent(topicEntities);
					Gson gson = new Gson();
					String toJson = gson.toJson(contentEntity);
					// Cuts the first 11 characters and the last one from the Gson output; for an
					// object serialised as {"content":[...]}, that leaves just the [...] array,
					// which is then Base64-encoded.
					String content = toJson.substring(11, toJson.length() - 1);
					String contentN = Base64.encodeToString(content.getBytes(), Base64.NO_WRAP);
					// The pid parameter is sent only when the starting Intent supplied a non-empty
					// one.
					if (TextUtils.isEmpty(pid)) {
						response = Requests.lh_reply.executePost("fid", fid, "subject", subject, "authorid",
								nowUser.getUid(), "tid", tid, "client", "1", "content", contentN);
					} else {
						ShUtil.Log_D(pid);
						response = Requests.lh_reply.executePost("fid", fid, "subject", subject, "authorid",
								nowUser.getUid(), "tid", tid, "pid", pid, "client", "1", "content", contentN);
					}
					msg.what = 1;
					Bundle data = new Bundle();
					data.putSerializable("data", response);
					msg.setData(data);
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * Runs on the worker thread, uploading one bitmap after another; pictures whose upload throws
	 * or returns null add no entry.
	 */
	protected void submit() {
		topicEntities.clear();
		if (dates.size() > 0) {
			for (int i = 0; i < dates.size(); i++) {
				Bitmap bitmap = dates.get(i);
				upLoadePic(bitmap);
			}
		} else {
			return;
		}

	}

	protected void upLoadePic(Bitmap bitmap) {
		UploadPicUtil uploadPicUtil = new UploadPicUtil("uid", nowUser.getUid(), "fid", fid);

		UpLoadPicEntity date;
		try {
			date = uploadPicUtil.uploadPic(bitmap, "postimage");
			if (date != null) {
				LHNewTopicEntity topEnetity = new LHNewTopicEntity();
				topEnetity.setAid(date.getAid());
				topEnetity.setType(UPTYPEPIC);
				// Only the last path segment of the returned URL is kept as the message, so
				// ".../a/b/x.jpg" gives "x.jpg".
				String[] split = date.getUrl().split("/");
				topEnetity.setMsg(split[split.length - 1]);
				topicEntities.add(topEnetity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the last grid cell opens the picker; while fewer than three pictures are chosen,
		// showGrid makes that cell the null placeholder.
		int count = parent.getCount() - 1;
		if (position == count) {
			Intent intent = new Intent(this, SelectPicActivity.class);
			intent.putExtra("pic", "fatie");
			startActivityForResult(intent, 100);
		}
	}

	/**
	 * Rebuilds the grid from dates, adding a null placeholder cell after the pictures until three
	 * are chosen.
	 */
	private void showGrid() {
		adapter.clear();
		adapter.addAll(dates);
		if (dates.size() >= 3) {
			adapter.notifyDataSetChanged();
		} else {
			adapter.add(null);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picked bitmap is recognised by result code 100, not the request code, and read from
		// the "SELECT_IMAGE" extra.
		switch (resultCode) {
		case 100:
			if (data != null) {
				Bundle extras = data.getExtras();
				Bitmap bitmap = (Bitmap) extras.getParcelable("SELECT_IMAGE");
				dates.add(bitmap);
				showGrid();
			}
			break;
		default:
			break;
		}
	}
}
