/*
 * Settings screen with a back button and a log-out button. Log-out deletes the stored user and
 * then finishes with RESULT_OK, so the screen that opened it can react.
 */
package com.app.linhaiproject;

import android.os.Bundle;
import android.view.View;

import com.app.linhaiproject.base.BaseActivity;
import com.app.linhaiproject.dao.LHUserDao;

/**
 * 个人主页-->设置
 */
public class LHSettingsActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lhsettings);
		findViewById(R.id.backBtn).setOnClickListener(this);
		findViewById(R.id.loginOut).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.loginOut:
			// 退出登录，返回个人主页（其 onResume 会显示登录入口）
			LHUserDao.deleteUser();
			// RESULT_OK tells the opening screen that the user logged out. Back finishes without
			// setting a result, so the caller gets RESULT_CANCELED instead.
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}
}
