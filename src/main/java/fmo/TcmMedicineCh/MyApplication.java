/*
 * Loads the native keys library when the class loads. Each onCreate starts the text-to-speech
 * helper with the app id from resources, then publishes this application in the static instance.
 */
package fmo.TcmMedicineCh;

import android.app.Application;

import app.speech.TtsHelper;

import fmo.tcmmedicinech.R;

public class MyApplication extends Application
{
	static
	{
		System.loadLibrary("keys");
	}

    public native String getAppLicenceKey();
    
    public static MyApplication instance;
    public static int[] sizes;
    public static int[] crcTable;
    public boolean ready = false;
    
    @Override
    public void onCreate()
    {
    	super.onCreate();
    	
    	// Initialise the text-to-speech SDK with the app id
    	TtsHelper.initUtility(this, getString(R.string.tts_app_id));
    	
    	instance = this;
    }
}
