// Stand-in for the Baidu map SDK (not served by any registry): a city whose offline map can be downloaded.
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOLSearchRecord {
	/** 1 = province with childCities, 2 = city. */
	public int cityType;
	public int cityID;
	public int size;
	public String cityName;
	public ArrayList<MKOLSearchRecord> childCities;
}
