/*
 * Wraps the ds array of a version response as VersionBean entries, null until setDs runs.
 */
package com.wh.bdsd.quickscore.bean;

import java.util.ArrayList;

public class VersionResult {
	/**
	 * ds: response包含的数据
	 */

	private ArrayList<VersionBean> ds;

	public ArrayList<VersionBean> getDs() {
		return ds;
	}

	public void setDs(ArrayList<VersionBean> ds) {
		this.ds = ds;
	}

}
