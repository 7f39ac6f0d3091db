/*
 * Posts a country code to the rates web service and delivers the parsed result to a single
 * listener. fetchRates starts a FetchRatesThread, which calls requestRates on that thread.
 * requestRates wraps postForm, and postForm builds a fresh HTTP client for each call and shuts its
 * connection manager down afterwards. The handler is what the thread uses to show a toast when no
 * reply arrives.
 */
package com.solmeno.movineo2.features.rates;

import android.content.Context;
import android.os.Handler;

import com.solmeno.movineo2.util.UserAgent;
import com.jalvatra.util.Logger;

import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.jivesoftware.smack.util.Base64;

public final class RatesFetcher
{
	Context context;
	
	RatesListener listener;
	
	/**
	 * Built during field initialisation, so it binds to the Looper of the thread constructing the
	 * fetcher; that thread must have a Looper or the Handler constructor throws.
	 */
	Handler handler = new RatesHandler(this);
	
	public RatesFetcher(final Context context)
	{
		this.context = context;
	}
	
	public final void setListener(final RatesListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * Every call starts its own thread, so overlapping calls each notify the listener separately,
	 * in no fixed order.
	 */
	public final void fetchRates(final String countryCode)
	{
		FetchRatesThread thread = new FetchRatesThread(this, countryCode);
		thread.start();
	}

	final String requestRates(final String countryCode)
	{
		String response = null;
		String urlRates = "https://api.example/rates.ashx";
		List<NameValuePair> postForm = new ArrayList<NameValuePair>(1);
		// The form carries one field, "cc", holding the country code.
		postForm.add(new BasicNameValuePair("cc", countryCode));

		try
		{
			// Any exception is logged and turned into a null result, which the fetch thread treats
			// as no connection.
			response = postForm(postForm, urlRates);
		}
		catch ( Exception ex )
		{
			Logger.info( "Error requesting rates " , ex );
		}
		
		return response;
	}

	/**
	 * Returns the response body text, or null if building or sending the request fails.
	 */
	private static String postForm(List<NameValuePair> params, String url) {
		String txt = null;

		ResponseHandler<String> responseHandler;
		HttpClient httpclient;

		HttpPost http = null;
		responseHandler = new BasicResponseHandler();
		try {
			http = new HttpPost(url);
		} catch (Exception e) {
			Logger.debug(e);
		}

		httpclient = RatesFetcher.createHttpClient();
		if (http != null) {
			// Every request carries a Basic Authorization header and the app's user agent.
			http.setHeader("Authorization", "Basic " + Base64.encodeBytes("API_USER:API_PASSWORD".getBytes()));
			http.setHeader("User-Agent", UserAgent.get());

			try {
				// The form is URL-encoded as UTF-8; if that fails, the request is still sent,
				// without a body.
				http.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			try {
				// BasicResponseHandler returns the body for 2xx replies and throws
				// HttpResponseException for status 300 and above; txt then stays null.
				txt =  httpclient.execute(http, responseHandler);
			} catch (HttpResponseException e) {
				e.printStackTrace();
			} catch (Exception e) {
				Logger.debug(e);
			}
		}
		// Runs whether or not the request succeeded, releasing this one-off client's connections.
		httpclient.getConnectionManager().shutdown();
		return txt;
	}

	/**
	 * Builds a client for HTTP/1.1 with UTF-8 content. It registers plain http on port 80 and
	 * https on port 443, with pooled connections from a thread-safe manager.
	 */
	private static HttpClient createHttpClient () {
		DefaultHttpClient client = null;
	
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);

			SSLSocketFactory sslFactory = SSLSocketFactory.getSocketFactory();
			sslFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);	

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register((new Scheme("https", sslFactory, 443)));
			
			ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, registry);

			client = new DefaultHttpClient(ccm, params);
		}
		catch (Exception e)
		{
			// If any setup step throws, a default client is returned instead, so callers always
			// get a client.
			client = new DefaultHttpClient();
		}
		
		return client;
	}
}
