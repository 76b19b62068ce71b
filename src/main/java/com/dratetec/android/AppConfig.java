/*
 * Holds app-wide constants and a few mutable static fields. Most strings are server-relative paths
 * that must be joined to a base URL, as CAMPAIGN_MAIN_FULL_URL does with SERVER_URL; others are
 * complete URLs. The int codes identify page, panel and state kinds passed between classes; for
 * example, ActionClickListener hands TYPE_19 and TYPE_8 to showPage. The non-final statics
 * (lastTime, the two advertising image URLs, currentState and screenScale) are shared global state
 * that any code can reassign at runtime.
 */
package com.dratetec.android;

public class AppConfig {
	/**
	 * Compile-time false constant; static final primitives and strings are copied into the classes
	 * that use them, so changing this or any other final constant here requires recompiling those
	 * classes.
	 */
	public static final boolean ANALYTICS_ENABLED = false;

	/**
	 * Bare host name with no scheme or path, unlike the URL constants below, so it cannot serve as
	 * a request URL on its own.
	 */
	public static final String HOST_NAME = "www.busapp.example";
	
	/**
	 * Complete URLs with scheme and host; prefixing SERVER_URL to them would produce an invalid
	 * address.
	 */
	public static final String WEB_INDEX_URL = "http://203.0.113.10/cdwgame/index.jsp";
	
	public static final String JF_INDEX_URL = "http://203.0.113.10/cdwjfsc/index.jsp";
	/**
	 * Base for the relative paths below: it ends in a slash and the paths start without one, so
	 * plain concatenation gives exactly one separator, e.g. SERVER_URL + CAMPAIGN_MAIN_PATH.
	 */
	public static final String SERVER_URL = "http://203.0.113.20:8080/";
	
	public static final boolean DEBUG_MODE = false;
	
	/**
	 * Mutable shared value that stays 0 until some code assigns it.
	 */
	public static long lastTime;
	
	/**
	 * Interface paths ending in .json are relative to a base URL and carry no query string of
	 * their own.
	 */
	public static final String SEND_VERIFY_CODE_PATH = "cdwBusinessServer/project/interfaces/Interface4Client/sendVerifyCode.json";
	public static final String VALID_VERIFY_CODE_PATH = "cdwBusinessServer/project/interfaces/Interface4Client/validVerifyCode.json";
	public static final String AUTO_LOGIN_PATH = "cdwBusinessServer/project/interfaces/Interface4Client/automaticLogin.json";
	public static final String BUSINESS_SUMMARY_LINK_PATH = "cdwBusinessServer/project/interfaces/Interface4Client/getBusinessSummaryLinkUrl.json";
	public static final String BUSINESS_SUMMARY_IMAGE_PATH = "cdwBusinessServer/project/interfaces/Interface4Client/getBusinessSummaryInfoImageLink.json";
	public static final String BUSINESS_SUMMARY_INFO_PATH = "cdwBusinessServer/project/interfaces/Interface4Client/getBusinessSummaryInfo.json";
	/**
	 * Paths ending in ?assPhone= expect the assPhone value appended directly, e.g. SERVER_URL +
	 * INVOICE_INTRO_URL + value; appending an empty string leaves the parameter present but blank.
	 */
	public static final String INVOICE_INTRO_URL = "cdwBusinessServer/project/foreground/invoicePrinting/introduction.do?assPhone=";
	public static final String MY_4G_PLUS_MAIN_URL = "cdwBusinessServer/project/foreground/my4gPlus/my4gPlusMain.do?assPhone=";
	public static final String ONLINE_MALL_MAIN_URL = "cdwBusinessServer/project/foreground/onlineMall/onlineMallMain.do?assPhone=";
	public static final String LOGIN_TEUHUI_PATH = "cdwBusinessServer/project/interfaces/Interface4Client/loginTeuhuijingxuan.json";
	public static final String RABBIT_SHARE_URL_LC = "http://a1.rabbitpre.com/m/Iv6VVzD? lc=2&sui=dOvHdBUO#from=share";
	
