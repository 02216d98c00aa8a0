// Stand-in for the iFlytek speech SDK's com.iflytek.cloud.SpeechSynthesizer. There is no speech
// engine here: it keeps the parameters and the text it is asked to say, and plays the speaking
// state through on the main looper's clock, as long as the text would take to say at the "speed"
// parameter (0-100, default 50: 200 ms a character). It calls the listener on begin, pause,
// resume and completion (a null error, as the SDK reports a normal end); stopping ends speaking
// without a completion call.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Nothing here ever calls onBufferProgress or onSpeakProgress, while the SDK reports buffering and
 * playback progress to the listener as it speaks.
 */
public class SpeechSynthesizer
{
	/** startSpeaking's answer to a null or empty text (this stand-in's own code). */
	private static final int ERROR_EMPTY_TEXT = 20009;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Map<String, String> parameters = new HashMap<>();

	private String text;

	private SynthesizerListener listener;

	private boolean speaking;

	private boolean paused;

	/** Speaking time left, counted from playingSince while not paused. */
	private long remainingMillis;

	private long playingSince;

	private final Runnable completion = new Runnable()
	{
		@Override
		public void run()
		{
			SynthesizerListener finished = listener;
			speaking = false;
			paused = false;
			listener = null;
			if (finished != null)
			{
				finished.onCompleted(null);
			}
		}
	};

	private SpeechSynthesizer()
	{
	}

	/**
	 * Makes a synthesizer, or returns null when SpeechUtility.createUtility has not been called.
	 * The listener hears ErrorCode.SUCCESS from the main looper, after this returns.
	 */
	public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener)
	{
		if (SpeechUtility.getUtility() == null)
		{
			return null;
		}
		SpeechSynthesizer synthesizer = new SpeechSynthesizer();
		if (listener != null)
		{
			synthesizer.handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					listener.onInit(ErrorCode.SUCCESS);
				}
			});
		}
		return synthesizer;
	}

	/** Sets a parameter; a null value removes it, and ("params", null) removes them all. */
	public boolean setParameter(String key, String value)
	{
		if ("params".equals(key) && value == null)
		{
			parameters.clear();
		}
		else if (value == null)
		{
			parameters.remove(key);
		}
		else
		{
			parameters.put(key, value);
		}
		return true;
	}

	/**
	 * Starts saying text, ending what was being said before (without its completion call).
	 * Returns ErrorCode.SUCCESS, or an error code for a null or empty text.
	 */
	public int startSpeaking(String text, SynthesizerListener listener)
	{
		if (text == null || text.isEmpty())
		{
			return ERROR_EMPTY_TEXT;
		}
		stopSpeaking();
		this.text = text;
		this.listener = listener;
		speaking = true;
		paused = false;
		remainingMillis = text.length() * millisPerCharacter();
		playingSince = SystemClock.uptimeMillis();
		handler.postDelayed(completion, remainingMillis);
		if (listener != null)
		{
			listener.onSpeakBegin();
		}
		return ErrorCode.SUCCESS;
	}

	public void stopSpeaking()
	{
		handler.removeCallbacks(completion);
		speaking = false;
		paused = false;
		listener = null;
	}

	public void pauseSpeaking()
	{
		if (!speaking || paused)
		{
			return;
		}
		handler.removeCallbacks(completion);
		remainingMillis = Math.max(0, remainingMillis - (SystemClock.uptimeMillis() - playingSince));
		paused = true;
		if (listener != null)
		{
			listener.onSpeakPaused();
		}
	}

	public void resumeSpeaking()
	{
		if (!speaking || !paused)
		{
			return;
		}
		paused = false;
		playingSince = SystemClock.uptimeMillis();
		handler.postDelayed(completion, remainingMillis);
		if (listener != null)
		{
			listener.onSpeakResumed();
		}
	}

	/** True from startSpeaking until completion or stop, paused included. */
	public boolean isSpeaking()
	{
		return speaking;
	}

	/** Stops speaking and forgets the text. The synthesizer can still be used afterwards. */
	public boolean destroy()
	{
		stopSpeaking();
		text = null;
		return true;
	}

	private long millisPerCharacter()
	{
		int speed = 50;
		// Only "speed" is read here; other parameters such as "voice_name" or "volume" are kept
		// but change nothing, whereas the SDK speaks with them.
		String value = parameters.get("speed");
		if (value != null)
		{
			try
			{
				speed = Integer.parseInt(value.trim());
			}
			catch (NumberFormatException ex)
			{
				speed = 50;
			}
		}
		speed = Math.max(1, Math.min(100, speed));
		return 10000L / speed;
	}
}
