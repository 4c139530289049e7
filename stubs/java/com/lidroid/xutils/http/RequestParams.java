// Stand-in for xUtils 2's RequestParams: body parameters sent as multipart/form-data (httpmime).
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;

public class RequestParams {
	private final Map<String, File> files = new LinkedHashMap<String, File>();

	public void addBodyParameter(String key, File file) {
		files.put(key, file);
	}

	public HttpEntity getEntity() {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		for (Map.Entry<String, File> e : files.entrySet())
			builder.addBinaryBody(e.getKey(), e.getValue());
		return builder.build();
	}
}
