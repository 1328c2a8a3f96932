/*
 * Runs one form POST off the main thread and hands the answer back on it. Callers build a
 * name-value list, wrap it with a listener in a DoHttpRequest and pass that to ThreadPoolUtils.
 * run encodes the pairs, sends them to the URL after serverUrl rewrites the host, and reads the
 * whole body. It then posts the text to the main looper, or fail on any exception or non-200
 * status.
 */
package com.ixtalor.sdws.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Sends one request and hands the response text to the listener on the main thread, or the
 * literal "fail" when anything goes wrong. Type 1 is a UTF-8 form POST, the only kind used.
 */
public class DoHttpRequest implements Runnable {
	private String url;
	private List<BasicNameValuePair> postData;
	private CallbackListener listener;

	public interface CallbackListener {
		void callBack(String result);
	}

	public DoHttpRequest(int type, String url, List<BasicNameValuePair> postData, CallbackListener listener) {
		this.url = url;
		this.postData = postData;
		this.listener = listener;
	}

	/**
	 * The system property sdws.server (e.g. http://127.0.0.1:8090), when set, replaces the scheme
	 * and host of the URL.
	 */
	public static String serverUrl(String url) {
		// Read on every call, so setting the property at run time redirects every later request.
		String server = System.getProperty("sdws.server");
		if (server == null) {
			return url;
		}
		// The pattern removes the scheme and host only, so the path and query are kept and the
		// property value is put in front of them.
		return server + url.replaceFirst("^[a-z]+://[^/]+", "");
	}

	@Override
	public void run() {
		String result;
		try {
			StringBuilder body = new StringBuilder();
			for (BasicNameValuePair pair : postData) {
				if (body.length() > 0) {
					body.append('&');
				}
				// A null value is sent as empty; for example, a null customerID gives customerID=
				// in the body.
				String value = pair.getValue() == null ? "" : pair.getValue();
				body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value, "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Writing a request body makes HttpURLConnection send a POST.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Any status other than 200 is turned into an exception, so it ends in the fail path
			// below.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			result = bytes.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			result = "fail";
		}
		final String response = result;
		// Posting to the main looper lets every listener touch views directly.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.callBack(response);
			}
		});
	}
}
