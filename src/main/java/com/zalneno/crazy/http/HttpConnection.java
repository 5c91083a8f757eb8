/*
 * Blocking GET that returns the body as a UTF-8 string, or null on any failure. HTTP error
 * statuses also give null because getInputStream throws for them, and Android requires the call to
 * run off the main thread.
 */
package com.zalneno.crazy.http;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

public class HttpConnection {

	private static final String TAG = "HttpConnection.java";

	/**
	 * Milliseconds, applied to both the connect and the read timeout.
	 */
	private static final int TimeOut = 15000;

	/**
	 * GET 请求，params 作为查询串
	 * 
	 * @return UTF-8 的返回内容，失败时为 null
	 */
	public static String httpGet(String url, List<NameValuePair> params) {
		HttpURLConnection conn = null;
		try {
			if (params != null && params.size() > 0) {
				StringBuilder query = new StringBuilder();
				for (NameValuePair p : params) {
					// The first pair opens with "?" and the rest join with "&". A null value
					// leaves a bare name, so (a,"1"),(b,null) gives "?a=1&b".
					query.append(query.length() == 0 ? "?" : "&").append(URLEncoder.encode(p.getName(), "UTF-8"));
					if (p.getValue() != null) {
						query.append("=").append(URLEncoder.encode(p.getValue(), "UTF-8"));
					}
				}
				url += query;
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TimeOut);
			conn.setReadTimeout(TimeOut);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buff = new byte[4096];
			int len;
			while ((len = in.read(buff)) != -1) {
				out.write(buff, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			Log.e(TAG, "httpGet " + url + " >>> " + e);
			return null;
		} finally {
			// 读取中断时也关掉连接
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
