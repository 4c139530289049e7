/*
 * Shows the logged-in user's name, avatar and credits, and routes menu taps, opening the login
 * screen for entries that need a user. onInitView, onResume and onActivityResult each read
 * LHUserDao.getNowUser. When a user is present they hide the login row, show the message row and
 * call doInBack. doInBack fetches through Requests.lh_profile on a worker thread and posts the
 * result to the handler, which fills the views through showSuccess or reports through
 * showErrorMsg. The uid field records login state for onClick.
 */
package com.app.linhaiproject.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.app.linhaiproject.Entity.LhMyMessage;
import com.app.linhaiproject.LHLoginActivity;
import com.app.linhaiproject.LHMyMsgActivity;
import com.app.linhaiproject.LHSettingsActivity;
import com.app.linhaiproject.LhMyCollectionActivity;
import com.app.linhaiproject.LhMyPostActivity;
import com.app.linhaiproject.R;
import com.app.linhaiproject.base.BaseRetainFragment;
import com.app.linhaiproject.bean.Response;
import com.app.linhaiproject.common.ShUtil;
import com.app.linhaiproject.constants.Requests;
import com.app.linhaiproject.dao.LHUserDao;
import com.app.linhaiproject.domain.LHUserDomain;
import com.leaf.library.util.JSONUtil;
import com.lidroid.xutils.BitmapUtils;

public class LHMeFragment extends BaseRetainFragment implements View.OnClickListener {
	private TextView loginBtn;
	private ImageView avatar;
	private TableRow login, messegeBtn;
	private TextView username, credit;
	/**
	 * Non-null only while a user is logged in. onClick uses it to decide between opening a screen
	 * and sending the user to login.
	 */
	private String uid;
	private String x;
	private BitmapUtils bitmapUtils;
	private LinearLayout linearUserInfo;
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The worker thread puts the Response into the Message Bundle under "data".
			Response response=(Response) msg.getData().get("data");
			// Dispatches on response.ecode; 0 means the profile JSON is present.
			switch (response.ecode) {
			case 0:
				LhMyMessage message=JSONUtil.toBean(response.jsonDate, LhMyMessage.class);
				showSuccess(message);
				break;

			default:
				showErrorMsg(response);
				break;
			}
		}};
	@Override
	public View onInitView(LayoutInflater inflater, ViewGroup rootView,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lh_activity_my_index, null);
		// All these views share onClick. showMyMessage and messegeBtn reach the default branch
		// there and do nothing.
		view.findViewById(R.id.loginBtn).setOnClickListener(this);
		view.findViewById(R.id.myPost).setOnClickListener(this);
		view.findViewById(R.id.myCollection).setOnClickListener(this);
		view.findViewById(R.id.mymeassage).setOnClickListener(this);
		view.findViewById(R.id.showMyMessage).setOnClickListener(this);
		view.findViewById(R.id.messegeBtn).setOnClickListener(this);
		loginBtn = (TextView) view.findViewById(R.id.loginBtn);
		login = (TableRow) view.findViewById(R.id.login);
		messegeBtn = (TableRow) view.findViewById(R.id.messegeBtn);
		username = (TextView) view.findViewById(R.id.username);
		avatar = (ImageView) view.findViewById(R.id.avatar);
		credit = (TextView) view.findViewById(R.id.credit);
		view.findViewById(R.id.rightBtn).setOnClickListener(this);
		// Decides the initial visibility of the login and message rows, and fetches the profile
		// only when a user is present.
		LHUserDomain nowUser = LHUserDao.getNowUser();
		if (nowUser != null) {
			uid = nowUser.getUid();
			login.setVisibility(View.GONE);
			doInBack(uid);
			messegeBtn.setVisibility(View.VISIBLE);
		} else {
			login.setVisibility(View.VISIBLE);
			messegeBtn.setVisibility(View.GONE);
		}
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		LHUserDomain nowUser = LHUserDao.getNowUser();
		if (nowUser != null) {
			uid = nowUser.getUid();
			login.setVisibility(View.GONE);
			doInBack(uid);
			messegeBtn.setVisibility(View.VISIBLE);
		} else {
			// Clearing uid here means a logout done on another screen sends gated taps back to
			// login on return.
			uid = null;
			login.setVisibility(View.VISIBLE);
			messegeBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loginBtn:
			toLogin();
			break;
		case R.id.rightBtn:
			if (uid != null) {
				Intent intent = new Intent(getActivity(),LHSettingsActivity.class);
				startActivity(intent);
			} else {
				toLogin();
			}
			break;
		case R.id.myPost:
			if (uid != null) {
				Intent intent = new Intent(getActivity(), LhMyPostActivity.class);
					startActivity(intent);

			} else {
				toLogin();
			}
			break;
		case R.id.myCollection:
			if (uid != null) {
				Intent intent = new Intent(getActivity(), LhMyCollectionActivity.class);
				startActivity(intent);

			} else {
				toLogin();
			}
			break;
		case R.id.mymeassage:
			if (uid != null) {
				Intent intent = new Intent(getActivity(), LHMyMsgActivity.class);
				startActivity(intent);

			} else {
				toLogin();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Request code 0 is not checked when the result comes back; onActivityResult branches only on
	 * resultCode.
	 */
	public void toLogin() {
		Intent intent = new Intent(getActivity(), LHLoginActivity.class);
		startActivityForResult(intent, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 100 updates the state. Any other result, such as the user leaving the
		// login screen, leaves uid and the rows as they were.
		switch (resultCode) {
		case 100:
			uid = LHUserDao.getNowUser().getUid();
			LHUserDomain nowUser = LHUserDao.getNowUser();
			if (nowUser != null) {
				uid = nowUser.getUid();
				login.setVisibility(View.GONE);
				doInBack(uid);
				messegeBtn.setVisibility(View.VISIBLE);
				doInBack(uid);
			} else {
				login.setVisibility(View.VISIBLE);
				messegeBtn.setVisibility(View.GONE);
				uid = null;
			}
			break;
		default:
			break;
		}
	}
	/**
	 * The parameter shadows the field, so the worker uses the uid value passed in at call time.
	 */
	private void doInBack(final String uid) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Response response = Requests.lh_profile.executeGet("uid", uid);
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", response);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}).start();
	}
	private void showSuccess(LhMyMessage message){
		username.setText(message.getUsername());
		// xUtils BitmapUtils loads the avatar URL into the ImageView asynchronously.
		bitmapUtils = ShUtil.getBitmapUtils();
		bitmapUtils.display(avatar, message.getAvatar());
		credit.setText(message.getCredits());
	}
	/**
	 * Shows only a toast. The profile views keep whatever they showed before.
	 */
	private void showErrorMsg(Response response){
		if (getActivity() != null)
			Toast.makeText(getActivity(), response.emsg, Toast.LENGTH_SHORT).show();
	}
  private void showMsg(String msg){
	  Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
  }
}
