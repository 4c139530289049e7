/*
 * Signs a user in with an account and a password, checked for emptiness and then Base64-encoded
 * and passed to executeGet on a worker thread. The reply comes back through handler on the UI
 * thread: with ecode 0 the user is built from the JSON, stored through LHUserDao, and the screen
 * finishes with result 100, while any other code shows emsg. The register button opens
 * LHRegisterActivity, and its result can close this screen as well.
 */
package com.app.linhaiproject;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.app.linhaiproject.base.BaseActivity;
import com.app.linhaiproject.bean.Response;
import com.app.linhaiproject.constants.Requests;
import com.app.linhaiproject.dao.LHUserDao;
import com.app.linhaiproject.domain.LHUserDomain;
import com.leaf.library.util.JSONUtil;

import org.json.JSONObject;

public class LHLoginActivity extends BaseActivity implements View.OnClickListener{

	EditText accountEdit;
	EditText passwordEdit;

	/**
	 * Created on the UI thread with the activity, so the toast and finish in the reply handling
	 * run there.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Response response = (Response)msg.getData().get("data");
			switch (response.ecode) {
				case 0:
					JSONObject json = response.jsonDate;
					LHUserDomain lhUserDomain = JSONUtil.toBean(json, LHUserDomain.class);
					LHLoginActivity.this.showSuccess(lhUserDomain);
					break;
				default:
					LHLoginActivity.this.showError(response.emsg);
					break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lhlogin);

		accountEdit = (EditText) findViewById(R.id.accountEdit);
		passwordEdit = (EditText) findViewById(R.id.passwordEdit);

		findViewById(R.id.backBtn).setOnClickListener(this);
		findViewById(R.id.loginBtn).setOnClickListener(this);
		findViewById(R.id.registerBtn).setOnClickListener(this);
	}

	protected void doLogin(final String account ,final String pw){
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Both values are Base64-encoded without line breaks, from the platform default
				// charset bytes.
				String accountString = Base64.encodeToString(account.getBytes(), Base64.NO_WRAP);
				String pwString = Base64.encodeToString(pw.getBytes(), Base64.NO_WRAP);
				Response response = Requests.lh_login.executeGet("username", accountString, "password", pwString);
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", response);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}).start();
	}

	protected void showError(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Stores the user before finishing; result 100 lets the caller tell a completed login apart
	 * from the RESULT_OK set by back.
	 */
	protected void showSuccess(LHUserDomain lhUserDomain){
		LHUserDao.insertUser(lhUserDomain);
		setResult(100);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// 0 is RESULT_CANCELED, so leaving registration without a set result also finishes this
		// screen.
		switch (resultCode) {
			case 0:
				finish();
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.registerBtn:
			onRegisterBtn();
			break;
		// Falls through to default, which only breaks, so nothing else runs after the login
		// attempt.
		case R.id.loginBtn:
			onLoginBtnClick();
		default:
			break;
		}
	}

	protected void onRegisterBtn(){
		Intent intent = new Intent();
		intent.setClass(this, LHRegisterActivity.class);
		startActivityForResult(intent, 0);
	}

	/**
	 * The account is checked first, so with both fields empty only the username message shows.
	 */
	protected void onLoginBtnClick(){
		String account = accountEdit.getText().toString();
		String pw = passwordEdit.getText().toString();
		if (TextUtils.isEmpty(account)) {
			Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(pw)){
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
		}else{
			doLogin(account, pw);
		}
	}

	@Override
	protected void onDestroy() {
		setResult(RESULT_OK);
		super.onDestroy();
	}
}
