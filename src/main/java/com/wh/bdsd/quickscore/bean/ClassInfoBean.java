/*
 * Holds one class entry as a grade ID and a display name, with plain getters and setters.
 */
package com.wh.bdsd.quickscore.bean;

/**
 * @description 年级（班级）信息
 */
public class ClassInfoBean {

	private String gradeId;//年级ID
	private String gradeName;//年级名称，如 初一(3)班

	public String getGradeId() {
		return gradeId;
	}
	public void setGradeId(String gradeId) {
		this.gradeId = gradeId;
	}
	public String getGradeName() {
		return gradeName;
	}
	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

}
