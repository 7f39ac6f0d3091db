/*
 * Sends one form POST per call, using a client that is built and shut down within that call, so no
 * connection or cookie carries over between calls. Parameters go out URL-encoded in UTF-8 with the
 * app's User-Agent, and the response body comes back as a String.
 */
package com.solmeno.movineo2.net;

import com.solmeno.movineo2.util.UserAgent;

import java.util.List;

import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * Posts a UTF-8 form and gives the response body.
 */
public final class HttpRequester {
	/**
	 * Throws when the request fails or the server answers with a status of 300 or above.
	 */
	public String post(List<NameValuePair> params, String url) throws Exception {
		HttpParams httpParams = new BasicHttpParams();
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		// Uses a ThreadSafeClientConnManager over a registry holding only http on port 80 and
		// https on port 443, so a url with any other scheme fails.
		DefaultHttpClient client = new DefaultHttpClient(new ThreadSafeClientConnManager(httpParams, registry), httpParams);
		try {
			HttpPost post = new HttpPost(url);
			post.setHeader("User-Agent", UserAgent.get());
			// Encodes the form as application/x-www-form-urlencoded: the pairs login=ab and pin="1
			// 2" become "login=ab&pin=1+2".
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			return client.execute(post, new BasicResponseHandler());
		} finally {
			// Runs whether execute returns or throws, and releases the connection manager made for
			// this call.
			client.getConnectionManager().shutdown();
		}
	}
}
