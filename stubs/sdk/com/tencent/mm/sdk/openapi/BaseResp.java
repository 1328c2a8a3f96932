/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi), written from this app's calls. WeChat
 * is a host program and is not rebuilt: the response it would send comes as the intent's int
 * extra "errCode".
 */
package com.tencent.mm.sdk.openapi;

public class BaseResp {
	public int errCode;

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}
}
