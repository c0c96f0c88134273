/*
 * Wraps the ds array of a PK record response as PKRecordBean entries. getDs returns null until
 * setDs is called.
 */
package com.wh.bdsd.quickscore.bean;

import java.util.ArrayList;

public class PKRecordResult{
	/**
	 * ds[]	 	 response包含的数据
	 */
	
	private ArrayList<PKRecordBean> ds;

	public ArrayList<PKRecordBean> getDs() {
		return ds;
	}

	public void setDs(ArrayList<PKRecordBean> ds) {
		this.ds = ds;
	}
	
}
