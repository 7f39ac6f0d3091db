package com.solmeno.movineo2.registration;

import com.solmeno.movineo2.net.HttpRequester;
import com.jalvatra.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the state of the SMS registration on the server.
 */
public final class SmsStateCheck
    {
    /** A callback interface for this class */
    private StateCheckListener listener;
    
	/** @param listener Receives the checked state
	**/
    public SmsStateCheck(final StateCheckListener listener)
	    {
		this.listener = listener;
	    }
    
	/** Sends the udid to the state service and reports the returned state to the <code>listener</code>. */
	public final void check(final String udid)
	    {
		// The only field sent is the udid; the server finds the registration by device, not by
		// number.
		final List<NameValuePair> postdata = new ArrayList<NameValuePair>(1);
		postdata.add(new BasicNameValuePair("udid", udid));
		
		String response = "";
    	final HttpRequester requester = new HttpRequester();
		try 
			{
			response = requester.post(postdata, "https://registration.example/ds.ashx");
			}
		catch(Exception e)
			{
			/* request failed */
			Logger.error("Error sending registration state check request ", e);
			// Code -1 reaches the default branch of StateCheckCallback, which schedules another
			// check.
			listener.onStateChecked(udid, new RegistrationState(this, "error", -1));
			}
    		
    	// A failed request leaves "" and skips parsing. A reply of three characters or fewer gets
    	// no callback, so polling stops.
    	if(response.length() > 3)
	    	{
	    	try
	    		{
				final JSONObject jsonResponse = new JSONObject(response);
				// s is passed on as the state text, and c must be numeric; it becomes the code
				// that StateCheckCallback switches on.
				final String rstate = jsonResponse.getString("s");
				final String rvalue = jsonResponse.getString("c");
				final Integer responseCode = Integer.parseInt(rvalue);
				listener.onStateChecked(udid, new RegistrationState(this, rstate, responseCode));
				} 
	    	catch(JSONException e)
				{
	    		Logger.debug("RegistrationSmsStateCheck: error or not a JsonObject " + response);
				e.printStackTrace();
				listener.onStateChecked(udid, new RegistrationState(this, "error", -1));
				}
	    	}
	    }

    }
