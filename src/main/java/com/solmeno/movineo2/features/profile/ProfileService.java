/*
 * Reads and writes the account profile on the server through HTTPS form posts, and keeps a little
 * profile data on the device. Each request starts its form with the stored login and language and
 * passes it to postRequest. postRequest builds a new client for that call, adds Authorization and
 * User-Agent headers, posts the form as UTF-8, and returns the body text, or null on any failure.
 * getProfile URL-decodes that body and parses it as JSON, while setProfile and updateProfileEmail
 * read it as an integer code. The profile email is also saved to local settings, and the avatar is
 * loaded from a file.
 */
package com.solmeno.movineo2.features.profile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solmeno.movineo2.VippieApplication;
import com.solmeno.movineo2.util.UserAgent;
import com.solmeno.movineo2.settings.SettingsEditor;
import com.jalvatra.settings.Settings;
import com.jalvatra.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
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
import org.apache.http.protocol.HTTP;
import org.jivesoftware.smack.util.Base64;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that read and write the account profile through HTTP form posts. Every request
 * carries the login as "l" and the language as "p".
 */
public final class ProfileService {
	
    /**
     * Formats birth dates as year-month-day, e.g. 7 March 1985 becomes 1985-03-07.
     */
    private static final DateFormat birthDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    
    /**
     * Returns null when the request fails, returns no body, or the decoded text is not valid JSON;
     * exceptions are printed, not rethrown.
     */
    public static JSONObject getProfile() {

		JSONObject result = null;
		try {
			String profileJson = requestProfile();
			
			if (profileJson != null) {
				// URL decoding turns '+' into a space and %XX sequences into characters; a
				// malformed escape throws IllegalArgumentException, which the second catch turns
				// into a null result.
				profileJson = URLDecoder.decode(profileJson, "UTF-8");
				result = new JSONObject(profileJson);
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
    
	/**
	 * Sends every profile field in one form and returns the server's integer reply; a failed post
	 * gives a null body, parseInt then throws, and the result stays 0.
	 */
	public static int setProfile(UserProfile profile) {
		int res = 0;
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(11);
        final Settings settings = VippieApplication.getSettings();
		params.add(new BasicNameValuePair("l", settings.getLogin()));
        params.add(new BasicNameValuePair("p", settings.getLanguage()));

        params.add(new BasicNameValuePair("fn", profile.getFirstName()));
        params.add(new BasicNameValuePair("ln", profile.getLastName()));
        params.add(new BasicNameValuePair("em", profile.getEmail()));
        params.add(new BasicNameValuePair("co", profile.getCountry()));
        params.add(new BasicNameValuePair("ci", profile.getCity()));
        params.add(new BasicNameValuePair("sx", profile.getSex()));
        params.add(new BasicNameValuePair("tz", String.valueOf(profile.getTimeZone())));
        /* 1900-01-01 stands for an unset birth date */
        if (!profile.getBirthDateText().equals("1900-01-01")) {
	        // Only a real date is formatted here, e.g. bd=1985-03-07; the sentinel test reads the
	        // text form, but the sent value comes from getBirthDate.
	        final String date = birthDateFormat.format(profile.getBirthDate());
	        params.add(new BasicNameValuePair("bd", date));
        }
        else
        	params.add(new BasicNameValuePair("bd", "NULL"));
        // Sends "1" when enabled, otherwise the text of UserProfile.spDisabledValue; getSpEnabled
        // must not return null, or unboxing throws outside the try.
        params.add(new BasicNameValuePair("sp", profile.getSpEnabled().booleanValue() ? String.valueOf(1) : String.valueOf(UserProfile.spDisabledValue)));
        Logger.debug("MyProfileManager setProfile: " + params.toString());
        try {
			String result = postRequest(params, "https://api.provider.example/pd.ashx");
	        res = Integer.parseInt(result);
	        Logger.debug("response from setProfile from userProfile: " + res);
        }
        catch (Exception e) {
        	Logger.error(e);
        }
        return res;
	}

    /**
     * Saves profile email address.
     * 
     * @param email
     *            Contact email.
     */
    public static void saveProfileEmail(final String email) {
    	final SettingsEditor settings = VippieApplication.getSettings().getEditor();
        // Stored only on the device under my_profile_email and persisted by save;
        // updateProfileEmail is the call that sends it.
        settings.getEntry("my_profile_email").setValue(email);
        settings.save();
    }
    
    /**
     * Sends profile email address to the server.
     * 
     * @param email
     *            Contact email.
     * @return server response code, or 0 on failure.
     */
    public static int updateProfileEmail(final String email) {
    	int res = 0;
    	List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(5);
        final Settings settings = VippieApplication.getSettings();
		params.add(new BasicNameValuePair("l", settings.getLogin()));
        params.add(new BasicNameValuePair("p", settings.getLanguage()));
        // Only the email goes with login and language, to the same endpoint setProfile posts its
        // full form to.
        params.add(new BasicNameValuePair("em", email));	
        
        try {
			String result = postRequest(params, "https://api.provider.example/pd.ashx");
	        res = Integer.parseInt(result);
	        Logger.debug("response from setProfile: " + res);
        }
        catch (Exception e) {
        	Logger.error(e);
        }
        return res;
    }
    
	/**
	 * Returns the raw body for getProfile to decode, or null; postRequest already catches its own
	 * failures.
	 */
	private static String requestProfile() {

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(2);

		final Settings settings = VippieApplication.getSettings();
		params.add(new BasicNameValuePair("l", settings.getLogin()));
		params.add(new BasicNameValuePair("p", settings.getLanguage()));
		
		String result = null;
        try {
			result = postRequest(params, "https://api.provider.example/profile.ashx");
			Logger.debug("response from Request profile: " + result);
        }
        catch (Exception e) {
        	Logger.error(e);
        }
        return result;
    }
	/**
	 * Unlike the other requests, the caller gets the unparsed body, or null, and errors from
	 * reading settings are not caught here.
	 */
	public static String lookupUsername(final String username) {

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(3);

		final Settings settings = VippieApplication.getSettings();
		params.add(new BasicNameValuePair("l", settings.getLogin()));
		params.add(new BasicNameValuePair("p", settings.getLanguage()));
		params.add(new BasicNameValuePair("un", username));
		String result = postRequest(params, "https://api.provider.example/un.ashx");

		return result;
	}
	/**
	 * Returns the response body, or null when the URL cannot be parsed or execute throws;
	 * BasicResponseHandler throws HttpResponseException for statuses of 300 and above, so those
	 * also give null.
	 */
	private static String postRequest(final List params, final String url) {

		String result = null;
		HttpPost httpPost = null;

		final BasicResponseHandler responseHandler = new BasicResponseHandler();

		try {
            httpPost = new HttpPost(url);
        } catch (final Exception e) {
            Logger.error(e);
        }
		
		// A new client and connection manager are made for every request and shut down before
		// returning, so no connection is reused between calls.
		final HttpClient httpClient = createHttpClient();

		// If the HttpPost could not be built, the client is still created and shut down, and null
		// is returned.
		if (httpPost != null) {
			String user = "and";
			String password = "PASSWORD_PLACEHOLDER";
			String authHeader = user + ":" + password;
			String encodedAuthHeader = Base64.encodeBytes(authHeader.getBytes());
			httpPost.setHeader("Authorization", "Basic " + encodedAuthHeader);
			httpPost.setHeader("User-Agent", UserAgent.get());
			 try {
	                // The pairs are sent as a form-urlencoded UTF-8 body; if encoding fails, the
	                // post is still sent, without a body.
	                httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
	            } catch (UnsupportedEncodingException e) {
	                e.printStackTrace();
	            }
			try {
				result = httpClient.execute(httpPost, responseHandler);
			} catch (HttpResponseException e) {
				e.printStackTrace();
			} catch (final Exception e) {
				Logger.error(e);
			}
		}
		httpClient.getConnectionManager().shutdown();
		return result;
	}
	
	/**
	 * Sets up HTTP/1.1 with UTF-8 content, plus a thread-safe connection manager for http on 80
	 * and https on 443 using the default SSL factory. If any step throws, a DefaultHttpClient with
	 * default settings is returned, so the result is never null.
	 */
	private static HttpClient createHttpClient() {
		HttpClient httpClient = null;
		try {
			SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
			HttpParams httpParams = new BasicHttpParams();
			org.apache.http.params.HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
			org.apache.http.params.HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);			
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
			ClientConnectionManager connectionManager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
			httpClient = new DefaultHttpClient(connectionManager, httpParams);
			
		} catch (Exception e) {
			httpClient = new DefaultHttpClient();
		}
		return httpClient;
	}
	
	/**
	 * Inserts both values with no escaping, e.g. ("a", "hi") gives <alc>a</alc><text>hi</text>; a
	 * '<' or '&' in the input passes through unchanged.
	 */
	public static String buildXmlMessage(final String alc, final String text) {
        return String.format("<alc>%s</alc><text>%s</text>", alc, text);
    }
	
	public static Bitmap loadAvatar() {
		Settings settings = VippieApplication.getSettings();
		
		 // The login is prefixed directly to the file name. For example, login "h" gives
		 // /sdcard/Vippie/avatars/hav.jpg.
		 String filePath = "/sdcard/Vippie/avatars/" + settings.getLogin() + "av.jpg";
		
		 // decodeFile returns null when the file is missing or cannot be decoded, so callers get
		 // null when there is no avatar.
		 return BitmapFactory.decodeFile(filePath);
	}
}
