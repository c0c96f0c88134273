/*
 * Holds one entry of the Q&A feature, used for both questions and answers. All fields are strings,
 * including counts, rewards and the solved flag. AnswerAdapter reads it to show grade, subject,
 * time, content, answer count and reward.
 */
package com.wh.bdsd.quickscore.bean;

import java.io.Serializable;

/**
 * @description 问答：问题和回答
 */
public class QuestionBean implements Serializable {

	private String iD;//问题或回答ID
	private String uid;//提问人或回答人ID
	private String contentText;//内容
	private String gradeName;//年级
	private String subjectName;//科目
	private String imagePath;//图片路径
	/**
	 * AnswerAdapter replaces a 'T' between date and time with a space before parsing, so this
	 * value may arrive in that ISO-like form.
	 */
	private String releaseTime;//发布时间
	private String remark;//回答数
	private String reward;//悬赏提分豆
	/**
	 * AnswerAdapter tests this with "0".equals, so null or any value other than "0" is shown as
	 * solved.
	 */
	private String state;//0：未解决（未采纳）；1：已解决（已采纳）

	public String getiD() {
		return iD;
	}
	public void setiD(String iD) {
		this.iD = iD;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getContentText() {
		return contentText;
	}
	public void setContentText(String contentText) {
		this.contentText = contentText;
	}
	public String getGradeName() {
		return gradeName;
	}
	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}
	public String getSubjectName() {
		return subjectName;
	}
	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}
	public String getImagePath() {
		return imagePath;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	public String getReleaseTime() {
		return releaseTime;
	}
	public void setReleaseTime(String releaseTime) {
		this.releaseTime = releaseTime;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getReward() {
		return reward;
	}
	public void setReward(String reward) {
		this.reward = reward;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}

}
