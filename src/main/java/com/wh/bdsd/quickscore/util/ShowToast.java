/*
 * Shows a short toast, or a long one when asked, and does nothing when the context is null.
 */
package com.wh.bdsd.quickscore.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息
 */
public class ShowToast {

	public static void showToast(Context context, String msg) {
		showToast(context, msg, false);
	}

	/**
	 * @param isLong 是否长时间显示
	 */
	public static void showToast(Context context, String msg, boolean isLong) {
		// 界面已关闭时不再提示
		if (context == null) {
			return;
		}
		Toast.makeText(context, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}
