/*
 * Turns the system's download-complete broadcast into one status notification, but only for the
 * download whose id matches the one MyApplication stores. It queries DownloadManager for that
 * download's status. On success, tapping the notification opens the package installer on the APK
 * path rebuilt from external storage and the Constant folder and name. On failure, pause or any
 * other status, tapping it opens DOWNLOAD_URL through getHtmlFileIntent. Every branch posts with
 * notification id 0, so the newest result replaces the previous one.
 */
package com.wh.bdsd.quickscore.broadcast;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.wh.bdsd.quickscore.R;
import com.wh.bdsd.quickscore.application.MyApplication;
import com.wh.bdsd.quickscore.util.Constant;

import java.io.File;

public class DownLoadComplete extends BroadcastReceiver {
	/**
	 * Fallback link for every branch except success, so the user can fetch the APK in a browser
	 * instead.
	 */
	private static final String DOWNLOAD_URL = "https://downloads.example/AndroidAPK/quickscore.apk";

	@Override
	public void onReceive(Context context, Intent intent) {
		// -1 is the default when the extra is missing; it then matches only if the application's
		// stored id is also -1.
		long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		// 根据返回的ID得到下载的APK对象
		if (MyApplication.getInstance().getDownloadId() == completeDownloadId) {
			DownloadManager dm = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(completeDownloadId);
			Cursor cursor = dm.query(query);
			// Stays 0 when the cursor has no row, for example when the download entry is gone. 0
			// matches none of the three named statuses, so it falls through to the final failure
			// branch.
			int status = 0;
			if (cursor.moveToFirst()) {
				status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
			}
			// The status has already been copied out, so the cursor can be closed before any
			// notification work.
			cursor.close();
			// Nothing is inserted between the three parts, so any path separators must already be
			// inside the Constant values. The path is rebuilt here rather than read from the
			// download row, so it must match where the download was actually saved.
			String filePath = new StringBuilder(Environment.getExternalStorageDirectory().getPath())
					.append(Constant.DOWNLOAD_FOLDER).append(Constant.DOWNLOAD_NAME).toString();
			NotificationManager updateNotificationManager = (NotificationManager) context.getApplicationContext()
					.getSystemService(context.NOTIFICATION_SERVICE);
			if (DownloadManager.STATUS_SUCCESSFUL == status) {// 如果下载完成
				// 获取PendingIntent
				File file = new File(filePath);
				Uri uri = Uri.fromFile(file);
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				// Needed because the activity is launched from a notification and not from an
				// existing activity task.
				installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				installIntent.setDataAndType(uri, "application/vnd.android.package-archive");

				// All branches use request code 0 and flags 0. The installer intent and the
				// browser intent differ in data and type, so they resolve to different
				// PendingIntents.
				PendingIntent updatePendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0,
						installIntent, 0);
				// 定义一个Notification

				Notification updateNotification = new Notification();
				// 设置通知显示的图标
				updateNotification.icon = R.drawable.logo;
				// 设置通知的提示消息
				updateNotification.tickerText = "下载完成";
				updateNotification.defaults = Notification.DEFAULT_SOUND;
				// The bare Notification only holds the icon, ticker and defaults for the builder.
				// It is then replaced by the built object.
				updateNotification = new Notification.Builder(context.getApplicationContext())
						.setSmallIcon(updateNotification.icon).setTicker(updateNotification.tickerText)
						.setDefaults(updateNotification.defaults).setContentTitle(context.getApplicationContext()
						.getResources().getString(R.string.app_name)).setContentText("下载完成，点击安装")
						.setContentIntent(updatePendingIntent).build();
				// MyPushMessageReceiver also posts with id 0, so a download result and a push
				// notification overwrite each other.
				updateNotificationManager.notify(0, updateNotification);
			} else if (DownloadManager.STATUS_FAILED == status) {
				PendingIntent updatePendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0,
						getHtmlFileIntent(DOWNLOAD_URL), 0);
				// 定义一个Notification

				Notification updateNotification = new Notification();
				// 设置通知显示的图标
				updateNotification.icon = R.drawable.logo;
				// 设置通知的提示消息
				updateNotification.tickerText = "下载失败！";
				updateNotification.defaults = Notification.DEFAULT_SOUND;
				updateNotification = new Notification.Builder(context.getApplicationContext())
						.setSmallIcon(updateNotification.icon).setTicker(updateNotification.tickerText)
						.setDefaults(updateNotification.defaults).setContentTitle(context.getApplicationContext()
						.getResources().getString(R.string.app_name)).setContentText("下载失败！点击到浏览器进行下载！")
						.setContentIntent(updatePendingIntent).build();
				updateNotificationManager.notify(0, updateNotification);
			} else if (DownloadManager.STATUS_PAUSED == status) {
				// A paused download is reported exactly like a failure and offers the browser
				// link.
				PendingIntent updatePendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0,
						getHtmlFileIntent(DOWNLOAD_URL), 0);
				// 定义一个Notification

				Notification updateNotification = new Notification();
				// 设置通知显示的图标
				updateNotification.icon = R.drawable.logo;
				// 设置通知的提示消息
				updateNotification.tickerText = "下载失败！";
				updateNotification.defaults = Notification.DEFAULT_SOUND;
				updateNotification = new Notification.Builder(context.getApplicationContext())
						.setSmallIcon(updateNotification.icon).setTicker(updateNotification.tickerText)
						.setDefaults(updateNotification.defaults).setContentTitle(context.getApplicationContext()
						.getResources().getString(R.string.app_name)).setContentText("下载失败！点击到浏览器进行下载！")
						.setContentIntent(updatePendingIntent).build();
				updateNotificationManager.notify(0, updateNotification);
			} else {
				// Covers pending, running and the 0 left by an empty cursor, all reported as
				// failure.
				PendingIntent updatePendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0,
						getHtmlFileIntent(DOWNLOAD_URL), 0);
				// 定义一个Notification

				Notification updateNotification = new Notification();
				// 设置通知显示的图标
				updateNotification.icon = R.drawable.logo;
				// 设置通知的提示消息
				updateNotification.tickerText = "下载失败！";
				updateNotification.defaults = Notification.DEFAULT_SOUND;
				updateNotification = new Notification.Builder(context.getApplicationContext())
						.setSmallIcon(updateNotification.icon).setTicker(updateNotification.tickerText)
						.setDefaults(updateNotification.defaults).setContentTitle(context.getApplicationContext()
						.getResources().getString(R.string.app_name)).setContentText("下载失败！点击到浏览器进行下载！")
						.setContentIntent(updatePendingIntent).build();
				updateNotificationManager.notify(0, updateNotification);
			}
		}
	}

	/**
	 * android获取一个用于打开HTML文件的intent
	 */
	private Intent getHtmlFileIntent(String param) {
		Uri uri = Uri.parse(param);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// No FLAG_ACTIVITY_NEW_TASK is set on this intent; it is only used inside a PendingIntent.
		intent.setDataAndType(uri, "text/html");
		return intent;
	}

}
