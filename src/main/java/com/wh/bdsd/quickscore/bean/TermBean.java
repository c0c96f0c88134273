/*
 * Holds one term's display name as its only field.
 */
package com.wh.bdsd.quickscore.bean;

/**
 * @description 学期
 */
public class TermBean {

	private String termName;//学期名称

	public String getTermName() {
		return termName;
	}
	public void setTermName(String termName) {
		this.termName = termName;
	}

}
