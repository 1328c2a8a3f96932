package com.ixtalor.sdws.utils;

/**
 * Tells a second tap within a short interval, so that one tap sends at most one request.
 */
public class PreventContinuousClick {
	private static long lastClickTime;

	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < 800) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
