// Stand-in for the iFlytek speech SDK's com.iflytek.cloud.util.ResourceUtil: names a local voice
// resource for the "tts_res_path" parameter.
package com.iflytek.cloud.util;

import android.content.Context;

public class ResourceUtil
{
	/** Where a resource lives. */
	public enum RESOURCE_TYPE
	{
		/**
		 * The SDK's RESOURCE_TYPE also has a path type for files outside the assets; only assets
		 * exists here.
		 */
		assets
	}

	/** The resource's path: its android_asset URL (assets is the only type). */
	public static String generateResourcePath(Context context, RESOURCE_TYPE type, String path)
	{
		return "file:///android_asset/" + path;
	}
}
