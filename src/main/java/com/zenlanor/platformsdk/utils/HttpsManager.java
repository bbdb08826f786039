/*
 * Fetches a URL synchronously with HttpURLConnection and returns the body as trimmed UTF-8 text;
 * the calling thread can block up to the timeout for connect and again for reads.
 */
package com.zenlanor.platformsdk.utils;

import com.zenlanor.platformsdk.PassportLib;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 同步 GET，返回响应正文（在工作线程中调用） */
public class HttpsManager {

	public String getHttps(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(PassportLib.timeout);
		connection.setReadTimeout(PassportLib.timeout);
		try {
			// Any final status other than 200, including 204, throws, with the code in the
			// message.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("服务器异常(" + connection.getResponseCode() + ")，请稍后重试");
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8").trim();
		} finally {
			connection.disconnect();
		}
	}
}
