/*
 * Keeps one account and its password under fixed keys in the private preferences file named by
 * Constant.QUICKSCORE. Saving replaces both values, and each getter returns an empty string when
 * nothing has been saved.
 */
package com.wh.bdsd.quickscore.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存登录账号
 */
public class SaveToSharePreference {

	private static final String NAME = Constant.QUICKSCORE;
	private static final String ACCOUNT = "account";
	private static final String PASSWORD = "password";

	public void saveAccount(Context context, String account, String password) {
		SharedPreferences.Editor editor = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
		editor.putString(ACCOUNT, account);
		editor.putString(PASSWORD, password);
		// commit writes synchronously, so a getter called right after this sees the new values.
		editor.commit();
	}

	public String getAccount(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(ACCOUNT, "");
	}

	public String getPassword(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(PASSWORD, "");
	}
}
