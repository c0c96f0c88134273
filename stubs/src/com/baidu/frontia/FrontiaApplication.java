/*
 * Stand-in for Baidu Frontia (com.baidu.frontia), which no registry serves.
 * Plain stand-in: the push service it would start is played by broadcast intents (see
 * FrontiaPushMessageReceiver), so there is nothing to set up.
 */
package com.baidu.frontia;

import android.content.Context;

public class FrontiaApplication {

	public static void initFrontiaApplication(Context context) {
	}
}
