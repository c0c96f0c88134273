/*
 * Carries one test question as strings, plus constants that map a question type to a display
 * label. TOPIC_TYPES holds three labels, and RADIO_INDEX, JUDGE_INDEX and MULTIPLE_INDEX are
 * positions in that array, so TOPIC_TYPES[MULTIPLE_INDEX] gives the multiple-choice label.
 * MyApplication keeps a list of these as the current problem list. The class is Serializable, and
 * toString prints every field except isVideo.
 */
package com.wh.bdsd.quickscore.bean;

import java.io.Serializable;

public class ProblemBean implements Serializable {
	
	/** 
	 * &quot;themeId&quot;:&quot;&quot;,//题目编号
	 * &quot;themeTitle&quot;:&quot;&quot;,//题目标题
	 * &quot;themeContent&quot;:&quot;&quot;,//题目内容
	 * &quot;versionId&quot;:&quot;&quot;,//版本
	 * &quot;subjectId&quot;:&quot;&quot;,//科目ID
	 * &quot;gradeName&quot;:&quot;&quot;,//年级
	 * &quot;testpaperRank&quot;:&quot;&quot;,//试卷等级
	 * &quot;gradeRank&quot;:&quot;&quot;,//年级等级
	 * &quot;termId&quot;:&quot;&quot;,//学期号
	 * &quot;specialName&quot;:&quot;&quot;,//专题名
	 * &quot;source&quot;:&quot;&quot;,//来源
	 * &quot;provider&quot;:&quot;&quot;,//来源地址
	 * &quot;degree&quot;:&quot;&quot;,//难度
	 * &quot;firstTime&quot;:&quot;&quot;,//首次上传时间
	 * &quot;upLoadTime&quot;:&quot;&quot;,//上传时间
	 * &quot;themeType&quot;:&quot;&quot;,//题目类型
	 * &quot;themeValues&quot;:&quot;&quot;,//题目值
	 * &quot;themeAnswer&quot;:&quot;&quot;,//答案
	 * &quot;remark&quot;:&quot;&quot;,//备注
	 * &quot;themeStatus&quot;:&quot;&quot;,//题目状态
	 */
	
	public static final String[] TOPIC_TYPES={"单选题","判断题","多选题"};//题目类型
	/**
	 * Index 0 into TOPIC_TYPES. These three indices must stay in step with the array order, or
	 * labels would be shown for the wrong question type.
	 */
	public static final int RADIO_INDEX=0;//单选题的下标
	/**
	 * Index 1 into TOPIC_TYPES, the judgement label.
	 */
	public static final int JUDGE_INDEX=1;//判断题 的下标
	/**
	 * Index 2 into TOPIC_TYPES, the last valid index of the three-element array.
	 */
	public static final int MULTIPLE_INDEX=2;//多选题的下标
	/**
	 * Held as an int while subjectId is a String. A comparison therefore needs a conversion, for
	 * example String.valueOf(EN_SUBID) gives "10", which equals a subjectId of "10" but not one of
	 * "010".
	 */
	public static final int EN_SUBID=10;//英文科目号
	
	private String themeId;
	
	private String themeTitle;
	
	private String themeContent;
	
	private String versionId;
	
	/**
	 * Stored as text and compared against EN_SUBID only after the caller converts one side.
	 */
	private String subjectId;
	
	private String gradeName;
	
	private String testpaperRank;
	
	private String gradeRank;
	
	private String termId;
	
	private String specialName;
	
	private String source;
	
	private String provider;
	
	private String degree;
	
	private String firstTime;
	
	private String upLoadTime;
	
	/**
	 * The type is kept as text, and nothing in this class converts it to one of the index
	 * constants above.
	 */
	private String themeType;
	
	/**
	 * Option values and the answer are stored exactly as received, and no answer checking happens
	 * here.
	 */
	private String themeValues;
	
	private String themeAnswer;
	
	private String remark;
	
	private String themeStatus;
	
	/**
	 * Not included in toString, so log output built from that method never shows the video flag.
	 */
	private String isVideo; // 是否有视频讲解

	public String getThemeId() {
		return themeId;
	}

	public void setThemeId(String themeId) {
		this.themeId = themeId;
	}

	public String getThemeTitle() {
		return themeTitle;
	}

	public void setThemeTitle(String themeTitle) {
		this.themeTitle = themeTitle;
	}

	public String getThemeContent() {
		return themeContent;
	}

	public void setThemeContent(String themeContent) {
		this.themeContent = themeContent;
	}

	public String getVersionId() {
		return versionId;
	}

	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getGradeName() {
		return gradeName;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	public String getTestpaperRank() {
		return testpaperRank;
	}

	public void setTestpaperRank(String testpaperRank) {
		this.testpaperRank = testpaperRank;
	}

	public String getGradeRank() {
		return gradeRank;
	}

	public void setGradeRank(String gradeRank) {
		this.gradeRank = gradeRank;
	}

	public String getTermId() {
		return termId;
	}

	public void setTermId(String termId) {
		this.termId = termId;
	}

	public String getSpecialName() {
		return specialName;
	}

	public void setSpecialName(String specialName) {
		this.specialName = specialName;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getDegree() {
		return degree;
	}

	public void setDegree(String degree) {
		this.degree = degree;
	}

	public String getFirstTime() {
		return firstTime;
	}

	public void setFirstTime(String firstTime) {
		this.firstTime = firstTime;
	}

	public String getUpLoadTime() {
		return upLoadTime;
	}

	public void setUpLoadTime(String upLoadTime) {
		this.upLoadTime = upLoadTime;
	}

	public String getThemeType() {
		return themeType;
	}

	public void setThemeType(String themeType) {
		this.themeType = themeType;
	}

	public String getThemeValues() {
		return themeValues;
	}

	public void setThemeValues(String themeValues) {
		this.themeValues = themeValues;
	}

	public String getThemeAnswer() {
		return themeAnswer;
	}

	public void setThemeAnswer(String themeAnswer) {
		this.themeAnswer = themeAnswer;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getThemeStatus() {
		return themeStatus;
	}

	public void setThemeStatus(String themeStatus) {
		this.themeStatus = themeStatus;
	}

	public String getIsVideo() {
		return isVideo;
	}

	public void setIsVideo(String isVideo) {
		this.isVideo = isVideo;
	}

	/**
	 * Builds a bracketed list of name=value pairs in field order. String concatenation turns a
	 * null field into the word null instead of throwing, and isVideo is left out.
	 */
	@Override
	public String toString() {
		return "ProblemBean [themeId=" + themeId + ", themeTitle="
				+ themeTitle + ", themeContent=" + themeContent
				+ ", versionId=" + versionId + ", subjectId=" + subjectId
				+ ", gradeName=" + gradeName + ", testpaperRank="
				+ testpaperRank + ", gradeRank=" + gradeRank + ", termId="
				+ termId + ", specialName=" + specialName + ", source="
				+ source + ", provider=" + provider + ", degree=" + degree
				+ ", firstTime=" + firstTime + ", upLoadTime=" + upLoadTime
				+ ", themeType=" + themeType + ", themeValues=" + themeValues
				+ ", themeAnswer=" + themeAnswer + ", remark=" + remark
				+ ", themeStatus=" + themeStatus + "]";
	}
	
}
