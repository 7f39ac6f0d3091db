/*
 * Holds one state check result. That is the server's text and numeric code, or "error" and -1 when
 * the check failed, plus the SmsStateCheck that made it.
 */
package com.solmeno.movineo2.registration;

public final class RegistrationState
    {
    public RegistrationState(SmsStateCheck owner, String text, int code)
	    {
	    this.owner = owner;
	    this.code = code;
	    this.text = text;
	    }
	public int code;
    public String text;
    final SmsStateCheck owner;
    
    @Override
    public final String toString()
    	{
    	return "registration state: " + code + " " + text;
    	}
    }
