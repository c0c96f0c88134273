/*
 * Wraps the ds array of a history response as a list of HistoryBean records. The list is null
 * until setDs runs.
 */
package com.wh.bdsd.quickscore.bean;

import java.util.ArrayList;

public class HistoryResult{
	/**
	 * ds[]	 	 response包含的数据
	 */
	
	private ArrayList<HistoryBean> ds;

	public ArrayList<HistoryBean> getDs() {
		return ds;
	}

	public void setDs(ArrayList<HistoryBean> ds) {
		this.ds = ds;
	}
	
}
