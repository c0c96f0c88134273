/*
 * Builds the province, city and district tree while a SAX parser streams start tags. Each tag
 * creates a model and appends it under the most recent parent, which is held in the province and
 * city fields. Nesting therefore follows document order alone: a child joins whichever parent
 * opened last, and end tags are ignored.
 */
package com.wh.bdsd.quickscore.util.xml_parse;

import com.wh.bdsd.quickscore.util.model.CityModel;
import com.wh.bdsd.quickscore.util.model.DistrictModel;
import com.wh.bdsd.quickscore.util.model.ProvinceModel;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;

/**
 * 解析 assets/province_data.xml：province 下有 city，city 下有 district，名称在 name 属性里
 */
public class XmlParseHandler extends DefaultHandler {

	private ArrayList<ProvinceModel> provinces = new ArrayList<ProvinceModel>();
	private ProvinceModel province;
	private CityModel city;

	public ArrayList<ProvinceModel> getProvinces() {
		return provinces;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// A missing name attribute gives a null name. Tags other than the three below, such as the
		// root, are skipped.
		String name = attributes.getValue("name");
		if ("province".equals(qName)) {
			province = new ProvinceModel(name);
			provinces.add(province);
		} else if ("city".equals(qName)) {
			city = new CityModel(name);
			// Needs a province to have started earlier, since province is still null before the
			// first one. The same holds for city when a district tag arrives.
			province.getCitys().add(city);
		} else if ("district".equals(qName)) {
			city.getDistricts().add(new DistrictModel(name));
		}
	}
}
