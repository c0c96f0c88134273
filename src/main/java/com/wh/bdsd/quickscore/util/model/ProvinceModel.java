/*
 * A named province whose live city list callers fill through getCitys.
 */
package com.wh.bdsd.quickscore.util.model;

import java.util.ArrayList;

/**
 * 省份
 */
public class ProvinceModel {

	private String name;
	private ArrayList<CityModel> citys = new ArrayList<CityModel>();

	public ProvinceModel(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public ArrayList<CityModel> getCitys() {
		return citys;
	}
}
