/*
 * Static helpers for display formatting, geometry on LatLng values in millionths of a degree, MD5
 * hashing, dates and screen units. interpolatePoint builds on distanceMeters, scaling a coordinate
 * delta by a requested distance in meters; calculateDistance is a separate haversine computation
 * on plain degrees.
 */
package com.dratetec.android.tools;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;

import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Date;

public class Utils {

	/**
	 * 格式化时长.
	 * @param duration 时长(秒)
	 * @return 指定格式表示的时长字符串
	 */
	public static String formatDuration(int duration) {
		// Integer division drops leftover seconds: 3700 s gives 61 minutes and returns 1小时1, while
		// 90000 s gives 1500 minutes and returns 1天1小时0.
		int d = duration / 60;
		
		// 一分钟
		if (d == 0) {
			return "小于1";
		}
		
		// 一小时
		if (d < 60) {
			return "" + d;
		}
		
		// 一天
		if (d < 1440) {
			return "" + (d / 60) + "小时" + (d % 60);
		}
		
		// 一天以上
		return "" + (d / 1440) + "天" + (d % 1440 / 60) + "小时" + (d % 1440 % 60);
	}
	
	/**
	 * 格式化距离，大于1公里的，以公里为单位，并保留一位小数，三位四舍五入
	 * 
	 * @param distance 距离（米）
	 * @param color 距离文字颜色
	 * 
	 * @return 指定格式表示的距离字符串
	 */
	public static String formatDistance(int distance, String color) {
		if (distance > 1000) {
			// 大于1公里
			double d = (int)(distance / 100.00 + 0.5) / 10.0;
			if (color != null) {
				return "<font color=" + color + ">" + d + "</font>公里";
			} else {
				return "" + d + "公里";
			}
		} else {
			if (color != null) {
				return "<font color=" + color + ">" + distance + "</font>米";
			} else {
				return "" + distance + "米";
			}
		}
	}

	private static double distanceFactor = 0.1111 ;
	
	/**
	 * 计算两点间的距离（米）
	 *  
	 * @param startPoint 起始点
	 * @param endPoint 终止点
	 * @return 两点的距离（米）
	 */
	public static int distanceMeters(LatLng startPoint, LatLng endPoint) {
		// 纬度（纬线）
	    double midLat = (startPoint.latitudeE6 + endPoint.latitudeE6) / 2.0;
	    // 经度（经线）
	    double deltaX = startPoint.longitudeE6 - endPoint.longitudeE6;
	    // 0.1111表示1个经纬度间的距离为111公里
	    double deltaY = startPoint.latitudeE6 - endPoint.latitudeE6;
		
	    // Longitude spacing shrinks with the cosine of the mean latitude; a latitude difference of
	    // 1000 with no longitude change gives 111.1, returned as 111.
	    double kmX = deltaX * distanceFactor * Math.cos(Math.toRadians(midLat / 1e6));
	    double kmY = deltaY * distanceFactor;
	    
	    return (int)(Math.sqrt(kmX * kmX + kmY * kmY) + 0.5);
	}

	/**  
	 * 求点B到线段AC的最近点D.  
	 */  
	public static LatLng nearestPointOnSegment(LatLng a, LatLng c, LatLng b) {  
		double ax = a.longitudeE6;
		double ay = a.latitudeE6;   
		double cx = c.longitudeE6;
		double cy = c.latitudeE6;
		double bx = b.longitudeE6;
		double by = b.latitudeE6;

		double ab_x = cx - ax;  
		double ab_y = cy - ay;  
		
		double e = ab_y * ab_y + ab_x * ab_x;  
		if (e == 0) {  
		    return a;  
		}  
		
		double h = (bx - ax) * ab_x + (by - ay) * ab_y;  
		// v is b's projection as a fraction along a→c, clamped to [0, 1] so the point stays on the
		// segment; with a at x 0, c at x 10 and b at x 5, y 5, e is 100, h is 50 and v is 0.5,
		// giving x 5, y 0.
		double v = h / e;  
		if (v > 1) {  
			v = 1;  
		}
		
		if (v < 0) {  
			 v = 0; 
		}  
		
		// The rounded y (latitude) value is passed first, then x (longitude).
		return new LatLng((int)(ay + ab_y * v + 0.5), (int)(ax + ab_x * v + 0.5));
	}
	
	/**
	 * 求从起点沿终点方向前进指定距离后的点
	 */
	public static Point interpolatePoint(LatLng pStart, LatLng pEnd, int dmeters) {
		long distance = distanceMeters(pStart, pEnd) ;
        Point p = new Point();
		// Points that are 0 m apart after rounding return the start coordinates, so the division
		// below never sees zero.
		if (distance == 0) {
			return new Point((int)(pStart.longitudeE6 + 0.5), (int)(pStart.latitudeE6 + 0.5));
		}
		// Scales each delta by dmeters/distance: half the distance gives the midpoint, and a
		// dmeters beyond the distance lands past pEnd because nothing clamps it. x holds
		// longitude, y latitude.
		p.x = (int)((pEnd.longitudeE6 - pStart.longitudeE6) * dmeters / distance + pStart.longitudeE6 + 0.5) ;
		p.y = (int)((pEnd.latitudeE6 - pStart.latitudeE6) * dmeters / distance + pStart.latitudeE6 + 0.5) ;
		return p ;
	}
	
