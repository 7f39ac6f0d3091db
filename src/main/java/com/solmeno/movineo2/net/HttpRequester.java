package com.solmeno.movineo2.net;

import com.solmeno.movineo2.util.UserAgent;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Posts a UTF-8 form and gives the response body.
 */
public final class HttpRequester {
	/**
	 * Throws when the request fails or the server answers with a status of 300 or above.
	 */
	public String post(List<NameValuePair> params, String url) throws Exception {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpPost post = new HttpPost(url);
			post.setHeader("User-Agent", UserAgent.get());
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			return client.execute(post, new BasicResponseHandler());
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
