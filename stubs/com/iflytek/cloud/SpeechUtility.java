// Stand-in for the iFlytek speech SDK's com.iflytek.cloud.SpeechUtility: the app-wide entry that
// must exist before a synthesizer can be made. It keeps the "key=value,key=value" parameters
// (for this app, the appid).
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechUtility
{
	private static SpeechUtility utility;

	final Context context;

	final Map<String, String> parameters = new HashMap<>();

	private SpeechUtility(Context context, String params)
	{
		this.context = context;
		if (params != null)
		{
			for (String pair : params.split(","))
			{
				int equals = pair.indexOf('=');
				if (equals > 0)
				{
					parameters.put(pair.substring(0, equals).trim(), pair.substring(equals + 1).trim());
				}
			}
		}
	}

	/** Makes (or replaces) the app-wide utility with these parameters. */
	public static synchronized SpeechUtility createUtility(Context context, String params)
	{
		Context appContext = context.getApplicationContext();
		utility = new SpeechUtility(appContext != null ? appContext : context, params);
		return utility;
	}

	/** The utility made by createUtility, or null before. */
	static synchronized SpeechUtility getUtility()
	{
		return utility;
	}
}
