/*
 * Server task that sends one CheckRate request for a number and user. When the reply comes back it
 * parses a rate and a description out of the raw reply text and notifies the owning manager's
 * listeners. createRequest builds the XML envelope. onResponse parses it, and nothing is sent to
 * listeners unless the code is OK and a Rate tag is found.
 */
package com.solmeno.movineo2.features.ratecheck;

import com.solmeno.movineo2.server.Request;
import com.solmeno.movineo2.server.RequestType;
import com.solmeno.movineo2.server.ResultCode;
import com.solmeno.movineo2.server.ServerResponse;
import com.solmeno.movineo2.server.ServerTask;
import com.jalvatra.util.Logger;

import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.lang.StringEscapeUtils;

/**
 * Asynchronous task for the CheckRate request.
 */
final class RateCheckTask extends ServerTask
{
	final RateCheckManager owner;
	
	final String number;
	
	final String userId;
	
	/**
	 * @param owner the manager whose listeners get the result
	 * @param number the number whose rate is checked
	 * @param userId the user the rate is checked for
	 */
	RateCheckTask(final RateCheckManager owner, final String number, final String userId)
	{
		this.owner = owner;
		this.number = number;
		this.userId = userId;
	}
	
	@Override
	public final Request createRequest()
	{
		Request request = RequestType.CheckRate;
		String[] params = new String[1];
		String keepTrans = "1";
		// A new 20-digit numeric transaction id is drawn for every request.
		String transId = RandomStringUtils.randomNumeric ( 20 );
		request.setBody("");
		// Number and user id are XML-escaped so characters such as < or & cannot break the
		// envelope structure.
		String envelope = String.format("<Send><Main><Signature/><KeepTrans>%s</KeepTrans><TransID>%s</TransID><RequestID>139</RequestID></Main><Parameters><Code>%s</Code><UserID>%s</UserID></Parameters></Send>", keepTrans, transId, StringEscapeUtils.escapeXml(number), StringEscapeUtils.escapeXml(userId));
		Logger.verbose(envelope);
        params[0] = envelope;
		request.setParams(params);
		return request;
	}
	
	@Override
	public final void onResponse(final ServerResponse response)
	{
		// A non-OK result code ends handling silently; no listener is notified.
		if( ! ResultCode.OK.equals(response.getCode()) )
		{
			return;
		}

		String[] values = response.getValues();

		String description = "";
		String rate = "";
		String strReturn[] = null;

		String rateTag = "Rate";
		// The search is plain text on the first returned value and takes the first occurrence of
		// "Rate".
		int rateIndex = values[0].indexOf(rateTag);
		// without a rate in the response no listener is notified
		if (rateIndex >= 0)
		{
			// The offset skips the tag name plus one character, the closing '>'. For
			// "<Rate>0.05</Rate>", "Rate" is at 1, so the cut starts at 1+4+1=6, leaving
			// "0.05</Rate>".
			rate = values[0].substring(rateIndex + rateTag.length()+1);
			// Keeps everything up to the next '<', so "0.05</Rate>" becomes "0.05". If no '<'
			// follows, indexOf gives -1 and substring throws.
			rate = rate.substring(0, rate.indexOf("<") );

			String descriptionTag = "Description";
			int descriptionIndex = values[0].indexOf(descriptionTag);
			if (descriptionIndex >= 0)
			{
				// Same offset rule as for the rate; when no Description tag is present the
				// description stays empty.
				description = values[0].substring(descriptionIndex + descriptionTag.length()+1);
				description = description.substring(0, description.indexOf("<") );
			}

			Logger.verbose("checkrate: "+description+" "+rate);
			strReturn = new String[] { description, rate, number };
		}

		if (null != strReturn)
		{
			RateCheckResult result = new RateCheckResult(strReturn[0], strReturn[1], null, strReturn[2]);

			// The copy-on-write set iterates over a snapshot, so listeners added or removed during
			// this loop don't affect this round.
			for(RateCheckListener listener : owner.listeners)
			{
				listener.onRateChecked(result);
			}
		}
	}

}
