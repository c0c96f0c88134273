/*
 * Holds the state an API call returns, as a string rather than a boolean.
 */
package com.wh.bdsd.quickscore.bean;

/**
 * @description 接口返回的状态
 */
public class ResponseBean {

	private String state;//True 或 false

	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}

}
