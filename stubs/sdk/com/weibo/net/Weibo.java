/*
 * Stand-in for the Sina Weibo SDK (com.weibo.net), written from this app's calls: posts to
 * Weibo.SERVER, which follows the sdws.server setting. Weibo's sign-in is not rebuilt.
 */
package com.weibo.net;

public class Weibo {
	/** The API's root; with sdws.server set, that server's /2/ */
	public static String SERVER = System.getProperty("sdws.server") == null ? "https://api.weibo.com/2/"
			: System.getProperty("sdws.server") + "/2/";
	private static Weibo instance;

	public static synchronized Weibo getInstance() {
		if (instance == null) {
			instance = new Weibo();
		}
		return instance;
	}

	public static String getAppKey() {
		return "YOUR_WEIBO_APP_KEY";
	}
}
