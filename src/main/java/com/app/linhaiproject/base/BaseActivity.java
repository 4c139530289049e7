/*
 * Base activity that gives subclasses one loading dialog (created on first use), short toasts and
 * an alert with a single OK button.
 */
package com.app.linhaiproject.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

/**
 * 所有Activity的基类：加载框、短提示、对话框
 */
public class BaseActivity extends FragmentActivity {

	private ProgressDialog loadingDialog;

	/** 显示加载框（首次调用时创建） */
	public void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage("加载中...");
		}
		// Skipped when the dialog is already showing or the activity is finishing, because a
		// dialog shown on a finishing activity can fail with a window error.
		if (!loadingDialog.isShowing() && !isFinishing()) {
			loadingDialog.show();
		}
	}

	/** 关闭加载框 */
	public void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public void showShortToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void alert(String msg) {
		new AlertDialog.Builder(this).setMessage(msg).setPositiveButton("确定", null).show();
	}
}
