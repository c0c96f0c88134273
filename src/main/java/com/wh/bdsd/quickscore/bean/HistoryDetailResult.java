/*
 * Wraps the ds array of a history-detail response as a list of HistoryDetail. Both this class and
 * ArrayList are Serializable, so the whole result can be serialized along with its entries.
 */
package com.wh.bdsd.quickscore.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @类说明 接口response包含的数据
 */
public class HistoryDetailResult implements Serializable{

	/** 
 	 * ds[]:response包含的数据
	 */

	private ArrayList<HistoryDetail> ds;

	public ArrayList<HistoryDetail> getDs() {
		return ds;
	}

	public void setDs(ArrayList<HistoryDetail> ds) {
		this.ds = ds;
	}

}
