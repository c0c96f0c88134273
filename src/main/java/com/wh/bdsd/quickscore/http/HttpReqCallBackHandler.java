/*
 * Callback contract HttpAsyncTask drives for start, progress, success and failure.
 */
package com.wh.bdsd.quickscore.http;

/**
 * 网络请求回调接口
 *
 */
public interface HttpReqCallBackHandler {
	
	void onBegin();
	
	void onProgressUpdate(Integer rate);
	
	void onSucess(Object retBinContent);
	
	void onFailure(String error);
}
