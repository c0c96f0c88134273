package com.wh.bdsd.quickscore.bean;

import java.util.ArrayList;

/**
 * @类说明 获取年级，学期列表 接口ruturnCode	string	结果代码message	string	提示ds[] response包含的数据
 */
public class TermResult {

	/**
	 * The header mentions a return code and message, but only the ds array is held here.
	 */
	private ArrayList<TermBean> ds;

	public ArrayList<TermBean> getDs() {
		return ds;
	}

	public void setDs(ArrayList<TermBean> ds) {
		this.ds = ds;
	}

}
