// Stand-in for Baidu map SDK com.baidu.mapapi.map.Polyline.
package com.baidu.mapapi.map;

public final class Polyline extends Overlay {
}
