/*
 * Holds one user's profile, shared by class members, teachers and leaderboards. Every value is
 * kept as a string, including numbers such as gold beans and medal count, so callers must parse
 * them before doing arithmetic. The class is Serializable, so a whole member can be passed between
 * screens.
 */
package com.wh.bdsd.quickscore.bean;

import java.io.Serializable;

/**
 * @description 用户信息，班级成员、老师和排行榜都用它
 */
public class MemberBean implements Serializable {

	/** 称号，按勋章数从低到高 */
	public static final String[] RANKS = { "学童", "秀才", "举人", "进士", "状元" };

	/**
	 * IDs are strings, so compare them with equals rather than ==.
	 */
	private String stuId;//用户ID
	private String stuName;//姓名
	private String netName;//昵称
	private String sex;//性别
	private String birthday;//生日
	private String mobile;//手机号
	private String gradeRank;//学段：小学、初中、高中
	private String acadermicYear;//学制：六三制、五四制
	private String schoolId;//学校ID
	private String gradeId;//班级ID
	/**
	 * Stored as text, so any sum or comparison needs parsing first, and that can fail on an empty
	 * or non-numeric value.
	 */
	private String goldScore;//提分豆
	/**
	 * This count is a string too; the RANKS titles run from fewest medals to most, but this class
	 * does not turn the count into a rank.
	 */
	private String medalCount;//E百勋章数
	private String imageUrl;//头像路径

	public String getStuId() {
		return stuId;
	}
	public void setStuId(String stuId) {
		this.stuId = stuId;
	}
	public String getStuName() {
		return stuName;
	}
	public void setStuName(String stuName) {
		this.stuName = stuName;
	}
	public String getNetName() {
		return netName;
	}
	public void setNetName(String netName) {
		this.netName = netName;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getGradeRank() {
		return gradeRank;
	}
	public void setGradeRank(String gradeRank) {
		this.gradeRank = gradeRank;
	}
	public String getAcadermicYear() {
		return acadermicYear;
	}
	public void setAcadermicYear(String acadermicYear) {
		this.acadermicYear = acadermicYear;
	}
	public String getSchoolId() {
		return schoolId;
	}
	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}
	public String getGradeId() {
		return gradeId;
	}
	public void setGradeId(String gradeId) {
		this.gradeId = gradeId;
	}
	public String getGoldScore() {
		return goldScore;
	}
	public void setGoldScore(String goldScore) {
		this.goldScore = goldScore;
	}
	public String getMedalCount() {
		return medalCount;
	}
	public void setMedalCount(String medalCount) {
		this.medalCount = medalCount;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

}
