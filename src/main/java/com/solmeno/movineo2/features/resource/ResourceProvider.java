/*
 * Fetches a localized resource text by key from the resource service over HTTPS POST.
 * fetchResource starts a ResourceThread, which calls the static requestResource and passes its
 * result to the listener field. requestResource builds a fresh client and sends the key as form
 * field k, with Authorization, Accept-Language and User-Agent headers. It then extracts field t
 * from the JSON reply. Failures come back as an empty string rather than an exception.
 */
package com.solmeno.movineo2.features.resource;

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

public final class ResourceProvider {
	/**
	 * Resource provider 
	 * provides methods for communicating with the /res.ashx service.
	 */
    protected ResourceListener listener;

    public final void setListener(ResourceListener listener) {
        this.listener = listener;
    }

    /**
     * requests the resource for the given key and language
     * in the background; the result goes to the listener
     * @return always true
     */      
    public final boolean fetchResource(
            final String key, final String language) {
    	// Returns true before the request runs, so the value says nothing about success.
    	ResourceThread rt = new ResourceThread(
    			this, key, language);
    	rt.start();
        return true;
    }

	/**
	 * posts the resource key to the resource service
	 * @param k the resource key
	 * @param language sent as Accept-Language
	 * @return the resource text, or an empty string on failure
	 */
    final static String requestResource(String k,
            final String language) {
        Logger.info("Resource geter: get res for: " + k + " language: " + language);
        //
        Settings settings = VippieApplication.getSettings();
        // Every failure path below returns this empty string.
        String response = "";
        DefaultHttpClient client;
        List<NameValuePair> nameValuePairs = new ArrayList<
                NameValuePair>(1);
        nameValuePairs.add(new BasicNameValuePair("k", k));
        BasicResponseHandler responseHandler;
        HttpPost postRequest;
        //
        responseHandler = new BasicResponseHandler();
        try {
            postRequest = new HttpPost("https://api.provider.example/res.ashx");
        } catch ( Exception e ) {
            Logger.debug(e);
            return response;
        }

        // New client per call; the finally block shuts it down, even on the early returns from the
        // catch blocks.
        client = createHttpClient();

        try {
            // If UTF-8 encoding fails, the POST goes out without the key.
            postRequest.setEntity(new UrlEncodedFormEntity(
                    nameValuePairs, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Logger.info(
                    "Problem getting resource: ",
                    e);
        }
        // some authentication
        String auth = Base64.encodeBytes(String.format("%s:%s", 
        		settings.getLogin(), settings.getLanguage())
        		.getBytes());
        // Same credential scheme as the recommendation service: Base64 of the login and the
        // language setting joined by a colon. The caller's language goes separately in
        // Accept-Language.
        postRequest.setHeader("Authorization", "Basic " + auth);
        postRequest.setHeader("Accept-Language", language);
        postRequest.setHeader("User-Agent", UserAgent.get());

        try {
            // BasicResponseHandler throws HttpResponseException for statuses of 300 and above, and
            // both catch blocks return the empty string.
            response = client.execute( postRequest,
                    responseHandler );
            Logger.debug("response: " + response);
        } catch (HttpResponseException e) {
            Logger.error(e);
            return response;
        } catch ( Exception e) {
            Logger.debug(e);
            return response;
        } finally {
            client.getConnectionManager().shutdown();
        }

        // {"t":"Hello"} returns "Hello". A longer body that is not JSON or lacks t is returned
        // unchanged, since response still holds the raw body. Bodies of three characters or fewer
        // become empty.
        if (response.length() > 3) {
            try {

                final JSONObject json = new JSONObject(
                        response);
                response = json.getString(
                        "t");
            } catch (JSONException e) {
                Logger
                        .info(
                                "Problem parsing resource response: ",
                                e);
            }
        } else {
        	response = "";
        }
        return response;
    }
    
	/**
	 * creates a http client, required for processing posts 
	 */
	
	private static DefaultHttpClient createHttpClient() {
		// Same construction as in RecommendationProvider: HTTP/1.1, UTF-8, and ports 80 and 443
		// under a thread-safe connection manager, with a default client if any setup step throws.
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
}
