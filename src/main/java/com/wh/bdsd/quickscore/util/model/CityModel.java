/*
 * A named city with a mutable district list. The getter returns the live list, which
 * XmlParseHandler fills directly.
 */
package com.wh.bdsd.quickscore.util.model;

import java.util.ArrayList;

/**
 * 城市
 */
public class CityModel {

	private String name;
	private ArrayList<DistrictModel> districts = new ArrayList<DistrictModel>();

	public CityModel(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public ArrayList<DistrictModel> getDistricts() {
		return districts;
	}
}
