/*
 * Stand-in for xUtils (no registry serves it): a small working replacement with only the members
 * this app calls. send() makes a real HTTP request with HttpURLConnection on a background thread
 * and calls back on the main looper: onLoading, then onSuccess or onFailure.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	/**
	 * Returns nothing, unlike xUtils, whose send returns an HttpHandler that can cancel the
	 * request.
	 */
	public void send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final String result = request(method, url, params == null ? new RequestParams() : params);
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							// onLoading comes once, after the whole answer is read, with total and
							// current both its length in characters, whereas xUtils reports byte
							// progress as data arrives.
							callBack.onLoading(result.length(), result.length(), false);
							callBack.onSuccess(new ResponseInfo<String>(result));
						}
					});
				} catch (final HttpException e) {
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, e.getMessage());
						}
					});
				}
			}
		}).start();
	}

	private static String request(HttpMethod method, String url, RequestParams params) throws HttpException {
		String query = params.getQueryString();
		if (query.length() > 0) {
			url += (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(escape(url)).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod(method.name());
			if (method == HttpMethod.POST) {
				byte[] body = params.getBody();
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", params.getContentType());
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int status = conn.getResponseCode();
			if (status >= 300) {
				throw new HttpException(status, conn.getResponseMessage());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			for (int n; (n = in.read(chunk)) != -1;) {
				buf.write(chunk, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} catch (IOException e) {
			throw new HttpException(0, e.toString());
		}
	}

	/** Percent-encodes the spaces and non-ASCII characters a caller left in the URL. */
	private static String escape(String url) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes("UTF-8")) {
			if (b <= ' ' || b >= 127) {
				sb.append(String.format("%%%02X", b & 0xff));
			} else {
				sb.append((char) b);
			}
		}
		return sb.toString();
	}
}
