/*
 * Talks to the recommendation service over HTTPS POST, running each request on a new background
 * thread. sendPhoneNumber validates a number and starts a RequestThread, while
 * fetchRecommendations starts a FetchThread that posts with no form fields. Both threads call the
 * shared static postRecommendation, which builds a fresh client, adds the Authorization and
 * User-Agent headers, and returns the body or an empty string. Results reach the listener field,
 * so setListener must be called before a response arrives, and every callback runs on the worker
 * thread.
 */
package com.solmeno.movineo2.features.recommendation;

import com.solmeno.movineo2.VippieApplication;
import com.solmeno.movineo2.util.UserAgent;
import com.jalvatra.settings.Settings;
import com.jalvatra.util.Logger;

import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpResponseException;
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
import org.apache.http.params.HttpProtocolParams;
import org.jivesoftware.smack.util.Base64;
import org.json.JSONException;
import org.json.JSONObject;

public final class RecommendationProvider {
	/**
	 * Recomendation provider 
	 * provides methods for communicating with the /reco.ashx service.
	 */
    protected RecommendationListener listener;

    public final void setListener(RecommendationListener listener) {
        this.listener = listener;
    }

    /**
     * sends the phone number to the recommendation service
     * if its length is valid
     */      
    public final void sendPhoneNumber(String phoneNumber) {

        // With t fixed to "pn", the first branch below decides validity and the value is posted as
        // t=pn.
        String t = "pn";

        boolean isValid = false;
        if ("pn".equals(t)) {
            // A null phoneNumber throws NullPointerException here. Accepted lengths are 7 to 15
            // inclusive: "1234567" is sent, while "123456" is dropped with no request and no
            // callback.
            int length = phoneNumber.length();
            isValid = length >= 7 && length <= 15;
        } else if ("un".equals(t)) {
            isValid = phoneNumber.length() >= 6
                    && phoneNumber.matches("^[a-zA-Z]+$");
        }

        if (isValid) {
            // Form fields t (type) and v (value). The thread posts them asynchronously and this
            // method returns at once.
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("t", t));
            nameValuePairs.add(new BasicNameValuePair("v", phoneNumber));
            RequestThread postJson = new RequestThread(this,
                    nameValuePairs, phoneNumber);
            postJson.start();
        }
    }
    
	/**
	 * posts the given pairs to the recommendation service
	 * @param nameValuePairs form fields, may be null
	 * @return the response body, or an empty string on failure
	 */
    final static String postRecommendation(
            List<NameValuePair> nameValuePairs) {

    	Settings settings = VippieApplication.getSettings();
    	// The empty string is the failure result, and callers treat any body of three characters
    	// or fewer as not JSON.
    	String response = "";
    	DefaultHttpClient client;
    	BasicResponseHandler responseHandler;
    	HttpPost postRequest;
    	//
    	responseHandler = new BasicResponseHandler();
    	try {
    		postRequest = new HttpPost("https://api.provider.example/reco.ashx");
    	} catch ( Exception e ) {
    		Logger.debug(e);
    		return response;
    	}

    	// A new client per call; its connection manager is shut down in the finally block below,
    	// so nothing is reused between requests.
    	client = createHttpClient();

    	// FetchThread passes null, which gives a POST with no body.
    	if (nameValuePairs != null) {
    		try {
    			// If UTF-8 encoding fails, the request is still sent, but without a body.
    			postRequest.setEntity(new UrlEncodedFormEntity(
    					nameValuePairs, "UTF-8"));
    		} catch (UnsupportedEncodingException e) {
    			Logger.info(
    					"Problem getting resource: ",
    					e);
    		}
    	}
    	// some authentication
    	String auth = Base64.encodeBytes(String.format("%s:%s", 
    			settings.getLogin(),  settings.getLanguage())
    			.getBytes());
    	// The Basic credential is the Base64 of the login and the language setting joined by a
    	// colon; for example, login 100 and language en encode "100:en".
    	postRequest.setHeader("Authorization", "Basic " + auth);
    	postRequest.setHeader("User-Agent", UserAgent.get());

    	try {
    		// BasicResponseHandler returns the body for statuses below 300 and throws
    		// HttpResponseException otherwise. That exception, or any I/O error, leaves response
    		// empty.
    		response = client.execute( postRequest,
    				responseHandler );
    		Logger.debug("response: " + response);
    	} catch (HttpResponseException e) {
    		Logger.error(e);
    	} catch ( Exception e) {
    		Logger.debug(e);
    	} finally {
    		client.getConnectionManager().shutdown();
    	}
    	return response;
    }

    /**
     * creates a http client, required for processing posts 
     */
	
private static DefaultHttpClient createHttpClient() {
	// Builds an HTTP/1.1 client with UTF-8 content charset, registering http on port 80 and https
	// on 443 with the default SSL socket factory and the browser-compatible hostname verifier,
	// behind a thread-safe connection manager. Any exception during setup falls back to a default
	// DefaultHttpClient, so the method never returns null.
	DefaultHttpClient client;
	try { 
		// if anything happen create a basic http client 
		KeyStore trustKeyStore = KeyStore.getInstance(KeyStore
				.getDefaultType());
		trustKeyStore.load(null, null);

		SSLSocketFactory socketFactory = SSLSocketFactory
				.getSocketFactory();
		socketFactory
				.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

		BasicHttpParams params = new BasicHttpParams();

		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");

		SchemeRegistry schemeReg = new SchemeRegistry();
		schemeReg.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeReg.register(new Scheme("https", socketFactory,
				443));
		ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(
				params, schemeReg);

		client = new DefaultHttpClient(ccm, params);
	} catch (Exception e) {
		client = new DefaultHttpClient();
	}
	return client;
}

    /**
     * sends a request for recommendations
     */
    public final void fetchRecommendations() {
    	// Returns immediately; the response arrives through dispatchResponse on the new thread.
    	FetchThread fi = new FetchThread(this); 
    	fi.start();
    }

    /**
     * processes the incoming response:
     * reads type and value from the json
     * and passes them to the listener.
     * @param response
     */
    protected final void dispatchResponse(String response) {
        // Bodies of three characters or fewer, including the empty failure result, are ignored
        // without a callback. Otherwise the body must be a JSON object with fields t and v:
        // {"t":"pn","v":"123"} calls onEntry("pn", "123"), while a missing field is logged and
        // nothing is dispatched.
        if (response.length() > 3) {
            try {
                JSONObject json = new JSONObject(response
                        );
                String t = json.getString("t");
                String v = json.getString("v");

                listener.onEntry(t, v);

            } catch (JSONException e) {
                Logger
                        .info(
                                "Problem parsing recomenderSet response: ",
                                e);
            }
        }
    }
}