	/**
	 * Gives the same 32 lowercase hex digits as FileTools.md5 for the same string, or null if
	 * hashing throws.
	 */
	public static String md5(String str) {
		return md5Hex(str);
	}
	
	private static String md5Hex(String str) {
		final char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', 
									'9', 'a', 'b', 'c', 'd', 'e', 'f' };
		String result =  null ;
		try {
			MessageDigest messagedigest = MessageDigest.getInstance("MD5");
			messagedigest.update(str.getBytes());
			// 获得密文
			byte[] md = messagedigest.digest();
			// 把密文转换成十六进制的字符串形式
			int j = md.length;
			char sstr[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				sstr[k++] = hexDigits[byte0 >>> 4 & 0xf];
				sstr[k++] = hexDigits[byte0 & 0xf];
			}
			result = new String(sstr);
		} catch (Exception e) {
		}
		return result ;
	}
	
	/**
	 * 将null串转换为空串
	 * @param str
	 * @return
	 */
	public static String nullToEmpty(String str) {
		// null and the empty string both return ""; any other string is returned unchanged.
		if (TextUtils.isEmpty(str)) {
			return "";
		}
		
		return str;
	}

	/**
	 * 返回中文日期，如: 今天，昨天，XXXX年XXXX月XXXX日
	 * @param time millis
	 * @return String
	 */
	public static String formatRelativeDate(final long time) {
		if (time == 0) {
			return "";
		}
		
		Date date = new Date(time);
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int dYear = c.get(Calendar.YEAR);
		int dMonth = c.get(Calendar.MONTH);
		int dDay = c.get(Calendar.DAY_OF_MONTH);
		int dWeek = c.get(Calendar.WEEK_OF_YEAR);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives a 0-based index into the
		// Sunday-first weekday array.
		int dWeekDay = c.get(Calendar.DAY_OF_WEEK) - 1; 

		c.setTime(new Date(System.currentTimeMillis()));
		int nYear = c.get(Calendar.YEAR);
		int nMonth = c.get(Calendar.MONTH);
		int nDay = c.get(Calendar.DAY_OF_MONTH);
		int nWeek = c.get(Calendar.WEEK_OF_YEAR);
		
		// Today, yesterday and weekday names are only chosen within the same month of the same
		// year, so the last day of the previous month, seen on the first, shows month and day;
		// other dates in this year leave out the year.
		if (dYear ==  nYear) {
			if (dMonth == nMonth) {
				// 同月
				if (dDay == nDay) {
					return "今天";
				}
				// 昨天
				if ((dDay + 1) == nDay) {
					return "昨天";
				}
				if (dWeek == nWeek) { 
					// 一个星期内
					String weekday[] = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
					return weekday[dWeekDay >= 0 ? dWeekDay : 0];
				} 
			}

			return "" + (dMonth+1) + "月" + (dDay) + "日" ;
		}

		return "" + dYear + "年" + (dMonth+1) + "月" + (dDay) + "日" ;
	}
	
	/**
	 * 得到指定日期是星期几
	 * @param date 指定日期
	 * @return String
	 */
	public static String getWeekdayName(Date date) {
		String weekdays[] = new String[] { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int weekday = c.get(Calendar.DAY_OF_WEEK) - 1;
		return weekdays[weekday >= 0 ? weekday : 0];
	}
	
	/**
	 * 根据手机分辨率从dp转成px.
	 * @param dp
	 * @return
	 */
	public static int dpToPx(Context ctx, float dp) {
		float scale = ctx.getResources().getDisplayMetrics().density;
		// Adds 0.5 before truncating to round: 10 dp at density 2.0 gives 20.5, so 20 px; pxToDp
		// does the same, 25 px at density 1.5 giving 17 dp.
		return (int)(dp * scale + 0.5f) ;
	}

	/**
	 * 根据手机分辨率从px转成dp.
	 * @param px
	 * @return
	 */
	public static int pxToDp(Context ctx, float px) {
		float scale = ctx.getResources().getDisplayMetrics().density;
		return (int) (px / scale + 0.5f);
	}
	
	/**
	 * 传  经度 纬度 计算距离 单位:m
	 * @param lon1
	 * @param lat1
	 * @param lon2
	 * @param lat2
	 * @return
	 */
	public static double calculateDistance(double lon1, double lat1, double lon2, double lat2) {  
	    double d, d1, d2, y1, x1;  
	  
	    lat1 = toRadians(lat1);  
	    lat2 = toRadians(lat2);  
	    lon1 = toRadians(lon1);  
	    lon2 = toRadians(lon2);  
	   
	   y1 = lat1 - lat2;   
	   x1 = lon1 - lon2;  
	    
	    d1 = Math.pow(Math.sin(y1 / 2), 2);  
	    
	    d2 = Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(x1 / 2), 2);  
	    
	    // Haversine form: d is the central angle in radians between the points, multiplied by the
	    // equatorial radius in meters and rounded to four decimal places.
	    d = Math.asin(Math.sqrt(d1 + d2)) * 2 ;  
	    // 单位(m)的话、EARTH_RADIUS 6378137
	    return Math.round(d * EARTH_RADIUS * 10000) / 10000.0;  
	} 
	
	private static final double EARTH_RADIUS = 6378137; // 地球半径(米)

	private static double toRadians(double x) {  
	    return x * Math.PI / 180;  
	} 
}
