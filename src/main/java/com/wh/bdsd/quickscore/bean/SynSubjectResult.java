/*
 * Wraps the ds array of a subject response as SubjectBean entries. The list is null until setDs is
 * called.
 */
package com.wh.bdsd.quickscore.bean;

import java.util.ArrayList;

/**
 * @类说明 接口response包含的数据
 */
public class SynSubjectResult{

	/** 
 	 * ds[]:response包含的数据
	 */

	private ArrayList<SubjectBean> ds;

	public ArrayList<SubjectBean> getDs() {
		return ds;
	}

	public void setDs(ArrayList<SubjectBean> ds) {
		this.ds = ds;
	}
	
}
