/*
 * Stand-in for Baidu Frontia's push receiver, which no registry serves.
 * Plain stand-in: broadcast intents stand for what the push service would deliver. The intent's
 * action names the callback and its extras carry the arguments:
 *   ACTION_MESSAGE  message, custom_content           -> onMessage
 *   ACTION_RESPONSE method (bind, set_tags, del_tags, list_tags, unbind), error_code, tags,
 *                   fail_tags, app_id, user_id, channel_id, request_id -> the matching callback
 *   ACTION_NOTIFICATION_CLICKED title, description, custom_content -> onNotificationClicked
 */
package com.baidu.frontia.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public abstract class FrontiaPushMessageReceiver extends BroadcastReceiver {

	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	public static final String ACTION_RESPONSE = "com.baidu.android.pushservice.action.RECEIVE";
	public static final String ACTION_NOTIFICATION_CLICKED = "com.baidu.android.pushservice.action.notification.CLICK";

	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags,
			String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags,
			String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description,
			String customContentString);

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_MESSAGE.equals(action)) {
			onMessage(context, intent.getStringExtra("message"), intent.getStringExtra("custom_content"));
		} else if (ACTION_NOTIFICATION_CLICKED.equals(action)) {
			onNotificationClicked(context, intent.getStringExtra("title"), intent.getStringExtra("description"),
					intent.getStringExtra("custom_content"));
		} else if (ACTION_RESPONSE.equals(action)) {
			String method = intent.getStringExtra("method");
			int errorCode = intent.getIntExtra("error_code", 0);
			String requestId = intent.getStringExtra("request_id");
			List<String> tags = list(intent, "tags");
			List<String> failTags = list(intent, "fail_tags");
			if ("bind".equals(method)) {
				onBind(context, errorCode, intent.getStringExtra("app_id"), intent.getStringExtra("user_id"),
						intent.getStringExtra("channel_id"), requestId);
			} else if ("unbind".equals(method)) {
				onUnbind(context, errorCode, requestId);
			} else if ("set_tags".equals(method)) {
				onSetTags(context, errorCode, tags, failTags, requestId);
			} else if ("del_tags".equals(method)) {
				onDelTags(context, errorCode, tags, failTags, requestId);
			} else if ("list_tags".equals(method)) {
				onListTags(context, errorCode, tags, requestId);
			}
		}
	}

	private static List<String> list(Intent intent, String key) {
		ArrayList<String> values = intent.getStringArrayListExtra(key);
		return values == null ? new ArrayList<String>() : values;
	}
}
