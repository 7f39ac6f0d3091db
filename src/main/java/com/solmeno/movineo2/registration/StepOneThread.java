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

/**
 * First step: posts the number to the server and turns the reply code or account JSON into
 * listener calls and a saved state.
 */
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
		// pn is the country code followed by the number, e.g. "49" and "1701234" give "491701234".
		postdata.add(new BasicNameValuePair("pn", regCountryCode + normalizedPhone));	
		postdata.add(new BasicNameValuePair("code",verificationCode));
		Logger.debug("RegistrationHandler: step 1" + postdata.toString());
		
		/* send the subscription to the registration server */
    	final HttpRequester reqhf = new HttpRequester();
    	String msr;
    	try 
    		{
    		final String response = reqhf.post(postdata, "https://registration.example/provisioning.ashx");
    		// An empty reply or a failed request becomes "001", which parses to 1 and reports a
    		// connection problem.
    		msr = "001";
    		if(!StringHelper.isEmpty(response))
    			{
    			msr = response;
    			}
    		}
    	catch (Exception e)
    		{
    		msr="001";
			Logger.error("Error sending registration set one request ", e);
    		}
    	
    	/* provisioning response parsing logic */
    	if(msr.length() > 3)
    		{
    		/* provisioned json response */
    		try 
    			{
				// Replies longer than three characters are read as JSON. A non-JSON reply here,
				// such as a four-digit code, is only logged and nothing is reported.
				final JSONObject jsonResponse = new JSONObject(msr);
				// A missing l or p key throws JSONException, so the listener gets no call.
				final String login = jsonResponse.getString("l");
				final String password = jsonResponse.getString("p");
				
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
					final String responseState = String.valueOf(1100);
					// 1100 matches no case in handleLastState or restoreState, so a later start
					// with this key sends step one again.
					owner.saveState(regCountryCode + normalizedPhone, responseState);

					}
    			} 
    		catch (JSONException e)
    			{
    			Logger.debug("Registration Activity: error or not a JsonObject " + msr);
    			e.printStackTrace();
    			}
    		}
    	else
	    	{
	    	/* processing the response code from server */
			int response = 0;
			try 
				{
				Logger.debug("RegistrationActivity: step 1 response code " + msr);
				// A non-numeric reply leaves 0 and hits default, which reports nothing.
				response = Integer.parseInt(msr);
				}
			catch(Exception e)
				{
				e.printStackTrace();
				}
	    		switch(response)
	    			{
	    			case 1 : 
	    					owner.listener.onConnectionProblem();
	    					break;
	    			case 201:
		    				owner.listener.onAwaitingCode();
		    				// Polling is scheduled before the state is saved; the check sends the
		    				// udid, not the number.
		    				owner.scheduleRetry();
		    				final String responseState = String.valueOf(response);
		    				owner.saveState(regCountryCode + normalizedPhone, responseState);
		    				break;
	    			case 202:
		    				owner.listener.onCallbackStarted();
		    				 final String resState = String.valueOf(response);
		    				 owner.saveState(regCountryCode + normalizedPhone, resState);
		    				 break;
	    			case 403:
	    				owner.listener.onTooManySmsRequests();
	    			    String resState2 = String.valueOf(response);
	    			    owner.saveState(regCountryCode + normalizedPhone, resState2);
	    			    break;
	    			// 414 and 427 leave the saved state unchanged, so the next start acts on
	    			// whatever was saved before.
	    			case 414:
	    					owner.notifyTryInHour();
	    					break;
	    			case 421:
	    					owner.notifyNoInternet();
	    					
	    					String responseState2 = String.valueOf(response);
	    					// Saved so that a later start without a code (-2) stops at this state
	    					// instead of sending again.
	    					owner.saveState(regCountryCode + normalizedPhone, responseState2);
	    					break;
	    			case 422:	
	    					owner.notifyWrongCode();
	    					String responseState3 = String.valueOf(response);
	    					owner.saveState(regCountryCode + normalizedPhone, responseState3);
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
