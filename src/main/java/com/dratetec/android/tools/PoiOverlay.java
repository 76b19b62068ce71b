package com.dratetec.android.tools;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay extends OverlayManager {

	private static final int MAX_MARKERS = 10;
	private PoiResult poiResult = null;

	/**
	 * 构造函数
	 * 
	 * @param baiduMap
	 *            该类提供的地图，若要操作地图，请使用该地图对象
	 */
	public PoiOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	/**
	 * 设置 poi 检索结果，包含 poi 信息列表poi结果列表
	 * 
	 * @param result
	 *            设置poi检索的结果
	 */
	public void setPoiResult(PoiResult result) {
		this.poiResult = result;
	}

	/**
	 * 为 poi 检索结果创建 marker 覆盖物，最多 MAX_MARKERS 个
	 */
	@Override
	public final List<OverlayOptions> createOverlayOptions() {
		if (this.poiResult == null || this.poiResult.getAllPoi() == null) {
			return null;
		}
		
		List<OverlayOptions> markers = new ArrayList<OverlayOptions>();
		int i = 0 ;
		for (int j = 0; j < this.poiResult.getAllPoi().size() && i < MAX_MARKERS; ++j) {

			LatLng ll = this.poiResult.getAllPoi().get(j).location;
			if (ll == null) {
				continue;
			}
			++i ;
			Bundle desc = new Bundle();
			desc.putInt("index", j);
			String iconStr = "Icon_mark" + i +".png";
			MarkerOptions marker = new MarkerOptions().icon(BitmapDescriptorFactory
					.fromAssetWithDpi(iconStr))
					.extraInfo(desc).position(ll);
			
			markers.add(marker);
		}
		return markers;
	}

	/**
	 * 获取 poi 检索结果，包含 poi 信息列表
	 * 
	 * @return 通过该方法获取poi 检索结果
	 */
	public PoiResult getPoiResult() {
		return this.poiResult;
	}

	/**
	 * 覆写此方法以改变默认点击行为
	 * 
	 * @param index
	 *            被点击的 poi 在
	 *            {@link com.baidu.mapapi.search.poi.PoiResult#getAllPoi()} 中的索引
	 * @return true 或 false，应根据事件是否被处理，事件需要传递则返回false，事件被处理且不需要向下传递则返回true
	 */
	public boolean onMarkerIndexClick(int index) {
		return false;
	}

	/**
	 * 将本覆盖物上 marker 的点击转交给 onMarkerIndexClick
	 * 
	 * @param marker
	 *            被点击的 marker
	 * @return true 或 false，应根据事件是否被处理，事件需要传递则返回false，事件被处理且不需要向下传递则返回true
	 */
	@Override
	public final boolean onMarkerClick(Marker marker) {
		if (this.overlays.contains(marker)) {
			if (marker.getExtraInfo() != null) {
				return onMarkerIndexClick(marker.getExtraInfo().getInt("index"));
			}
		}
		return false;
	}

	@Override
	public boolean onPolylineClick(Polyline polyline) {
		return false;
	}
}
