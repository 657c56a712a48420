// Stand-in for the Baidu map SDK (not served by any registry): the state of a downloaded offline map.
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {
	public static final int FINISHED = 4;
	public int cityID;
	public String cityName;
	/** Percent downloaded. */
	public int ratio;
	public int serversize;
	public int status;
	public boolean update;
}
