/*
 * Handles Baidu Frontia push callbacks. The tag callbacks keep the logged-in member's stuId
 * registered as a push tag: onListTags adds it when it is missing, and onSetTags re-sends it after
 * an error. onMessage expects a "questionId:type" payload. When the app's task is running, it
 * stores both parts in static Constant fields and broadcasts an action so the screens can refresh.
 * Otherwise it posts a notification that opens TransitionActivity with both parts as extras. The
 * bind, unbind, delete-tag and notification-click callbacks do nothing.
 */
package com.wh.bdsd.quickscore.broadcast;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;
import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.wh.bdsd.quickscore.R;
import com.wh.bdsd.quickscore.application.MyApplication;
import com.wh.bdsd.quickscore.ui.TransitionActivity;
import com.wh.bdsd.quickscore.util.Constant;

import java.util.ArrayList;
import java.util.List;

public class MyPushMessageReceiver extends FrontiaPushMessageReceiver {

	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId) {
	}

	@Override
	public void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags,
			String requestId) {
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
		// Only errorCode 0 is treated as a successful tag listing; anything else is just logged.
		if (errorCode == 0) {
			if (MyApplication.getInstance().getmMemBean() != null) {
				String willSetTag = MyApplication.getInstance().getmMemBean().getStuId();
				// A null or empty list means nothing is registered yet, so the else branch sets
				// the tag directly.
				if (tags != null && tags.size() != 0) {
					boolean isExist = false;
					if (tags != null) {
						// Setting i to tags.size() ends the loop on the first match, which leaves
						// isExist true. Entries before the match only reset it to false.
						for (int i = 0; i < tags.size(); i++) {
							if (tags.get(i).equals(willSetTag)) {
								isExist = true;
								i = tags.size();
							} else {
								isExist = false;
							}
						}
						if (!isExist) {
							ArrayList<String> tag = new ArrayList<String>();
							tag.add(willSetTag);
							PushManager.setTags(context, tag);
						} else {
							// The stuId is already a tag, so no setTags call is made.
							return;
						}
					}
				} else {
					ArrayList<String> tag = new ArrayList<String>();
					tag.add(willSetTag);
					PushManager.setTags(context, tag);
				}
			}
		} else {
			Log.e("errorCode", String.valueOf(errorCode));
		}
	}

	@Override
	public void onMessage(Context context, String message, String customContentString) {
		Log.e("onMessage", message);
		// For example, "42:abc" gives mes[0]="42" and mes[1]="abc". "42:" yields one element
		// because trailing empty strings are dropped, and "a:b:c" yields three, so both are
		// ignored.
		String[] mes = message.split(":");
		if (mes.length == 2) {
			// 更新界面

			if (isAppRunning(context)) {// 如果app正在运行
				// The broadcast sent below carries no extras, so these static fields are the only
				// place the id and type are handed on.
				Constant.QUESTIONID = mes[0];
				Constant.PUSHTYPE = mes[1];
				if (MyApplication.getInstance().getmMemBean() != null) {
					sendBroadCastToOnLineMessageActivity(context);
				}
			} else {
				// 通知栏消息
				String contentText = "";
				if (Constant.PUSHTYPE_QUESTION.equals(mes[1])) {
					contentText = "您有个问题提醒！快去看看吧";
				} else if (Constant.PUSHTYPE_PK.equals(mes[1])) {
					contentText = "有好友邀请您PK了！快去应战吧";
				} else if (Constant.PUSHTYPE_ADOPT.equals(mes[1])) {
					contentText = "您的回答被采纳了！快去看看吧";
				}
				setNotiType(context, R.drawable.logo, context.getResources().getString(R.string.app_name), contentText,
						TransitionActivity.class, mes[1], mes[0]);
			}
		}
	}

	@Override
	public void onNotificationClicked(Context context, String title, String description,
			String customContentString) {
	}

	@Override
	public void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags,
			String requestId) {
		if (errorCode != 0) {
			// Re-sends the same single tag on every error. Each retry's result comes back to this
			// method, so a repeated error repeats the call.
			String willSetTag = MyApplication.getInstance().getmMemBean().getStuId();
			ArrayList<String> tag = new ArrayList<String>();
			tag.add(willSetTag);
			PushManager.setTags(context, tag);
		} else {
			Log.e("setTags", "设置成功！");
		}
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
	}

	// 检测程序进程是否存在
	private boolean isAppRunning(Context cxt) {
		ActivityManager activityManager = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
		// Scans at most 100 tasks. A task counts only when both its top and base activities belong
		// to Constant.PACKAGENAME.
		List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(100);
		boolean isAppRunning = false;
		for (ActivityManager.RunningTaskInfo info : list) {
			if (info.topActivity.getPackageName().equals(Constant.PACKAGENAME)
					&& info.baseActivity.getPackageName().equals(Constant.PACKAGENAME)) {
				isAppRunning = true;
				break;
			}
		}
		return isAppRunning;
	}

	/**
	 * 发送广播通知界面更新
	 */
	private void sendBroadCastToOnLineMessageActivity(Context context) {
		// Implicit broadcast identified only by this action string; any receiver must register for
		// exactly this action.
		Intent intent = new Intent("com.wh.bdsd.quickscore.broadcast.action");
		context.sendBroadcast(intent);
	}

	/**
	 * 显示通知栏
	 * 
	 * @param icon
	 *            图标
	 * @param contentTitle
	 *            标题
	 * @param contentText
	 *            描述
	 * @param activity
	 *            跳转到哪
	 * @param status
	 *            状态
	 * @param question
	 *            questionId
	 */
	private void setNotiType(Context context, int icon, String contentTitle, String contentText, Class activity,
			String status, String question) {
		NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent appIntent = new Intent(context, activity);
		appIntent.putExtra("notify_key_status", status);
		appIntent.putExtra("notify_key_question", question);
		Log.e("notify", "status=" + status + "," + "question=" + question);
		appIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT makes each new notification overwrite the extras
		// of the existing PendingIntent.
		PendingIntent contentItent = PendingIntent.getActivity(context, 0, appIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification myNoti = new Notification();
		myNoti.flags = Notification.FLAG_AUTO_CANCEL;
		myNoti.icon = icon;
		myNoti.tickerText = contentTitle;
		myNoti.defaults = Notification.DEFAULT_SOUND;
		// The FLAG_AUTO_CANCEL set above is lost when the object is replaced; setAutoCancel(true)
		// keeps that behaviour.
		myNoti = new Notification.Builder(context).setSmallIcon(myNoti.icon).setTicker(myNoti.tickerText)
				.setDefaults(myNoti.defaults).setAutoCancel(true).setContentTitle(contentTitle)
				.setContentText(contentText).setContentIntent(contentItent).build();
		// Id 0 is shared with DownLoadComplete, so only the latest notification from either
		// receiver is shown.
		notifyMgr.notify(0, myNoti);
	}

}
