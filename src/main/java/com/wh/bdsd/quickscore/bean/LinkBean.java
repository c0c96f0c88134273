/*
 * Holds one exam-point link as a title and its content text; it is Serializable, so it can be put
 * into an Intent or Bundle.
 */
package com.wh.bdsd.quickscore.bean;

import java.io.Serializable;

/**
 * @description 考点链接
 */
public class LinkBean implements Serializable {

	private String title;//标题
	private String remark;//图文内容

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}

}
