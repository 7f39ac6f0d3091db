/*
 * Sends the second registration request, which carries the verification code, on its own thread. A
 * reply of seven or more characters is read as JSON with login l and password p. When both are
 * set, it is reported as an activated account and saved as state 1100. A shorter reply is read as
 * a numeric code: onStepTwoResponse is sent first, then codes 1, 405, 412 and 427 raise their own
 * events. No numeric code is saved.
 */
package com.solmeno.movineo2.registration;

import android.os.Build;

import com.solmeno.movineo2.net.HttpRequester;
import com.solmeno.movineo2.util.StringHelper;
import com.jalvatra.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

final class StepTwoThread extends Thread
    {
    final RegistrationHandler owner;
    final String countryCode;
    final String phoneNumber;
    final String verificationCode;

	StepTwoThread(final RegistrationHandler handler , final String countryCode, final String phoneNumber, final String verificationCode)
	    {
		this.owner = handler;
		this.countryCode = countryCode;
		this.phoneNumber = phoneNumber;
		this.verificationCode = verificationCode;
	    }
	
	@Override
	public final void run()
	    {
		final String regUdid = owner.udid;
		// cc is the country code, and pn is the country code followed by the number, as in step one.
		final String regCountryCode = this.countryCode;
		final String regPnNoCountryCode = this.phoneNumber;
		final String regVerificationCode = this.verificationCode;
		// With this empty, the check below skips the p field, so the request carries seven fields:
		// os, osvn, udid, d, cc, pn and code.
		final String regNewPassword = "";
		
		final List<NameValuePair> postdata = new ArrayList<NameValuePair>(8);
		postdata.add(new BasicNameValuePair("os","and"));
		postdata.add(new BasicNameValuePair("osvn", Build.VERSION.RELEASE));
		postdata.add(new BasicNameValuePair("udid", regUdid));
		// The manufacturer and model are joined by a space, whereas the callback request sends
		// Build.DEVICE.
		postdata.add(new BasicNameValuePair("d", Build.MANUFACTURER + " " + Build.MODEL));
		postdata.add(new BasicNameValuePair("cc" , regCountryCode)); 
		postdata.add(new BasicNameValuePair("pn", regCountryCode + regPnNoCountryCode));	
		
		if(!"".equals(regNewPassword))
			{
			postdata.add(new BasicNameValuePair("p", regNewPassword));
			}
		
		postdata.add(new BasicNameValuePair("code", regVerificationCode));
		Logger.debug("RegistrationHandler step 2: " + postdata.toString());
		
		/* send the subscription to the registration server */
    	
    	final HttpRequester requester = new HttpRequester();
    	String reply;
    	try 
    		{
    		final String response = requester.post(postdata, "https://registration.example/provisioning.ashx");
    		Logger.debug("response: " + response);
    		// An empty body becomes "001" like a failed request, which parses to 1 and reports a
    		// connection problem.
    		reply = "001";
    		if(!StringHelper.isEmpty(response))
    			{
    			reply =  response;
    			}
    		}
    	catch(Exception e)
    		{
	    	reply="001";
			Logger.error("Error sending registration step two request ", e);
    		}
    	
    	// The JSON threshold is seven characters here, against more than three in step one. A
    	// reply of four to six characters is therefore JSON to step one but a numeric code here.
    	if(reply.length() >= 7)
	    	{
	    	/* provisioned json response */
			try 
				{
				final JSONObject jsonResponse = new JSONObject(reply);
				final String jlogin = jsonResponse.getString("l");
				final String jpass = jsonResponse.getString("p");
				
				// A missing l or p has already thrown and is only logged. Values
				// StringHelper.isEmpty rejects lead to onBadlyDeactivatedAccount.
				if(StringHelper.isEmpty(jpass) || StringHelper.isEmpty(jlogin))
					{
					/* alert user of error */
					owner.listener.onBadlyDeactivatedAccount();
					}
				else
					{
					/* sending the information to UI */
					owner.listener.onAccountActivated(jlogin, jpass, regCountryCode, regPnNoCountryCode);
					/* save the registration state to indicate that the registration has finished */
					// Saved under the same string sent as pn.
					owner.saveState(regCountryCode + regPnNoCountryCode, String.valueOf(1100));
					}
				} 
			catch (JSONException e)
				{
				Logger.debug("Registration Activity: error or not a JsonObject " + reply);
				e.printStackTrace();
				}
	    	}
    	else 
			{
    		int response = 0;
			try 
				{
				Logger.debug("RegistrationActivity: step 2 response code " + reply);
				// A parse failure leaves 0, which still sends onStepTwoResponse but matches no
				// case.
				response = Integer.parseInt(reply);
				}
			catch(Exception e)
				{
				e.printStackTrace();
				}
			
			// Posted before the switch for every short reply, so page 2 comes ahead of any toast
			// raised below.
			owner.listener.onStepTwoResponse();
	    		switch(response)
	    			{
	    			case 1 : 
	    					owner.listener.onConnectionProblem();
	    					break;
	    			case 405:
	    					owner.listener.onWrongAuthorisationCode();
	    					break;
	    			case 412:
	    					/* new password required */	
	    					owner.listener.onNewPasswordRequired();
	    					break;
	    			case 427:
	    				 owner.listener.onCreateAccountRequired();
	    				 break;
	    			default:
	    					/* nothing to do here */
	    			}
	    	}
	    }
    }
