/*
 * Holds one subject as an ID and a name; MySpinnerAdapter shows the name when a list of these
 * backs a spinner.
 */
package com.wh.bdsd.quickscore.bean;

/**
 * @description 科目
 */
public class SubjectBean {

	private String subjectId;//科目ID
	private String subjectName;//科目名称

	public String getSubjectId() {
		return subjectId;
	}
	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}
	public String getSubjectName() {
		return subjectName;
	}
	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

}
