/*
 * A district name, the leaf of the province, city and district tree.
 */
package com.wh.bdsd.quickscore.util.model;

/**
 * 区县
 */
public class DistrictModel {

	private String name;

	public DistrictModel(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
