/*
 * Holds one error category offered when reporting a faulty question: an ID string and its display
 * name.
 */
package com.wh.bdsd.quickscore.bean;

/**
 * @description 题目纠错的错误类型
 */
public class QuestionTypeBean {

	private String iD;//类型ID
	private String errorThemeType;//类型名称

	public String getiD() {
		return iD;
	}
	public void setiD(String iD) {
		this.iD = iD;
	}
	public String getErrorThemeType() {
		return errorThemeType;
	}
	public void setErrorThemeType(String errorThemeType) {
		this.errorThemeType = errorThemeType;
	}

}
