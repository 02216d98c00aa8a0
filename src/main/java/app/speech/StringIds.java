package app.speech;

/**
 * Each value is passed to Context.getString, so it must be a string resource id.
 */
public final class StringIds
{
	public static final int app_name = 2131623988;
	public static final int text_create_tts_object_failed = 2131624025;
	public static final int text_tts_init_failed = 2131624093;
	public static final int text_tts_play_failed = 2131624094;

}
