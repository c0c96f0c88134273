/*
 * Runs a POST through HttpConnection.doPost off the UI thread and reports start, progress and
 * outcome to an HttpReqCallBackHandler.
 */
package com.wh.bdsd.quickscore.http;

import android.os.AsyncTask;

import java.io.File;
import java.util.Map;

/**
 * 封装好 回调事件
 * 
 */
public class HttpAsyncTask extends AsyncTask<Object, Integer, Object> {

	private HttpReqCallBackHandler callbackHandler = null;//回调函数的操作

	public HttpAsyncTask(HttpReqCallBackHandler handler) {
		this.callbackHandler = handler;
	}

	@Override
	protected void onPreExecute() {
		//开始时执行的操作
		callbackHandler.onBegin();
		super.onPreExecute();
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		// execute must get three values in order: the URL, a Map of text fields and a Map of
		// files; fewer throws ArrayIndexOutOfBoundsException, wrong types throw
		// ClassCastException.
		String reqUrl = params[0].toString();
		Map<String, String> texts = (Map<String, String>) params[1];
		Map<String, File> files = (Map<String, File>) params[2];
		Object object = HttpConnection.doPost(reqUrl, texts, files);//参数信息
		return object;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		callbackHandler.onProgressUpdate(values[0]);
		super.onProgressUpdate(values);
	}

	//在onPostExecute中，会把doInBackground方法返回的结果作为参数传回来，然后就可以更新UI了。
	@Override
	protected void onPostExecute(Object result) {
		//成功或失败
		if (result == null) {//错误的判断
			callbackHandler.onFailure("获取数据失败！");
		} else {
			callbackHandler.onSucess(result);//成功的回调
		}
		
		super.onPostExecute(result);
	}

}
