/*
 * Shows the body of one stranger message, passed in as the serializable "mymsgdetail" extra, and
 * renders its text as HTML.
 */
package com.app.linhaiproject;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.app.linhaiproject.Entity.LhStrangermsEntity;
import com.app.linhaiproject.base.BaseActivity;

/**
 * 数据中心-->陌生人消息--->详情
 */
public class LhMyMessageDetailActivity extends BaseActivity implements View.OnClickListener{
	protected LhStrangermsEntity myMsgDetail;
	protected TextView content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		// 添加界面到屏幕
		setContentView(R.layout.lh_activity_mymsg_detail);
		content=(TextView) findViewById(R.id.content);
		findViewById(R.id.backBtn).setOnClickListener(this);
		myMsgDetail = (LhStrangermsEntity) getIntent().getSerializableExtra("mymsgdetail");
		// Without the extra, the content view keeps its layout text.
		if (myMsgDetail !=null) {
			showSuccess(myMsgDetail);
		}
	}

	private void showSuccess(LhStrangermsEntity mymsg) {
		// The message body can contain markup, which Html.fromHtml turns into styled text.
		content.setText(Html.fromHtml(mymsg.getMessage()));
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
}
