// Stand-in for Baidu search SDK com.baidu.mapapi.search.poi.PoiResult.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class PoiResult {
	List<PoiInfo> allPoi;

	public List<PoiInfo> getAllPoi() {
		return allPoi;
	}
}
