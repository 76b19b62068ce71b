// Stand-in for Baidu search SDK com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener.
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
	void onGetPoiResult(PoiResult result);
}
