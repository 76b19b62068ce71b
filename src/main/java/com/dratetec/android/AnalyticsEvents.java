/*
 * Holds two kinds of string constants. Lower-case ASCII values such as buslist_event name event
 * groups, and the Chinese strings are labels that sit beside them. Several labels repeat the same
 * text under different names, so the text alone does not show which constant produced it.
 */
package com.dratetec.android;

/**
 * Every member is a static final String literal, so the compiler copies each value into the
 * classes that use it; after editing one, recompile those classes too.
 */
public class AnalyticsEvents {
	// 线路
	public static final String ROUTE_LABEL = "线路";
	/**
	 * Same text as SEARCH_LABEL and SEARCH_LABEL_NEARBY below; the three differ only in name.
	 */
	public static final String SEARCH_ROUTE_EVENT = "搜索";
	public static final String FAVORITE_STATION_CLICK = "点击收藏站点";
	public static final String FAVORITE_ROUTE_CLICK = "点击收藏线路";
	/**
	 * Event-group id; the labels that follow, up to REALBUS_EVENT, sit under it.
	 */
	public static final String BUSLIST_EVENT = "buslist_event";
	public static final String FAVORITE_CLICK = "点击收藏";
	public static final String FAVORITE_CANCEL = "取消收藏";
	public static final String REALBUS_EVENT = "realbus_event";
	/**
	 * MAP_VIEW_REALBUS, MAP_VIEW_TRANSIT and MAP_VIEW_DETAIL all hold the same text.
	 */
	public static final String MAP_VIEW_REALBUS = "地图查看";
	
	/**
	 * Same values as FAVORITE_CLICK and FAVORITE_CANCEL above; they are kept as separate names
	 * only.
	 */
	public static final String FAVORITE_CLICK_REALBUS = "点击收藏";
	public static final String FAVORITE_CANCEL_REALBUS = "取消收藏";
	public static final String SWITCH_STATION = "切换站点";
	public static final String LONG_PRESS_STATION = "长按站点";
	public static final String SET_STATION_REMINDER = "设置站点提醒";
	public static final String CANCEL_STATION_REMINDER = "取消站点提醒";
	
	public static final String REVERSE_ROUTE_CLICK = "点击反向线路";	
	public static final String TRANSITLIST_EVENT = "transitlist_event";
	public static final String MAP_VIEW_TRANSIT = "地图查看";
	public static final String BUSLINEDETAIL_EVENT = "buslinedetail_event";
	public static final String MAP_VIEW_DETAIL = "地图查看";
	
	public static final String REALTIME_ROUTE_LABEL = "实时线路";
	public static final String NEXTBUS_EVENT = "nextbus_event";
	/**
	 * Carousel labels are numbered by position: first and second here, and AD_CAROUSEL_1 to
	 * AD_CAROUSEL_4 below cover four positions in the home section.
	 */
	public static final String REALTIME_AD_CAROUSEL_1 = "实时公交广告轮播第一个";
	public static final String REALTIME_AD_CAROUSEL_2 = "实时公交广告轮播第二个";
	
	// 我的4G
	public static final String MYFOURGPLUS_EVENT = "myfourgplus_event";
	public static final String REQUEST_INVOICE = "打发票";
	
	/**
	 * Event-group id for the labels from PHONE_CREDIT to CUSTOMER_SERVICE that follow it.
	 */
	public static final String PAGE_EVENT = "page_event";	
	
	public static final String PHONE_CREDIT = "充话费";
	public static final String DATA_PACKAGE = "流量包";
	public static final String BUY_PHONE = "购手机";
	public static final String ORDER_QUERY = "订单查询";
	public static final String CUSTOMER_SERVICE = "找客服";
	
	// 首页
	public static final String MAIN_EVENT = "main_event";
	public static final String GO_TO_LABEL = "我要去";
	public static final String ARRIVAL_QUERY = "到站查询";
	public static final String NOTICE_BOARD = "公告栏";
	public static final String FAVORITES_FOLDER = "收藏夹";
	public static final String MORE_LABEL = "更多";	
	public static final String ACTIVITY_LABEL = "活动";
	public static final String MY_CARD_WALLET = "我的卡包";
	public static final String AD_CAROUSEL_1 = "广告轮播第一个";
	public static final String AD_CAROUSEL_2 = "广告轮播第二个";
	public static final String AD_CAROUSEL_3 = "广告轮播第三个";
	public static final String AD_CAROUSEL_4 = "广告轮播第四个";
	public static final String MY_4G_LABEL = "我的4G";
	public static final String SPECIAL_SELECTION = "特惠精选";
	public static final String ONLINE_MALL_LABEL = "在线商城";
	public static final String SURROUNDING_LIFE_LABEL = "周边服务";

	
	// MapView 
	public static final String MAP_EVENT = "map_event";
	public static final String SEARCH_LABEL  ="搜索";
	public static final String SWAP_ENDPOINTS = "起终点对换";
	public static final String SELECT_HISTORY = "选择历史记录";
	public static final String CLEAR_HISTORY = "清除历史记录";
	
	/**
	 * Search label under this group repeats the text of SEARCH_LABEL in the map group.
	 */
	public static final String NEARBY_EVENT = "nearby_event";	
	public static final String SEARCH_LABEL_NEARBY = "搜索";
	
	public static final String SEARCH_EVENT = "search_event";
	public static final String STATION_LABEL = "站点";
}
