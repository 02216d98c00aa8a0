// Stand-in for the iFlytek speech SDK's com.iflytek.cloud.ErrorCode: the error codes callers test.
package com.iflytek.cloud;

public final class ErrorCode
{
	public static final int SUCCESS = 0;

	private ErrorCode()
	{
	}
}