	public static final String REGISTER_PATH = "cdwBusinessServer/project/interfaces/Interface4Client/register.json";
	public static final String RESET_PASSWORD_PATH = "cdwBusinessServer/project/interfaces/Interface4Client/resetPassword.json";
	public static final String INVOICE_PAY_SUCCESS_URL = "cdwBusinessServer/project/foreground/invoicePrinting/paymentSuccess.do?assPhone=";
	public static final String INVOICE_PAY_FAIL_URL = "cdwBusinessServer/project/foreground/invoicePrinting/paymentFail.do?assPhone=";
	public static final String ORDER_PAY_SUCCESS_URL = "cdwBusinessServer/project/foreground/orderCommon/paymentSuccess.do?assPhone=";
	public static final String ORDER_PAY_FAIL_URL = "cdwBusinessServer/project/foreground/orderCommon/paymentFail.do?assPhone="; 
	/**
	 * These three end with '?', so the text appended after them must be a bare query string
	 * without another '?'.
	 */
	public static final String INVOICE_ORDER_PAYMENT_PATH = "cdwBusinessServer/project/foreground/invoicePrinting/orderPayment.do?";
	public static final String WECHAT_PAY_PATH = "cdwBusinessServer/weChatPay/weChatPay.do?";
	public static final String ALI_PAY_PATH = "cdwBusinessServer/aliPay/aliPay.do?";
	public static final String CHECK_LOGIN_STATE_PATH = "cdwBusinessServer/checkLoginState/checkLoginState.do";
	
	public static final String ALIPAY_NOTIFY_PATH = "cdwBusinessServer/project/foreground/orderInfo/payResultNotifyByAliPay.do";
	
	public static final String RECORD_UNASSOCIATOR_PATH = "cdwBusinessServer/project/interfaces/Interface4Client/recordUnAssociatorInfoAndOpenFlow.json";
	
	public static final String GET_SHARE_CODE_PATH = "cdwBusinessServer/project/interfaces/Interface4Client/getShareCode.json";
	public static final String GET_MESSAGE_INFO_PATH = "cdwBusinessServer/project/interfaces/Interface4Client/getMessageInfo.json";
	public static final String INPUT_VERIFY_CODE_PATH = "cdwBusinessServer/project/interfaces/Interface4Client/inputVerifyCode.json";
	
	
	/**
	 * Alternate bases that share SERVER_URL's trailing-slash form, so the same relative paths can
	 * be appended to any of them.
	 */
	public static final String BACKUP_SERVER_URL = "http://203.0.113.30:8080/";
	public static final String LOCAL_SERVER_URL = "http://192.168.1.17:8080/";
	/**
	 * Same host as SERVER_URL, but on port 8005.
	 */
	public static final String PORT_8005_SERVER_URL = "http://203.0.113.20:8005/";
	
	public static final String GET_CUR_WEATHER_PATH = "cdwBusinessServer/project/interfaces/Interface4Client/getCurWeather.json";
	/**
	 * Same string as BUSINESS_SUMMARY_INFO_PATH; either name builds the same request.
	 */
	public static final String GET_BUSINESS_SUMMARY_INFO_PATH = "cdwBusinessServer/project/interfaces/Interface4Client/getBusinessSummaryInfo.json";
	public static final String CAMPAIGN_MAIN_PATH = "cdwBusinessServer/project/foreground/businessSummary/campaignMain.do";

	public static final String STATS_URL = "http://stats.partner.example/";
	
	/**
	 * Concatenation of two constants, so it is itself a compile-time constant, fixed as SERVER_URL
	 * followed by CAMPAIGN_MAIN_PATH.
	 */
	public static final String CAMPAIGN_MAIN_FULL_URL = SERVER_URL + CAMPAIGN_MAIN_PATH;
	public static final String WEIXIN_ARTICLE_URL_1 = "http://mp.weixin.qq.com/s?__biz=MjM5MTc5MDA2Mw==&mid=504521326&idx=1&sn=5d7af5acd387fbf3e9bca06edbc3ad69&scene=1&srcid=0531NPxACr9UdDclEcgJBGPW#rd ";
	public static final String MY_CARDS_MAIN_PATH = "cdwBusinessServer/project/foreground/businessSummary/myCardsMain.do";
	public static final String RABBIT_GROUP_SHARE_URL = "http://www.rabbitpre.com/m/RVvquey?from=groupmessage&isappinstalled=0#from=share";
	public static final String RABBIT_URL = "http://www.rabbitpre.com/m/RVvquey";
	public static final String UNICOM_PACKAGE_URL = "http://10086.cn/ln/index_240_240.html";
	
