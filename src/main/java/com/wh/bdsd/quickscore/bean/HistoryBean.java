/*
 * Holds one history record with the fields described below. All fields are stored as strings with
 * no parsing or validation, so values that look numeric stay text and callers must convert them
 * themselves.
 */
package com.wh.bdsd.quickscore.bean;

public class HistoryBean{
	
	/**
	 * @描述
	 * 
	 * tGSequence string 流水号
	 * tGSubject	string	学科（语/数/英/物/化/生）
	 * tGSpecialName	string	体系名称（就是同步,中考,新课标）
	 * tGUserId	string	当前登录用户
	 * tGIsPass		string	是否通关
	 * tGTime	string 通关时间
	 * reward      String 奖励
	 * consume     String 消耗
	 * tGType      String 试卷标记（0：同步试卷；1：真题演练；2：考点试卷）
	 */
	
	private String tGSequence; 
	
	private String tGSubject; 
	
	private String tGSpecialName;
	
	private String tGUserId;
	
	private String tGTime; 
	
	/**
	 * The pass flag is kept as text rather than a boolean, so callers must compare the string
	 * themselves.
	 */
	private String tGIsPass; 
	
	/**
	 * Reward and consume are strings, so any arithmetic on them needs a parse by the caller, which
	 * fails on empty or non-numeric text.
	 */
	private String reward;  
	
	private String consume;
	
	/**
	 * Paper marker as text. Per the comment above, the values 0, 1 and 2 distinguish the three
	 * paper kinds, but nothing here checks that the value is one of them.
	 */
	private String tGType;
	
	public String gettGSequence() {
		return tGSequence;
	}

	public void settGSequence(String tGSequence) {
		this.tGSequence = tGSequence;
	}

	public String gettGSubject() {
		return tGSubject;
	}

	public void settGSubject(String tGSubject) {
		this.tGSubject = tGSubject;
	}

	public String gettGSpecialName() {
		return tGSpecialName;
	}

	public void settGSpecialName(String tGSpecialName) {
		this.tGSpecialName = tGSpecialName;
	}

	public String gettGUserId() {
		return tGUserId;
	}

	public void settGUserId(String tGUserId) {
		this.tGUserId = tGUserId;
	}

	public String gettGTime() {
		return tGTime;
	}

	public void settGTime(String tGTime) {
		this.tGTime = tGTime;
	}

	public String gettGIsPass() {
		return tGIsPass;
	}

	public void settGIsPass(String tGIsPass) {
		this.tGIsPass = tGIsPass;
	}

	public String getReward() {
		return reward;
	}

	public void setReward(String reward) {
		this.reward = reward;
	}

	public String getConsume() {
		return consume;
	}

	public void setConsume(String consume) {
		this.consume = consume;
	}

	public String gettGType() {
		return tGType;
	}

	public void settGType(String tGType) {
		this.tGType = tGType;
	}
	
}
