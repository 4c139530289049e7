/*
 * Registers a new account: the form fields are checked on the main thread, then the lh_register
 * request runs on a worker thread and its Response is posted to a Handler. On ecode 0 the returned
 * JSON becomes an LHUserDomain that is stored through LHUserDao before the screen closes with
 * result 0. Otherwise the server's emsg is shown in a toast.
 */
package com.app.linhaiproject;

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

public class LHRegisterActivity extends BaseActivity implements View.OnClickListener {
	EditText account;
	EditText password;
	EditText email;
	EditText ensurepassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lhregister);
		account = (EditText) findViewById(R.id.account);
		password = (EditText) findViewById(R.id.password);
		ensurepassword = (EditText) findViewById(R.id.ensurepassword);
		email = (EditText) findViewById(R.id.email);
		findViewById(R.id.registerBtn).setOnClickListener(this);
		findViewById(R.id.backBtn).setOnClickListener(this);
	}

	protected void onRegisterBtnClick() {
		String accountText = account.getText().toString();
		String pwText = password.getText().toString();
		String pwAgainText = ensurepassword.getText().toString();
		String emailText = email.getText().toString();
		// Checks stop at the first failure, so only one toast shows; the two passwords are
		// compared only once every field is non-empty.
		if (TextUtils.isEmpty(accountText)) {
			Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(pwText)) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(pwAgainText)) {
			Toast.makeText(this, "请确认密码", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(emailText)) {
			Toast.makeText(this, "邮箱不能为空", Toast.LENGTH_SHORT).show();
		} else if (!pwAgainText.equals(pwText)) {
			Toast.makeText(this, "两次密码不同", Toast.LENGTH_SHORT).show();
		} else {
			doRegister(accountText, pwText, emailText);
		}

	}

	protected void doRegister(final String accountText, final String pwText, final String emailText) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Account and password are sent Base64-encoded from their platform-default-charset
				// bytes, with NO_WRAP keeping each on one line; the email goes as typed.
				String accountBase64 = Base64.encodeToString(accountText.getBytes(), Base64.NO_WRAP);
				String pwBase64 = Base64.encodeToString(pwText.getBytes(), Base64.NO_WRAP);
				Response response = Requests.lh_register.executeGet("account", accountBase64, "email", emailText,
						"passwd", pwBase64);
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", response);
				msg.setData(bundle);
				handler.sendMessage(msg);

			}
		}).start();
	}

	/**
	 * Bound to the main thread's looper so the success and error paths can touch the UI; the
	 * Response arrives in the bundle under "data".
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			Response response = (Response) msg.getData().get("data");
			switch (response.ecode) {
			case 0:
				// 如果成功,返回数据JSONObject
				JSONObject jsonObject = response.jsonDate;// json转实体
				LHUserDomain lhUserDomain = JSONUtil.toBean(jsonObject, LHUserDomain.class);
				showSuccess(lhUserDomain);
				return;
			default:
				showError(response.emsg);
				return;
			}
		};
	};

	protected void showError(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	protected void showSuccess(LHUserDomain lhUserDomain) {
		// Stores the returned user locally, then reports result 0 to the starting activity and
		// closes.
		LHUserDao.insertUser(lhUserDomain);
		setResult(0);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.registerBtn:
			onRegisterBtnClick();
			break;
		default:
			break;
		}
	}
}
