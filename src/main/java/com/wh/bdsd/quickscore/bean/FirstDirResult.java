/*
 * Wraps the ds list of first-level directory entries from a response. getDs returns null until
 * setDs is called.
 */
package com.wh.bdsd.quickscore.bean;

import java.util.ArrayList;

/**
 * @类说明 获取知识树,强迫症之一级菜单栏实体类的结果父类
 * 
 */

public class FirstDirResult {
	private ArrayList<FirstDirBean> ds;

	public ArrayList<FirstDirBean> getDs() {
		return ds;
	}

	public void setDs(ArrayList<FirstDirBean> ds) {
		this.ds = ds;
	}
	
	
}
