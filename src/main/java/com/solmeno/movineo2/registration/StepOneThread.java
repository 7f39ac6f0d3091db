/*
 * Sends the first registration request on its own thread and turns the reply into listener events
 * and saved states. A reply longer than three characters is read as JSON with login l and password
 * p. Shorter replies are read as a numeric code. States are saved under the country code followed
 * by the phone number, which is the key RegistrationHandler.startRegistration reads back. Code 201
 * starts the state check back off through scheduleRetry.
 */
package com.solmeno.movineo2.registration;

import com.solmeno.movineo2.net.HttpRequester;
import com.solmeno.movineo2.util.StringHelper;
import com.jalvatra.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

final class StepOneThread extends Thread
    {
    final RegistrationHandler owner;
    final String countryCode;
    final String phoneNumber;
    final String verificationCode;

	StepOneThread(final RegistrationHandler handler , final String countryCode, final String phoneNumber, final String verificationCode)
	    {
		this.owner = handler;
		this.countryCode = countryCode;
		this.phoneNumber = phoneNumber;
		this.verificationCode = verificationCode;
	    }
	
	@Override
	public final void run()
	    {
		final String normalizedPhone = this.phoneNumber;
		final String regCountryCode = this.countryCode;
		final String udid = owner.udid;
		final String verificationCode = this.verificationCode;
		
		final List<NameValuePair> postdata = new ArrayList<NameValuePair>(5);
		postdata.add(new BasicNameValuePair("os","and"));
		postdata.add(new BasicNameValuePair("udid", udid));
		postdata.add(new BasicNameValuePair("cc" , regCountryCode)); 
		// pn joins the country code and the number without a separator. For example, cc 48 with
		// number 600100200 sends 48600100200.
		postdata.add(new BasicNameValuePair("pn", regCountryCode + normalizedPhone));	
		// Carries the code startRegistration was given, including its "-2" value when no code was
		// entered.
		postdata.add(new BasicNameValuePair("code",verificationCode));
		Logger.debug("RegistrationHandler: step 1" + postdata.toString());
		
		/* send the subscription to the registration server */
    	final HttpRequester requester = new HttpRequester();
    	String reply;
    	try 
    		{
    		final String response = requester.post(postdata, "https://registration.example/provisioning.ashx");
    		// When StringHelper.isEmpty rejects the body, reply stays "001", as it does for a
    		// failed request. Both cases then reach case 1 below.
    		reply = "001";
    		if(!StringHelper.isEmpty(response))
    			{
    			reply = response;
    			}
    		}
    	catch (Exception e)
    		{
    		reply="001";
			Logger.error("Error sending registration step one request ", e);
    		}
    	
    	/* provisioning response parsing logic */
    	if(reply.length() > 3)
    		{
    		/* provisioned json response */
    		try 
    			{
				// A reply of four or more characters is taken as JSON. If it is not JSON, or it
				// lacks l or p, getString throws and the exception is only logged, with no
				// listener event.
				final JSONObject jsonResponse = new JSONObject(reply);
				final String login = jsonResponse.getString("l");
				final String password = jsonResponse.getString("p");
				
				// Both values must be non-empty to count as an existing account.
				if(StringHelper.isEmpty(password) || StringHelper.isEmpty(login))
					{
					/* alert user of error */
					owner.listener.onBadlyDeactivatedAccount();
					Logger.debug("RegistrationHandler: login:" + login);
					}
				else
					{
					/* sending the information to UI */
					owner.listener.onExistingAccount(login, password, regCountryCode, normalizedPhone);
					/* save the registration state to indicate that the registration has finished */
					// 1100 matches no case in handleLastState or restoreState, so a later start
					// with this key sends step one again.
					owner.saveState(regCountryCode + normalizedPhone, String.valueOf(1100));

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
	    	/* processing the response code from server */
			int response = 0;
			try 
				{
				Logger.debug("RegistrationActivity: step 1 response code " + reply);
				// For example, "201" parses to 201. A reply that does not parse leaves 0 and falls
				// to the default case, where nothing happens.
				response = Integer.parseInt(reply);
				}
			catch(Exception e)
				{
				e.printStackTrace();
				}
	    		switch(response)
	    			{
	    			case 1 : 
	    					// Reached by failed or empty requests through "001".
	    					owner.listener.onConnectionProblem();
	    					break;
	    			case 201:
		    				owner.listener.onAwaitingCode();
		    				// startRegistration has just reset the back off, so this first check
		    				// is scheduled 2 seconds later.
		    				owner.scheduleRetry();
		    				// A saved 201 lets a later startRegistration with a real code resume
		    				// waiting through restoreState.
		    				owner.saveState(regCountryCode + normalizedPhone, String.valueOf(response));
		    				break;
	    			case 202:
		    				owner.listener.onCallbackStarted();
		    				 // A saved 202 makes a later start without a code show the callback
		    				 // page, through handleLastState, instead of sending step one again.
		    				 owner.saveState(regCountryCode + normalizedPhone, String.valueOf(response));
		    				 break;
	    			case 403:
	    				owner.listener.onTooManySmsRequests();
	    			    // A saved 403 matches no case in handleLastState or restoreState.
	    			    owner.saveState(regCountryCode + normalizedPhone, String.valueOf(response));
	    			    break;
	    			case 414:
	    					// 414 is reported but not saved, so the saved state for this key is
	    					// left as it was.
	    					owner.notifyTryInHour();
	    					break;
	    			case 421:
	    					owner.notifyWrongNumber();
	    					// A saved 421 stops later starts without a code from sending step one
	    					// again.
	    					owner.saveState(regCountryCode + normalizedPhone, String.valueOf(response));
	    					break;
	    			case 422:	
	    					owner.notifyWrongCode();
	    					owner.saveState(regCountryCode + normalizedPhone, String.valueOf(response));
	    					break;
	    			case 427:
	    				// 427 is reported but not saved.
	    				owner.listener.onCreateAccountRequired();
	    				 break;
	    			default:
	    					/* nothing to do here */
	    			}
	    	}
	    }    
    }
