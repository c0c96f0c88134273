/*
 * Stand-in for Baidu's push service client (com.baidu.android.pushservice), which no registry
 * serves. Plain stand-in: setTags records the tags of this device and answers, as the service
 * does, with a set_tags response broadcast (see FrontiaPushMessageReceiver).
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PushManager {

	private static final Set<String> tags = new LinkedHashSet<String>();

	public static void setTags(Context context, List<String> newTags) {
		synchronized (tags) {
			tags.addAll(newTags);
		}
		Intent intent = new Intent(FrontiaPushMessageReceiver.ACTION_RESPONSE);
		intent.setPackage(context.getPackageName());
		intent.putExtra("method", "set_tags");
		// Unlike Baidu's client, which sends tags to its push service and may report failure, this
		// always answers success immediately.
		intent.putExtra("error_code", 0);
		intent.putStringArrayListExtra("tags", new ArrayList<String>(newTags));
		context.sendBroadcast(intent);
	}

	/** The tags recorded for this device. */
	public static List<String> getTags() {
		synchronized (tags) {
			return new ArrayList<String>(tags);
		}
	}
}
