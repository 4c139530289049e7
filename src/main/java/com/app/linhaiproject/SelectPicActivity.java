/*
 * Lets the user take a photo or pick one from the gallery, turns it into a Bitmap and hands it
 * back as the "SELECT_IMAGE" extra with result code 100. onClick starts one of the two system
 * activities with its own request code, and onActivityResult uses that code to tell the sources
 * apart. A cancelled source returns silently and leaves this screen open; a picture that cannot be
 * read shows a toast instead.
 */
package com.app.linhaiproject;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.app.linhaiproject.base.BaseActivity;

import java.io.InputStream;

/**
 * 选择图片：拍照或从相册选取，以 resultCode 100 返回 "SELECT_IMAGE"
 */
public class SelectPicActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes that onActivityResult uses to know which source returned.
	 */
	private static final int TAKE_PIC = 1;
	private static final int PICK_PIC = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_pic);
		findViewById(R.id.takePicBtn).setOnClickListener(this);
		findViewById(R.id.selectlocalPicBtn).setOnClickListener(this);
		findViewById(R.id.cancleBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.takePicBtn:
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PIC);
			break;
		case R.id.selectlocalPicBtn:
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, PICK_PIC);
			break;
		case R.id.cancleBtn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or picker returns here without a toast, and the screen stays open for
		// another try.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		Bitmap bitmap = null;
		if (requestCode == TAKE_PIC && data.getExtras() != null) {
			// When the camera is started without an output URI, it returns only a small thumbnail
			// Bitmap in the "data" extra.
			bitmap = (Bitmap) data.getExtras().get("data");
		} else if (requestCode == PICK_PIC && data.getData() != null) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (bitmap != null) {
			Intent result = new Intent();
			result.putExtra("SELECT_IMAGE", bitmap);
			// The code is 100 rather than RESULT_OK, so callers must check for 100 to find the
			// picture.
			setResult(100, result);
			finish();
		} else {
			showShortToast("图片读取失败");
		}
	}
}
