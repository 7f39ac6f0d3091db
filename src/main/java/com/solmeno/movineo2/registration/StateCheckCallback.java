/*
 * Maps each SmsStateCheck result code to a registration event. RegistrationHandler.scheduleRetry
 * creates one per retry with the current country code, phone number and verification code.
 */
package com.solmeno.movineo2.registration;

import com.jalvatra.util.Logger;

final class StateCheckCallback implements StateCheckListener
    {
    final RegistrationHandler owner;
    final String countryCode;
    final String phoneNumber;
    final String verificationCode;

	StateCheckCallback(final RegistrationHandler handler, final String countryCode, final String phoneNumber, final String verificationCode)
	    {
		this.owner = handler;
		this.countryCode = countryCode;
		this.phoneNumber = phoneNumber;
		this.verificationCode = verificationCode;
	    }
	
	@Override
	public final void onStateChecked(String udid, RegistrationState state) 
		{
			Logger.info("Registration test: " + udid + " " + state.toString());
		 // Code 0 reports true, 4 and 6 report false, and 9, 11 and 15 report a wrong number. Any
		 // other code, including -1 from a failed check, reports true and schedules the next
		 // check, until the delays added up pass 120 seconds.
		 switch(state.code)
		 {
		 case 0:
			 owner.listener.onStateCheckResult(true);
			 break;
		 case 4: 
		 case 6:
			 owner.listener.onStateCheckResult(false);
			 break;
		 case 9:
		 case 11:
		 case 15:
			 owner.notifyWrongNumber();
		 	break;
		 default:
  	        /* any other state keeps the back off timer going */
			owner.listener.onStateCheckResult(true);
			owner.scheduleRetry();
			 break;		
		 }
		}	
    }
