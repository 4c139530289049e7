// Stand-in for xUtils 2's ResponseStream: the body of a finished response.
package com.lidroid.xutils.http;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

public class ResponseStream extends ByteArrayInputStream {
	public ResponseStream(byte[] body) {
		super(body);
	}

	/** The whole body as UTF-8. */
	public String readString() {
		return new String(buf, 0, count, StandardCharsets.UTF_8);
	}
}
