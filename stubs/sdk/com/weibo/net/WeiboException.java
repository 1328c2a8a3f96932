/*
 * Stand-in for the Sina Weibo SDK (com.weibo.net), written from this app's calls: posts to
 * Weibo.SERVER, which follows the sdws.server setting. Weibo's sign-in is not rebuilt.
 */
package com.weibo.net;

public class WeiboException extends Exception {
	public WeiboException(String message) {
		super(message);
	}
}
