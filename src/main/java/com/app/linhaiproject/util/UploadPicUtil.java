package com.app.linhaiproject.util;

import android.graphics.Bitmap;

import com.app.linhaiproject.Entity.UpLoadPicEntity;
import com.app.linhaiproject.bean.Response;
import com.app.linhaiproject.common.MyApplication;
import com.leaf.library.util.JSONUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * 上传图片：params 为附加的 key, value（如 uid, fid）
 */
public class UploadPicUtil {

	private Object[] params;

	public UploadPicUtil(Object... params) {
		this.params = params;
	}

	/**
	 * Runs the request on the calling thread. Returns null when the server refuses the picture.
	 */
	public UpLoadPicEntity uploadPic(Bitmap bitmap, String type) throws IOException {
		File file = File.createTempFile("upload", ".jpg", MyApplication.getInstance().getCacheDir());
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
		// HttpUtil sends "file" in the body and the other params in the URL
		Object[] all = Arrays.copyOf(params, params.length + 4);
		all[params.length] = "type";
		all[params.length + 1] = type;
		all[params.length + 2] = "file";
		all[params.length + 3] = file.getAbsolutePath();
		Response response = HttpUtil.PostPicResponse("upload", false, all);
		file.delete();
		return response.ecode == 0 ? JSONUtil.toBean(response.jsonDate, UpLoadPicEntity.class) : null;
	}
}
