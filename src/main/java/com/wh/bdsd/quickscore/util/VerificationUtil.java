/*
 * Decides whether text counts as filled in and checks lists of required inputs. The first empty
 * one gets its message toasted. Inputs and msgs are matched by index, so msgs must be at least as
 * long as the inputs.
 */
package com.wh.bdsd.quickscore.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * 输入校验
 */
public class VerificationUtil {

	/**
	 * 有内容（去掉首尾空白后不为空，也不是 "null"）
	 */
	public static boolean validator(String str) {
		// Rejects null, empty, whitespace-only text and "null" in any case; for example, " NULL "
		// is false.
		return !TextUtils.isEmpty(str) && str.trim().length() > 0 && !"null".equalsIgnoreCase(str.trim());
	}

	public static boolean validator(TextView textView) {
		return validator(textView.getText().toString());
	}

	/**
	 * 必填项校验：第一个为空的输入框提示对应的信息并返回 false
	 */
	public static boolean requiredFieldValidator(Context context, View[] views, String[] msgs) {
		for (int i = 0; i < views.length; i++) {
			// Every view must be a TextView, or a subclass such as EditText, for this cast to
			// work.
			if (!validator((TextView) views[i])) {
				ShowToast.showToast(context, msgs[i]);
				return false;
			}
		}
		return true;
	}

	public static boolean requiredFieldValidator(Context context, String[] values, String[] msgs) {
		for (int i = 0; i < values.length; i++) {
			if (!validator(values[i])) {
				ShowToast.showToast(context, msgs[i]);
				return false;
			}
		}
		return true;
	}
}
