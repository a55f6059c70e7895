package com.alnorel.wordfindlib;

import android.content.Context;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Blocking HTTP calls to the game server over HttpClient; https goes through TlsSocketFactory.
 * Each call uses its own client, so calls from several threads do not share a connection.
 */
public class NetworkHelper {
	static final int CONNECTION_TIMEOUT = 10000;
	static final int SOCKET_TIMEOUT = 15000;

	private static DefaultHttpClient createClient() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT);
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", new TlsSocketFactory(), 443));
		return new DefaultHttpClient(new SingleClientConnManager(params, registry), params);
	}

	/**
	 * Sends the request and returns the body as UTF-8 text. A status outside 2xx throws
	 * ClientProtocolException; timeouts surface as ConnectTimeoutException or
	 * SocketTimeoutException.
	 */
	private static String execute(HttpUriRequest request) throws IOException {
		DefaultHttpClient client = createClient();
		try {
			HttpResponse response = client.execute(request);
			int status = response.getStatusLine().getStatusCode();
			String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
			if (status < 200 || status >= 300)
				throw new ClientProtocolException("HTTP " + status + " from " + request.getURI());
			return body;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * Posts json as application/json and parses the reply as a JSON object; a reply that is not
	 * one becomes an IOException.
	 */
	public static JSONObject postJson(Context ctx, String url, String json) throws IOException {
		HttpPost post = new HttpPost(url);
		post.setHeader("Content-Type", "application/json");
		post.setEntity(new StringEntity(json, "UTF-8"));
		String body = execute(post);
		try {
			return new JSONObject(body);
		} catch (JSONException e) {
			throw new IOException("Reply is not a JSON object: " + e.getMessage());
		}
	}

	/**
	 * Gets url and returns its body as UTF-8 text.
	 */
	public static String fetchString(Context ctx, String url) throws IOException {
		return execute(new HttpGet(url));
	}
}
