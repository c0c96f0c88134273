/*
 * Mirrors connectivity into MyApplication's network flag and shows a toast once each time the
 * connection is lost.
 */
package com.wh.bdsd.quickscore.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.wh.bdsd.quickscore.application.MyApplication;
import com.wh.bdsd.quickscore.util.ShowToast;

public class NetWorkBroadCastReceiver extends BroadcastReceiver {
	private static final int MOBILE = 1;
	private static final int WIFI = 2;
	private static final int UNUNITED = 3;
	/**
	 * Static, so it survives across receiver instances. Repeated disconnected broadcasts stay
	 * silent until a connected one resets it to -1.
	 */
	private static int lastState = -1;

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
		if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()) {
			if (lastState != UNUNITED) {
				ShowToast.showToast(context, "网络未连接！");
				MyApplication.getInstance().setNetworkEnable(false);
				lastState = UNUNITED;
			}
		} else {
			MyApplication.getInstance().setNetworkEnable(true);
			lastState = -1;
		}
	}
}
