/*
 * Starts a system DownloadManager download of the new app package and stores the download ID in
 * the application object. The service stops itself right after enqueueing; the system download
 * manager carries the transfer on from there.
 */
package com.wh.bdsd.quickscore.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import com.wh.bdsd.quickscore.R;
import com.wh.bdsd.quickscore.application.MyApplication;
import com.wh.bdsd.quickscore.util.Constant;

import java.io.File;

/**
 * 下载新版本安装包；下载完成由 DownLoadComplete 接收
 */
public class UpdateService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Uri uri = Uri.parse(Constant.DOWNLOAD_URL);
		// The file name is the URL's last path segment, so a URL ending in /app.apk is saved as
		// app.apk; it is kept in Constant.DOWNLOAD_NAME.
		Constant.DOWNLOAD_NAME = uri.getLastPathSegment();
		DownloadManager.Request request = new DownloadManager.Request(uri);
		request.setTitle(getString(R.string.app_name));
		// 存到 DownLoadComplete 安装时读取的路径（外部存储根目录下的 DOWNLOAD_FOLDER）
		File folder = new File(Environment.getExternalStorageDirectory().getPath() + Constant.DOWNLOAD_FOLDER);
		// mkdirs returns false when the folder already exists; the result is ignored, and the
		// download goes ahead either way.
		folder.mkdirs();
		request.setDestinationUri(Uri.fromFile(new File(folder, Constant.DOWNLOAD_NAME)));
		DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		MyApplication.getInstance().setDownloadId(dm.enqueue(request));
		stopSelf(startId);
		// With START_NOT_STICKY, the system does not restart this service if it is killed, which
		// avoids enqueueing a second download.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