	/* 我的4G+：内网地址 和 外网地址 */
	public static final String MY_4G_PLUS_LOCAL_URL = "http://192.168.1.151:8080/cdwBusinessServer/project/foreground/businessSummary/my4gPlus.do";
	/**
	 * Full URL with the same scheme, host and port as SERVER_URL written out literally, so
	 * changing SERVER_URL does not update it.
	 */
	public static final String MY_4G_PLUS_URL = "http://203.0.113.20:8080/cdwBusinessServer/project/foreground/businessSummary/my4gPlus.do";
	public static final String PREFERENTIAL_SELECTION_PATH = "cdwBusinessServer/project/foreground/businessSummary/preferentialSelectionMain.do";
	public static final String ONLINE_MALL_PATH = "cdwBusinessServer/project/foreground/businessSummary/onlineMallMain.do";
	public static final String SURROUNDING_LIFE_PATH = "cdwBusinessServer/project/foreground/businessSummary/surroundingLifeMain.do";

	
	public static final String WEIXIN_ARTICLE_URL_2 = "http://mp.weixin.qq.com/s?__biz=MjM5MTc5MDA2Mw==&mid=402252425&idx=1&sn=6dc4a81b17308cbe85eb043efb081d67&scene=18#wechat_redirect";
	
	public static final String KUANDAI_URL = "http://net.partner.example/";
	/**
	 * CLUB_URL ends with '/' and CLUB_HOST_URL does not; when appending a path that already starts
	 * with '/', use the host form, otherwise the result has a double slash.
	 */
	public static final String CLUB_URL = "http://club.partner.example/";
	public static final String CLUB_HOST_URL = "http://club.partner.example";
	public static final String WEIXIN_ARTICLE_URL_3 = "http://mp.weixin.qq.com/s?__biz=MjM5MTc5MDA2Mw==&mid=403561749&idx=1&sn=c877bbfaf3f202a440b148b7ae5c9a07&scene=1&srcid=0419ML8EKuEeOMOKefPqMt4M&from=singlemessage&isappinstalled=0#wechat_redirect";
	
	public static final String WEIXIN_ARTICLE_URL_4 = "http://mp.weixin.qq.com/s?__biz=MjM5MTc5MDA2Mw==&mid=403554418&idx=2&sn=e98621012d9069137b67e1bf1b12b66b&scene=0&previewkey=EfJgNJDf9wXsOz%2FMmGmUl8wqSljwj2bfCUaCyDofEow%3D#wechat_redirect";
	
	public static final String CARD_WALLET_APK_URL = "http://www.busapp.example/map/apks/card_wallet.apk";
	public static final String MOBILE_WALLET_APK_URL = "http://203.0.113.20/cdw/downloads/MobileWallet.apk";
	
	/**
	 * Hard-coded version text; nothing here ties it to the build's declared version.
	 */
	public static final String VERSION_NAME = "2.4.1";
	
	// 底部广告图片和闪屏广告图片地址
	public static String ADV_IMAGE_URL = "http://www.busapp.example/map/static/android/adv.jpg";
	/**
	 * Non-final, like ADV_IMAGE_URL above, so code elsewhere can replace it at runtime, and
	 * readers get whatever value was assigned last.
	 */
	public static String SPLASH_ADV_IMAGE_URL = "http://www.busapp.example/map/static/android/splash_adv.jpg";
	
	public static final String LOGIN_APPEND_VERIFY_PATH = "cdwBusinessServer/project/interfaces/Interface4Client/loginAppendVerifyCode.json";
	
	public static final String GET_ORDER_INFO_LIST_PATH = "cdwBusinessServer/project/interfaces/Interface4Client/getOrderInfoList.json";
	public static final String GET_MESSAGE_BY_ID_PATH = "cdwBusinessServer/project/interfaces/Interface4Client/getMessageById.json";
	
	/** 地址管理 */
	public static final String GET_ADDRESS_LIST_PATH = "cdwBusinessServer/project/interfaces/Interface4Client/getAssociatorAddressList.json";
	public static final String GET_ADDRESS_BY_ID_PATH = "cdwBusinessServer/project/interfaces/Interface4Client/getAssociatorAddressByAddressId.json";
	public static final String GET_PROVINCE_LIST_PATH = "cdwBusinessServer/project/interfaces/Interface4Client/getProvinceList.json";
	public static final String GET_CITY_LIST_PATH = "cdwBusinessServer/project/interfaces/Interface4Client/getCityList.json";
	public static final String GET_DISTRICT_LIST_PATH = "cdwBusinessServer/project/interfaces/Interface4Client/getDistrictList.json";
	public static final String SAVE_ADDRESS_PATH = "cdwBusinessServer/project/interfaces/Interface4Client/saveAssociatorAddress.json";
	public static final String UPDATE_ADDRESS_PATH = "cdwBusinessServer/project/interfaces/Interface4Client/updateAssociatorAddress.json";
	public static final String DELETE_ADDRESS_PATH = "cdwBusinessServer/project/interfaces/Interface4Client/deleteAssociatorAddress.json";
	public static final String SET_DEFAULT_ADDRESS_PATH = "cdwBusinessServer/project/interfaces/Interface4Client/setDefaultAddress.json";
	
