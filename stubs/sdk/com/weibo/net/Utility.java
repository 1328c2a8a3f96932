/*
 * Stand-in for the Sina Weibo SDK (com.weibo.net), written from this app's calls: posts to
 * Weibo.SERVER, which follows the sdws.server setting. Weibo's sign-in is not rebuilt.
 */
package com.weibo.net;

public class Utility {
	static Oauth2AccessTokenHeader authorization;

	public static void setAuthorization(Oauth2AccessTokenHeader header) {
		authorization = header;
	}
}
