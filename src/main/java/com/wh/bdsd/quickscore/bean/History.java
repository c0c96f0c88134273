/*
 * Pairs a request URL with the JSON text it returned; the field names match the mUrl and mJson
 * columns of the topic_his table.
 */
package com.wh.bdsd.quickscore.bean;

/**
 * @description 网络请求缓存
 */
public class History {

	private String mUrl;//请求地址
	private String mJson;//返回数据

	public String getmUrl() {
		return mUrl;
	}
	public void setmUrl(String mUrl) {
		this.mUrl = mUrl;
	}
	public String getmJson() {
		return mJson;
	}
	public void setmJson(String mJson) {
		this.mJson = mJson;
	}

}
