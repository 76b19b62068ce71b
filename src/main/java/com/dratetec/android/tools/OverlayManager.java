/*
 * Base for Baidu map overlay sets: a subclass supplies OverlayOptions, drawOverlays adds each one
 * to the map and keeps the returned Overlay objects, and clearOverlays removes them again. The
 * kept list also feeds zoomToFit and lets click listeners check whether a clicked item belongs to
 * this set.
 */
package com.dratetec.android.tools;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 本类用于在百度地图上添加overlay，并管理overlay。
 * 
 */

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener, BaiduMap.OnPolylineClickListener {
	BaiduMap map = null;

	/**
	 * Options for the current draw only; drawOverlays clears it before refilling it, so items
	 * never carry over between draws.
	 */
	private List<OverlayOptions> pendingOptions = null;
	List<Overlay> overlays = null;

	public OverlayManager(BaiduMap map) {
		this.map = map;
		
        if (pendingOptions == null) {
        	pendingOptions = new ArrayList<OverlayOptions>();
        }
        if (overlays == null) {
        	overlays = new ArrayList<Overlay>();
        }
	}

	/**
	 * 由子类实现，建立所有结点的overlay项，返回overlay列表
	 * 
	 * @return 返回所有结点的overlay项列表
	 */
	public abstract List<OverlayOptions> createOverlayOptions();

	public final void drawOverlays() {
	    if (map != null) {
		    clearOverlays();
	
		    // createOverlayOptions is called twice, once for the null check and once to add, so a
		    // subclass has to return the same items on both calls.
		    if (createOverlayOptions() != null) {
		        pendingOptions.addAll(createOverlayOptions());
		    }
		    
		    Overlay overlay;
		    for (OverlayOptions option : pendingOptions) {
		    	overlay = map.addOverlay(option);
		    	overlays.add(overlay);
		    }
	    }
	}

	/**
	 * 将所有Overlay 从 地图上消除
	 */
	public final void clearOverlays() {
	    if (map != null) {
		    for (Overlay overlay : overlays) {
		        overlay.remove();
		    }
		    pendingOptions.clear();
		    overlays.clear();
	    }
	}

	/**
	 * 放大地图到显示所有Overlay
	 */
	public void zoomToFit() {
		// Bounds come from Marker positions only; other overlay types in the list do not affect
		// the zoom.
		if (map != null && overlays.size() > 0) {
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for (Overlay overlay : overlays) {
				if (overlay instanceof Marker) {
					builder.include(((Marker) overlay).getPosition());
				}
			}
			
			map.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
		}
	}
}
