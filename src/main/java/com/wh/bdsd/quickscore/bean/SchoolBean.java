/*
 * Holds one school from the school-list response: registration time, name, description, address,
 * school id and class-management id. All are strings, set and read unchanged. MyApplication stores
 * one SchoolBean as the current school through setmSchoolBean.
 */
package com.wh.bdsd.quickscore.bean;

/**
 * @description 获取所有学校列表列表接口
 *
 */
public class SchoolBean {

	/**
	 * &quot;registerTimer&quot;:&quot;&quot;,//注册时间
	 * &quot;schoolName&quot;:&quot;&quot;,//学校名称
	 * &quot;description&quot;:&quot;&quot;,//学校描述
	 * &quot;schoolAddr&quot;:&quot;&quot;,//学校地址
	 * &quot;schoolId&quot;:&quot;&quot;,//学校ID
	 * &quot;schoolMng&quot;:&quot;&quot;,//班级管理ID
	 */
	
	private String registerTimer;
	private String schoolName;
	private String description;
	private String schoolAddr;
	/**
	 * School identifier as a string, with no format or uniqueness checked in this class.
	 */
	private String schoolId;
	/**
	 * Per the comment above this is a class-management ID, separate from schoolId, though both are
	 * plain strings.
	 */
	private String schoolMng;
	
	public String getRegisterTimer() {
		return registerTimer;
	}
	public void setRegisterTimer(String registerTimer) {
		this.registerTimer = registerTimer;
	}
	public String getSchoolName() {
		return schoolName;
	}
	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getSchoolAddr() {
		return schoolAddr;
	}
	public void setSchoolAddr(String schoolAddr) {
		this.schoolAddr = schoolAddr;
	}
	public String getSchoolId() {
		return schoolId;
	}
	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}
	public String getSchoolMng() {
		return schoolMng;
	}
	public void setSchoolMng(String schoolMng) {
		this.schoolMng = schoolMng;
	}
	
}
