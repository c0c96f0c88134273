/*
 * Holds one PK match record as strings: paper id, PK time, subject, originator, invitees, a
 * nickname flag, winner id and end time. Setters store values unchanged and nothing is validated.
 */
package com.wh.bdsd.quickscore.bean;

public class PKRecordBean {


	/**
	 *paper_Id                   string	试卷ID
	 * pKTime	               string	PK时间
	 * subjectName	             string	语、数、英、物、化、生
	 * originator	             string	发起人
	 * inviterList	 	          string	被邀请人
	 * isBattleWeary	         string	是否熬夜班（昵称）
	 * winUserId	              string	胜利者
	 * endTime	                string	结束时间
	 */
	
	private String paper_Id;
	
	/**
	 * PK start time as text, with no date format enforced.
	 */
	private String pKTime;
	
	private String subjectName;
	
	private String originator;
	
	/**
	 * The invitees arrive as one string rather than a list, so any splitting into separate users
	 * happens outside this class.
	 */
	private String inviterList;
	
	private String isBattleWeary;
	
	/**
	 * The winner is recorded only as an id string, not as a member object.
	 */
	private String winUserId;
	
	/**
	 * End time as text. Nothing here checks that it is after pKTime.
	 */
	private String endTime;

	public String getPaper_Id() {
		return paper_Id;
	}

	public void setPaper_Id(String paper_Id) {
		this.paper_Id = paper_Id;
	}

	public String getpKTime() {
		return pKTime;
	}

	public void setpKTime(String pKTime) {
		this.pKTime = pKTime;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getOriginator() {
		return originator;
	}

	public void setOriginator(String originator) {
		this.originator = originator;
	}

	public String getInviterList() {
		return inviterList;
	}

	public void setInviterList(String inviterList) {
		this.inviterList = inviterList;
	}

	public String getIsBattleWeary() {
		return isBattleWeary;
	}

	public void setIsBattleWeary(String isBattleWeary) {
		this.isBattleWeary = isBattleWeary;
	}

	public String getWinUserId() {
		return winUserId;
	}

	public void setWinUserId(String winUserId) {
		this.winUserId = winUserId;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	
}
