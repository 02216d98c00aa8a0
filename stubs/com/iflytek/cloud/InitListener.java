// Stand-in for the iFlytek speech SDK's com.iflytek.cloud.InitListener.
package com.iflytek.cloud;

public interface InitListener
{
	/** Called once the engine is ready (ErrorCode.SUCCESS) or failed to start (another code). */
	void onInit(int code);
}
