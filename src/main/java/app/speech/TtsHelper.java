/*
 * Drives text-to-speech through the speech SDK. initUtility registers the app id, and the
 * constructor creates the synthesizer. initListener applies engine, voice and audio settings once
 * the SDK reports a result, and synthListener keeps the host's speak icon and the paused flag in
 * step with playback.
 */
package app.speech;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.util.ResourceUtil;

import fmo.TcmMedicineCh.ViewMedicineActivity;
import fmo.tcmmedicinech.R;

/**
 * Wraps one SpeechSynthesizer and shows its state on the host's speak menu item. The host must be
 * a ViewMedicineActivity.TtsCallback, or the casts in stop and the callbacks throw
 * ClassCastException.
 */
public class TtsHelper
{
	public interface TtsHost
	{
	}

	public static TtsHelper instance;

	public Context context;

	public TtsHost host;

	// 语音合成对象
	public SpeechSynthesizer synthesizer;

	/**
	 * Read only inside initListener, so a change affects only a synthesizer created afterwards.
	 * Any value other than "cloud" selects the local engine.
	 */
	public String engine = "cloud"; // 云端语音合成

	/**
	 * Written by the playback callbacks: true from onSpeakPaused until the next begin, resume or
	 * completion.
	 */
	public boolean paused;

	/**
	 * Returns without action when there is no synthesizer or it is silent. Otherwise it stops
	 * playback and sets the icon back to the speak drawable itself.
	 */
	public void stop ()
	{
		if (synthesizer == null
				|| !synthesizer.isSpeaking ())
		{
			return;
		}

		synthesizer.stopSpeaking ();

		((ViewMedicineActivity.TtsCallback) host).outer.ttsItem.setIcon (R.drawable.baseline_record_voice_over_24);
	}

	// 初始化监听。
	public InitListener initListener = new InitListener ()
	{
		@Override
		public void onInit (int code)
		{
			// On failure no parameters are set, and the toast appends the numeric code to the
			// message.
			if (code != ErrorCode.SUCCESS)
			{
				Toast.makeText (context, context.getString (StringIds.text_tts_init_failed) + code, Toast.LENGTH_SHORT).show ();
			}
			else
			{
				// 初始化成功，设置合成参数
				synthesizer.setParameter ("params", null);

				if (engine.equals ("cloud"))
				{
					synthesizer.setParameter ("engine_type", "cloud");
				}
				else
				{
					// Local synthesis uses two asset files, joined with ";", as its resource path.
					synthesizer.setParameter ("engine_type", "local");
					// 本地合成的资源路径
					synthesizer.setParameter ("tts_res_path"
							, ResourceUtil.generateResourcePath (context, ResourceUtil.RESOURCE_TYPE.assets, "tts/common.jet")
							+ ";"
							+ ResourceUtil.generateResourcePath (context, ResourceUtil.RESOURCE_TYPE.assets, "tts/xiaoyan.jet"));
				}

				// These settings apply to every later utterance of this synthesizer, and the SDK
				// takes all values as strings.
				synthesizer.setParameter ("voice_name", "xiaoyan");
				synthesizer.setParameter ("speed", "50");
				synthesizer.setParameter ("pitch", "50");
				synthesizer.setParameter ("volume", "50");
				synthesizer.setParameter ("stream_type", "3");
				synthesizer.setParameter ("request_audio_focus", "true");
				synthesizer.setParameter ("audio_format", "wav");
			}
		}
	};

	/**
	 * Begin and resume show the voice-off drawable, while pause and completion restore the
	 * record-voice drawable, so the icon differs while audio plays.
	 */
	public SynthesizerListener synthListener = new SynthesizerListener ()
	{
		@Override
		public void onSpeakBegin ()
		{
			((ViewMedicineActivity.TtsCallback) host).outer.ttsItem.setIcon (R.drawable.baseline_voice_over_off_24);
			paused = false;
		}

		@Override
		public void onSpeakPaused ()
		{
			((ViewMedicineActivity.TtsCallback) host).outer.ttsItem.setIcon (R.drawable.baseline_record_voice_over_24);
			paused = true;
		}

		@Override
		public void onSpeakResumed ()
		{
			((ViewMedicineActivity.TtsCallback) host).outer.ttsItem.setIcon (R.drawable.baseline_voice_over_off_24);
			paused = false;
		}

		@Override
		public void onBufferProgress (int percent
				, int beginPos
				, int endPos
				, String info)
		{
			// 合成进度
		}

		@Override
		public void onSpeakProgress (int percent
				, int beginPos
				, int endPos)
		{
			// 播放进度
		}

		@Override
		public void onCompleted (SpeechError error)
		{
			((ViewMedicineActivity.TtsCallback) host).outer.ttsItem.setIcon (R.drawable.baseline_record_voice_over_24);
			paused = false;

			// The icon and paused state are reset before the error check, so they are reset on
			// both success and failure. A normal end reports a null error.
			if (error != null && error.getErrorCode () != ErrorCode.SUCCESS)
			{
				Toast.makeText (context, error.getErrorDescription (), Toast.LENGTH_SHORT).show ();
			}
		}

		@Override
		public void onEvent (int eventType
				, int arg1
				, int arg2
				, Bundle obj)
		{
		}
	};

	/**
	 * Static and independent of any instance; the SDK receives the id in the parameter string
	 * "appid=" + appId.
	 */
	public static void initUtility (Context context
			, String appId)
	{
		// 设置应用appid
		SpeechUtility.createUtility (context
				, "appid=" + appId);
	}

	/**
	 * Field initializers run before this body, so initListener already exists when it is passed to
	 * createSynthesizer.
	 */
	public TtsHelper (Context context
			, TtsHost host)
	{
		this.context = context;
		this.host = host;
		// 初始化合成对象
		synthesizer = SpeechSynthesizer.createSynthesizer (context
				, initListener);
		paused = false;
	}
}
