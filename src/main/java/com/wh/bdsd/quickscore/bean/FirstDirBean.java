/*
 * Carries one first-level knowledge-tree menu entry as three strings (id, chapter title and parent
 * id), which are stored and returned unchanged by its setters and getters.
 */
package com.wh.bdsd.quickscore.bean;

/**
 * @description获取知识树 强迫症之一级菜单栏实体类
 *
 */
public class FirstDirBean {

	/**
	 * &quot;iD&quot;:&quot;&quot;,//一级目录ID
&quot;chapterTitle&quot;:&quot;&quot;,//一级目录标题
&quot;parentID&quot;:&quot;&quot;//
	 */
	
	private String iD;
	private String chapterTitle;
	private String parentID;
	
	public String getiD() {
		return iD;
	}
	public void setiD(String iD) {
		this.iD = iD;
	}
	public String getChapterTitle() {
		return chapterTitle;
	}
	public void setChapterTitle(String chapterTitle) {
		this.chapterTitle = chapterTitle;
	}
	public String getParentID() {
		return parentID;
	}
	public void setParentID(String parentID) {
		this.parentID = parentID;
	}
	
}
