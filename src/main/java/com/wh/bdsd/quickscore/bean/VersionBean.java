/*
 * Holds one textbook edition's display name as its only string field.
 */
package com.wh.bdsd.quickscore.bean;

/**
 * @description 教材版本
 */
public class VersionBean {

	private String versionName;//版本名称

	public String getVersionName() {
		return versionName;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

}
