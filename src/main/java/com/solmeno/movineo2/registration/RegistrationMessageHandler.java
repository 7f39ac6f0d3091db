/*
 * Runs delayed SMS state checks on the looper this handler was created on. scheduleRetry sends
 * message 1 carrying a StateCheckCallback, and each such message starts an SmsStateCheck.
 */
package com.solmeno.movineo2.registration;

import android.os.Handler;
import android.os.Message;

final class RegistrationMessageHandler extends Handler
    {
    final RegistrationHandler owner;

	RegistrationMessageHandler(final RegistrationHandler registrationHandler)
	    {
		this.owner = registrationHandler;
	    }
	
	@Override
	public final void handleMessage(Message msg) 
    	{
        switch (msg.what) 
        {
            case 1:
                {
                	// Message 1 is expected to carry a StateCheckListener in obj, as scheduleRetry
                	// supplies.
                	final StateCheckListener smsListener = (StateCheckListener)msg.obj;
                	final SmsStateCheck verifyState = new SmsStateCheck(smsListener);
    				// The owner's udid is read when the message runs, not when it was scheduled.
    				verifyState.check(owner.udid);
    	    		break;
            	}
            default:
                break;
          }	
    	}
    }
