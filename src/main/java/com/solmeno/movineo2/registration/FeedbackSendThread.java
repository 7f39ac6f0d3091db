/*
 * Sends a callback request on its own thread and reports the outcome through the owner's listener
 * with onCallbackRequested. The form carries the phone number, a fixed os value, the OS release,
 * the device name, the app version name and the udid.
 */
package com.solmeno.movineo2.registration;

import android.os.Build;

import com.solmeno.movineo2.VippieApplication;
import com.solmeno.movineo2.net.HttpRequester;
import com.jalvatra.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

final class FeedbackSendThread extends Thread
    {
    final RegistrationHandler owner;
    final String phoneNumber;
    final String udid; 
    
	FeedbackSendThread(final RegistrationHandler owner,final String normalizedPhone, final String udid)
	    {
		this.owner = owner;
		this.phoneNumber = normalizedPhone;
		this.udid = udid;
	    }
	
	@Override
	public final void run()
	    {
		// Sized for the six fields added below.
		final List<NameValuePair> postdata = new ArrayList<NameValuePair>(6);
		postdata.add(new BasicNameValuePair("pn", phoneNumber));
		postdata.add(new BasicNameValuePair("os","and"));
		postdata.add(new BasicNameValuePair("osvn", Build.VERSION.RELEASE));
		postdata.add(new BasicNameValuePair("d", Build.DEVICE));
		postdata.add(new BasicNameValuePair("vvn", VippieApplication.getVersionName()));
		postdata.add(new BasicNameValuePair("udid", udid));
		
		// post returns the reply body as a String, so the request completes within this call, off
		// the thread that started the registration.
		final HttpRequester requester = new HttpRequester();
    	try 
    		{
    		final String result = requester.post(postdata, "https://registration.example/nc.ashx");
    		Logger.debug("FeedbackActivity: feedback send response" + result);
    		// Only an exact "200" reply counts as success. A request that throws counts as failed.
    		if("200".equals(result))
    			{
    			owner.listener.onCallbackRequested(true);
    			}
    		else
    			{
    			// Any reply other than "200" is a failure, including an empty or error body.
    			owner.listener.onCallbackRequested(false);
    			}
    		}
    	catch (Exception e)
    		{
			// The listener is called from this worker thread. RegistrationUiListener moves the
			// result to the UI by posting to the activity's handler.
			Logger.error("Error sending callback request ", e);
			owner.listener.onCallbackRequested(false);
    		}
    	}
    }
