/*
 * Tells a caller whether a click comes within interval milliseconds of the last accepted click.
 */
package com.wh.bdsd.quickscore.util;

public class MultipleClicksUtil {

	private static long lastClickTime;

	public static boolean isFastDoubleClick() {
		return isFastDoubleClick(500);
	}

	public static boolean isFastDoubleClick(long interval) {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < interval) {
			return true;
		}
		// Updated only on accepted clicks. With clicks at 0, 300 and 600 ms, the click at 300 is
		// rejected and the one at 600 is accepted.
		lastClickTime = time;
		return false;
	}
}
