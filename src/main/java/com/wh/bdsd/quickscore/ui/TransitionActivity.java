/*
 * Runs startup as a chain of steps: onCreate asks for the server version, its callback moves on to
 * logging in the saved account, and that callback opens the main screen. Every branch of each
 * step, success or error, calls the next one, so startup never stops at a failed request. The
 * update flag and the logged-in member are left in MyApplication for later screens to read.
 */
package com.wh.bdsd.quickscore.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.wh.bdsd.quickscore.R;
import com.wh.bdsd.quickscore.application.MyApplication;
import com.wh.bdsd.quickscore.bean.MemberBean;
import com.wh.bdsd.quickscore.http.HttpGetData;
import com.wh.bdsd.quickscore.ui.account.LoginActivity;
import com.wh.bdsd.quickscore.ui.base.ActivitySupport;
import com.wh.bdsd.quickscore.util.Constant;
import com.wh.bdsd.quickscore.util.SaveToSharePreference;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 启动界面：检查版本、登录保存的账号后进入主界面，推送通知带来的参数原样交给主界面
 */
public class TransitionActivity extends ActivitySupport {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transition);
		requestVersion();
	}

	/**
	 * 服务器的版本号与本应用的不同时，标记有新版本
	 */
	private void requestVersion() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ClassType", Constant.GETVERSIONNAME);
		new HttpGetData(this).getArrayData(map, new HttpGetData.GetResponseListener() {
			@Override
			public void getObject(Object object) {
			}

			@Override
			public void getArrayList(ArrayList<?> arrayList) {
				if (arrayList != null && arrayList.size() > 0) {
					try {
						String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
						// The first list item is compared as text with the installed versionName,
						// so any difference, older or newer, marks an update.
						MyApplication.getInstance().setUpdate(!versionName.equals(arrayList.get(0)));
					} catch (PackageManager.NameNotFoundException e) {
						// If the package lookup fails, the update flag is left unchanged, and
						// login still goes ahead below.
						e.printStackTrace();
					}
				}
				// Called outside the if, so an empty or null list still moves startup on to the
				// login step.
				loginSaved();
			}

			@Override
			public void getError(String error) {
				loginSaved();
			}
		}, String.class, false);
	}

	/**
	 * 保存了账号的先登录，推送打开的界面要读取用户；登录不成功的不登录进入
	 */
	private void loginSaved() {
		SaveToSharePreference stp = new SaveToSharePreference();
		String account = stp.getAccount(this);
		// With no saved account, no request is made and the main screen opens at once.
		if (TextUtils.isEmpty(account)) {
			toMain();
			return;
		}
		LoginActivity.login(new HttpGetData(this), account, stp.getPassword(this),
				new HttpGetData.GetResponseListener() {
					@Override
					public void getObject(Object object) {
					}

					@Override
					public void getArrayList(ArrayList<?> arrayList) {
						if (arrayList != null && arrayList.size() > 0) {
							// Only the first member is kept; an empty list leaves no member set,
							// and the main screen still opens, as a guest.
							MyApplication.getInstance().setmMemBean((MemberBean) arrayList.get(0));
						}
						toMain();
					}

					@Override
					public void getError(String error) {
						toMain();
					}
				}, false);
	}

	/**
	 * 主界面总是读取 getIntent().getExtras()，所以至少传一个空的 Bundle
	 */
	private void toMain() {
		Bundle bundle = getIntent().getExtras();
		jump(BaseActivity.class, bundle != null ? bundle : new Bundle(), true);
	}
}
