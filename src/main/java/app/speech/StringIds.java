/*
 * Re-exports four string resource ids as constants, so the speech code can reach them through
 * StringIds.
 */
package app.speech;

import fmo.tcmmedicinech.R;

public final class StringIds
{
	public static final int app_name = R.string.app_name;
	public static final int text_create_tts_object_failed = R.string.text_create_tts_object_failed;
	public static final int text_tts_init_failed = R.string.text_tts_init_failed;
	public static final int text_tts_play_failed = R.string.text_tts_play_failed;

}
