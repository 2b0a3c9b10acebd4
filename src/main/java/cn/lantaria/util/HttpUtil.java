/*
 * Sends form-encoded POST requests and returns the reply body as text, turning any exception or
 * non-2xx status into null. post builds the body from name/value pairs, and queryStringForPost
 * splits a ready URL at its first '?'. Both end in send, which opens a fresh connection per call,
 * so calls share no state.
 */
package cn.lantaria.util;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Form POSTs over HttpURLConnection. Every method returns the reply body, or null on failure.
 */
public class HttpUtil {

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 60000;

	/** POSTs the pairs as a UTF-8 form (an empty body for null). */
	public static String post(String url, List<NameValuePair> params) {
		return post(url, params, "UTF-8");
	}

	public static String post(String url, List<NameValuePair> params, String charset) {
		try {
			StringBuilder body = new StringBuilder();
			if (params != null) {
				for (NameValuePair p : params) {
					if (body.length() > 0) {
						body.append('&');
					}
					// A null value still writes its name. For example (a,"x y") and (b,null) give
					// "a=x+y&b=".
					body.append(URLEncoder.encode(p.getName(), charset)).append('=');
					if (p.getValue() != null) {
						body.append(URLEncoder.encode(p.getValue(), charset));
					}
				}
			}
			return send(url, body.toString(), charset);
		} catch (Exception e) {
			return null;
		}
	}

	/** POSTs the URL's query part as the body to the URL without it. */
	public static String queryStringForPost(String url) {
		if (url == null) {
			return null;
		}
		int q = url.indexOf('?');
		if (q < 0) {
			return send(url, "", "UTF-8");
		}
		// The query is sent as it stands, not re-encoded, so it must already be form-encoded.
		return send(url.substring(0, q), url.substring(q + 1), "UTF-8");
	}

	private static String send(String url, String body, String charset) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
			byte[] data = body.getBytes(charset);
			// The exact byte length is sent up front, so the body goes with a Content-Length
			// header instead of in chunks.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			// 200 or 204 pass; 404 or 500 give null without reading the error body.
			if (conn.getResponseCode() / 100 != 2) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			int n;
			while ((n = in.read(b)) > 0) {
				buf.write(b, 0, n);
			}
			in.close();
			// The reply is decoded with the request's charset, whatever the response header says.
			return new String(buf.toByteArray(), charset);
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
