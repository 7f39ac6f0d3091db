package com.solmeno.movineo2.registration;

/**
 * Checks that a code is a number from 1000 to 9999.
 */
public final class CodeValidator
    {
    public static boolean isValidCode(final String code)
	    {
		boolean isValid = false;
		int i = 0;
		
		try 
			{
			// Null or non-numeric input leaves 0. Leading zeros lose their place, so "0123"
			// becomes 123 and fails.
			i = Integer.parseInt(code);
			} 
		catch(Exception e) 
			{ 
			i = 0;
			}
		
		if(i >= 1000 && i <= 9999)
			{
			isValid = true;
			}
		
		return isValid;
	    }
    }