	/** 获取微信支付和支付宝支付数据 */
	public static final String GET_WECHAT_PAY_INFO_PATH = "cdwBusinessServer/project/interfaces/Interface4Client/getWeChatPayInfo.json";
	public static final String GET_ALI_PAY_INFO_PATH = "cdwBusinessServer/project/interfaces/Interface4Client/getAliPayInfo.json";
	
	/**
	 * These paths carry no extension and no query string, unlike the ?assPhone= paths above.
	 */
	public static final String INVOICE_INTRO_PATH = "cdwBusinessServer/project/foreground/invoicePrinting/introduction";
	public static final String MY_4G_PLUS_CHARGES_PATH = "cdwBusinessServer/project/foreground/my4gPlus/my4gPlusTelephoneCharges";
	public static final String MY_4G_PLUS_BUY_DATA_PATH = "cdwBusinessServer/project/foreground/my4gPlus/my4gPlusBuyData";
	public static final String MY_4G_PLUS_BUY_PHONE_PATH = "cdwBusinessServer/project/foreground/my4gPlus/my4gPlusBuyPhone";
	public static final String ORDER_DETAILS_PATH = "cdwBusinessServer/project/foreground/orderCommon/orderDetails";
	public static final String MY_4G_PLUS_TEL_PATH = "cdwBusinessServer/project/foreground/my4gPlus/tel";
	
	public static final String MY_LOCATION_LABEL = "我的位置";
	/** 摇一摇：任一轴加速度超过此值(m/s²)即视为摇动 */
	public static final int SHAKE_THRESHOLD = 17;
	/**
	 * Sentinel for no state; currentState starts at this value and keeps it until some code
	 * assigns another code.
	 */
	public static final int NONE = -1;
	/**
	 * Plain mutable static int with no synchronization, so a write from one thread is not
	 * guaranteed to be visible to another.
	 */
	public static int currentState = NONE;
	/**
	 * Each TYPE_n equals n for n from 1 to 22, so a constant and its number are interchangeable;
	 * ActionClickListener, for example, passes TYPE_19 (19) and TYPE_8 (8).
	 */
	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;
	public static final int TYPE_3 = 3;
	public static final int TYPE_4 = 4;
	public static final int TYPE_5 = 5;
	public static final int TYPE_6 = 6;
	public static final int TYPE_7 = 7;
	public static final int TYPE_8 = 8;
	public static final int TYPE_9 = 9;
	public static final int TYPE_10 = 10;
	public static final int TYPE_11 = 11;
	public static final int TYPE_12 = 12;
	public static final int TYPE_13 = 13;
	public static final int TYPE_14 = 14;
	public static final int TYPE_15 = 15;
	public static final int TYPE_16 = 16;
	public static final int TYPE_17 = 17;
	public static final int TYPE_18 = 18;
	public static final int TYPE_19 = 19;
	public static final int TYPE_20 = 20;
	public static final int TYPE_21 = 21;
	public static final int TYPE_22 = 22;
	/**
	 * Mutable, with a default of 14; other code can set it at runtime.
	 */
	public static int screenScale = 14;
	
	/**
	 * Panel codes continue the numbering from 23 to 36 after TYPE_22, so no panel code equals any
	 * TYPE_ value.
	 */
	public static final int PANEL_CODE_23 = 23;
	public static final int PANEL_CODE_24 = 24;
	public static final int PANEL_CODE_25 = 25;
	public static final int PANEL_CODE_26 = 26;
	public static final int PANEL_CODE_27 = 27;
	public static final int PANEL_CODE_28 = 28;
	public static final int PANEL_CODE_29 = 29;
	public static final int PANEL_CODE_30 = 30;
	public static final int PANEL_CODE_31 = 31;
	public static final int PANEL_CODE_32 = 32;
	public static final int PANEL_CODE_33 = 33;
	public static final int PANEL_CODE_34 = 34;
	public static final int PANEL_CODE_35 = 35;
	public static final int PANEL_CODE_36 = 36;
	
	/**
	 * Both are -1, the same as NONE, so a value of -1 alone cannot tell which of the three was
	 * meant.
	 */
	public static final int NO_VALUE_P = -1;
	public static final int NO_VALUE_Q = -1;

}
