/*
 * Holds a submit result's state as a plain string, not a boolean.
 */
package com.wh.bdsd.quickscore.bean;

/**
 * @description 举一反三提交结果
 */
public class GivingTopBean {

	private String state;//true 或 false

	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}

}
