/*
 * Builds and runs the app's home page: a grid of buttons and two title-bar images that open other
 * pages through host.showPage, a looping banner filled from locally stored image paths or a
 * built-in default, and a ViewFlipper that alternates a weather row with a user-count line. The
 * constructor does all setup in one pass and fires background HttpPostTask requests whose results
 * are handled by separate handler classes that receive this page. The "avc" SharedPreferences keys
 * "ur" and "clickFlag" link updateActivityFlag to the help-button click. The download receiver
 * registered in the constructor is unregistered in onPause, and completed downloads are passed to
 * downloadHandler as messages.
 */
package com.dratetec.android.app.home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.dratetec.android.AppConfig;
import com.dratetec.android.MyApplication;
import com.dratetec.android.R;
import com.dratetec.android.app.control.BannerViews;
import com.dratetec.android.app.control.CycleViewPager;
import com.dratetec.android.image.HttpPostTask;
import com.dratetec.android.model.ImagePath;
import com.dratetec.android.model.LoginUser;
import com.dratetec.android.model2.AnimationPresets;
import com.dratetec.android.model2.BasePage;
import com.dratetec.android.model2.DetailRecord;
import com.dratetec.android.model2.Options;
import com.dratetec.android.model2.PageCallbacks;
import com.dratetec.android.model2.RangeState;
import com.dratetec.android.model2.RecordData;
import com.dratetec.android.model2.TextItems;
import com.dratetec.android.model2.ViewState;
import com.dratetec.android.provider.SplashBannerProvider;
import com.dratetec.android.tools.AppPreferences;
import com.dratetec.android.tools.FileTools;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Home page for page code 1. It listens for clicks on every grid button and on the two title-bar
 * images, switching on the view id in onClick. Lifecycle, sensor and state callbacks come from
 * BasePage and are overridden below.
 */
public class HomePage extends BasePage implements View.OnClickListener {
	private Button mButtonBus;
	private ImageView btnHelp;
	private Button mButtonPay;
	private ImageView btnMyBus;
	private ImageView btnIGo;
	private ImageView btnSearch;
	private ImageView btnCollect;
	private ImageView btnHuan;
	private ImageView btnYiDong;
	private ImageView btnTeHui;
	private ImageView btnBusy;
	private ImageView btnService;
	private ImageView newImage;
	private ImageView activImage;
	private ImageView parImage;
	private ImageView shareImage;
	/**
	 * Read from the host in the constructor, and only when a network is connected. When it is not
	 * null, its count and mode replace the user-count text.
	 */
	ViewState viewState;
	/**
	 * Parallel to intentPaths: setupBanner reads intentPaths.get(i) for each index of imageUrls,
	 * so both lists must always grow together and stay the same length.
	 */
	List<String> imageUrls = new ArrayList<String>();
	List<String> intentPaths = new ArrayList<String>();
	/**
	 * Banner pages handed to the pager. With n banner items it holds n + 2 views, because
	 * setupBanner adds a copy of the last image in front and a copy of the first at the end.
	 */
	List<ImageView> views = new ArrayList<ImageView>();
	ViewFlipper viewFlipper;
	/**
	 * Its canListFiles check on the icon directory decides whether the banner is built at all.
	 */
	FileTools newDirManager;
	TextView districtZ;
	TextView districtF;
	TextView pm;
	TextView pmValue;
	TextView textHF;
	/**
	 * The "avc" preferences file. "ur" keeps the last activity URL and "clickFlag" records whether
	 * the help button was clicked. This field and spEditor are assigned at the very end of the
	 * constructor, so code that uses them earlier would find them null.
	 */
	SharedPreferences sharedPreferences; 
	SharedPreferences.Editor spEditor;
	/**
	 * Id of the last request enqueued by downloadApk. The receiver itself reads the completed id
	 * from the broadcast and does not compare it with this value.
	 */
	long downloadId;
    private DownloadReceiver downloadReceiver;
	DownloadManager downloadManager;

	Context pageContext;
	private SplashBannerProvider provider;
	DetailRecord detailRecord = new DetailRecord();
	private final int pageCount = 2;

	List<com.dratetec.android.app.control.BannerItem> bannerItems = new ArrayList<com.dratetec.android.app.control.BannerItem>();
	CycleViewPager bannerPager;
    /**
     * Created as the second flipper view by buildWeatherViews. The constructor and setViewState
     * check it for null before they touch it.
     */
    TextView peopleNum;
	private TextView loginAndRes;
	/**
	 * Values returned by getNetworkType: 3 for a mobile connection and 4 for Wi-Fi, with 0
	 * returned for no connection or any other type.
	 */
	public static final int TYPE_MOBILE = 3;
	public static final int TYPE_WIFI = 4;
	/**
	 * Passed as the fourth, fifth and sixth extras when the help button opens page 36. They stay
	 * null until something assigns them.
	 */
	String linkTitle;
	String linkContent;
	String linkIcon;
	PageCallbacks host;
	/**
	 * The order of steps matters. The shake sound is prepared first, the banner provider starts
	 * fetching, the buttons are wired, and then the banner is built. Network requests come next,
	 * then the title-bar views and the flipper are set up, and the download receiver is registered
	 * last. The host must already supply the banner pager through getHomeBanner and the title view
	 * for page 1.
	 */
	public HomePage(android.content.Context context, View root, PageCallbacks hostParam) {
		super(context, root, hostParam);
		pageContext = context;
		host = hostParam;
		initShakeSound();

		// The provider reports back to this page as its listener, and fetchBanner is started with
		// the argument 0.
		provider = new SplashBannerProvider(pageContext);
		provider.setListener(this);
		provider.fetchBanner(0);

		newDirManager = new FileTools(pageContext);
		mButtonBus = (Button) root.findViewById(R.id.bus);
		btnHelp = (ImageView) root.findViewById(R.id.help);
		mButtonPay = (Button) root.findViewById(R.id.pay);
		btnMyBus = (ImageView) root.findViewById(R.id.mybus);
		btnIGo = (ImageView) root.findViewById(R.id.igo);
		btnSearch = (ImageView) root.findViewById(R.id.search);
		btnCollect = (ImageView) root.findViewById(R.id.collect);
		btnHuan = (ImageView) root.findViewById(R.id.huan);
		btnYiDong = (ImageView) root.findViewById(R.id.yiDong);
		btnTeHui = (ImageView) root.findViewById(R.id.teHui);
		btnBusy = (ImageView) root.findViewById(R.id.busy);
		btnService = (ImageView) root.findViewById(R.id.service);

		mButtonBus.setOnClickListener(this);
		btnHelp.setOnClickListener(this);
		mButtonPay.setOnClickListener(this);
		btnMyBus.setOnClickListener(this);
		btnIGo.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		btnCollect.setOnClickListener(this);
		btnHuan.setOnClickListener(this);
		btnYiDong.setOnClickListener(this);
		btnTeHui.setOnClickListener(this);
		btnBusy.setOnClickListener(this);
		btnService.setOnClickListener(this);

		newImage = (ImageView) root.findViewById(R.id.iv_fu_mark1);
		activImage = (ImageView) root.findViewById(R.id.iv_fu_mark2);
		bannerPager = (CycleViewPager) host.getHomeBanner();
		// If the icon directory cannot be listed, no banner items are created and the pager from
		// the host is never configured or started.
		if (newDirManager.canListFiles(newDirManager.getIconDir())) {

            List<ImagePath> imagePaths = MyApplication.getInstance().getDbHelper().listImagePaths();
			if (imagePaths != null && imagePaths.size() != 0) {
				for (int i = 0; i < imagePaths.size(); i++) {
					ImagePath imagePath = imagePaths.get(i);
					imageUrls.add("file://" + imagePath.getImagePath());
					intentPaths.add(imagePath.intentPath);
				}
			} else {
				// built-in default banner image
				imageUrls.add("drawable://" + R.drawable.default_banner);
				intentPaths.add("");
			}
			
			// Both branches above add at least one entry, so this test passes here.
			// initImageLoader therefore always runs before setupBanner.
			if (imageUrls != null && imageUrls.size() != 0) {
				initImageLoader();
				setupBanner();
			}
		}
		// Both requests are sent during construction. loadTurnBroadcast checks for a network
		// first, while loadPopMessage does not.
		loadTurnBroadcast();
		loadPopMessage();

		// The title view is looked up with this page's own code (getCurrentPage returns 1). The
		// share and profile images and the login label live in that view, not in root.
		View myInfo = host.findTitleView(getCurrentPage());
		parImage = (ImageView) myInfo.findViewById(R.id.parImage);
		shareImage = (ImageView) myInfo.findViewById(R.id.shareImage);
		loginAndRes = (TextView) myInfo.findViewById(R.id.denglvandres);

		parImage.setOnClickListener(this);
		shareImage.setOnClickListener(this);
		// parImage and loginAndRes must be assigned before this call, which is why it comes after
		// the lookups above.
		updateProfileImage();

		// 公告view

		viewFlipper = (ViewFlipper) root.findViewById(R.id.viewflipper);

		// This local list hides the field of the same name. The field keeps the banner pages, and
		// this list holds only the two flipper views.
		List<View> views = buildWeatherViews();

		// Called after buildWeatherViews, so districtZ, textHF, districtF, pm and pmValue already
		// exist when the weather request is sent.
		loadWeather();
		// 设置翻转效果
		viewFlipper.setInAnimation(pageContext, R.anim.push_up_in);
		viewFlipper.setOutAnimation(pageContext, R.anim.push_up_out);
		// Each view stays on screen for 5000 ms before the push-up animation flips to the next
		// one.
		viewFlipper.setFlipInterval(5000);
		viewFlipper.startFlipping();
		// buildWeatherViews returns two views, so size is 2 and flipping keeps running. Only a
		// list of exactly one view would stop it, so that a single view does not animate against
		// itself.
		int size = views.size();
		for (int i = 0; i < size; i++) {
			if (size == 1) {
				viewFlipper.stopFlipping();
			}
			viewFlipper.addView(views.get(i));
		}
		// This overrides the text buildWeatherViews set from preferences. With a view state, for
		// example count 1200 and mode 40, the line reads "当前用户数 1200,10分钟内我们处理了40次实时交通请求". Without
		// one, the fixed fallback numbers are shown.
		if (isNetworkConnected()) {
			viewState = host.getViewState();
			if (peopleNum != null) {
				if (viewState == null) {
					peopleNum
							.setText("当前用户数616395,10分钟内我们处理了3095次实时交通请求");
				} else {
					peopleNum.setText("当前用户数 " + viewState.getCount()
							+ ",10分钟内我们处理了" + viewState.getMode() + "次实时交通请求");
				}
			}
		}
		
		   // The receiver listens for both completed downloads and clicks on the download
		   // notification. It is registered on pageContext, and onPause unregisters it.
		   downloadManager = (DownloadManager) pageContext.getSystemService(Context.DOWNLOAD_SERVICE);
		   IntentFilter filter = new IntentFilter();
		   filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		   filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
		   downloadReceiver = new DownloadReceiver(); 
		   pageContext.registerReceiver(downloadReceiver, filter);
	       sharedPreferences = pageContext.getSharedPreferences("avc", Context.MODE_PRIVATE);
	       spEditor = sharedPreferences.edit();

	}
	/**
	 * Shows or hides the activity mark from a URL and stores that URL under "ur". Given an empty
	 * URL, it hides the mark and clears "ur". Given the stored URL, it hides the mark only if
	 * "clickFlag" is "true". Given a different URL, it shows the mark and stores the URL. Only the
	 * help-button click writes "clickFlag", and this method does not reset it. Example: with
	 * "ur"="a" and "clickFlag"="false", a call with "b" shows the mark and stores "b".
	 */
	void updateActivityFlag(String url){
		if (url.equals("")) {
			activImage.setVisibility(View.GONE);
			spEditor.putString("ur", url);
			spEditor.commit();
		} else {
			if (sharedPreferences.getString("ur", "").equals(url) && sharedPreferences.getString("clickFlag", "false").equals("true")) {
				activImage.setVisibility(View.GONE);
			}else if (sharedPreferences.getString("ur", "").equals(url) && sharedPreferences.getString("clickFlag", "false").equals("false")){
				activImage.setVisibility(View.VISIBLE);
			}else {
				activImage.setVisibility(View.VISIBLE);
				spEditor.putString("ur", url);
				spEditor.commit();
			}
		}
		
	}
	
	/**
	 * Asks the server for the activity link URL using the module code "activity" and the type code
	 * "urlAddress". LinkResponseHandler receives this page. The request is sent on the first
	 * startAnimation and on every setMode, and only when a network is connected.
	 */
	public void fetchActivityUrl() {
		if(isNetworkConnected()) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("moduleCode", "activity");
			params.put("typeCode", "urlAddress");

			HttpPostTask task = new HttpPostTask();
			task.setUrl("http://203.0.113.10:8080/appBusinessServer/project/interfaces/Interface4Client/getBusinessSummaryLinkUrl.json");
			task.setParams(params);
			task.setCallback(new LinkResponseHandler(this));
			task.execute();
		}
	}

	/**
	 * Always returns two views. Index 0 is the weather row and index 1 is the user-count line.
	 * Each value comes from an AppPreferences key, and a built-in default is used when the stored
	 * value is null or empty. The row's three parts take widths by weight 2:3:2; on a 700 px wide
	 * flipper that gives 200, 300 and 200 px.
	 */
	public List<View> buildWeatherViews() {
		List<View> textViews = new ArrayList<View>();
		int maxLength = 2;
		for (int j = 0; j < maxLength; j++) {
			if (j == 0) {
				
				
              
				// 实例布局
				LinearLayout linearLayout = new LinearLayout(pageContext);
				// 布局属性
				LinearLayout.LayoutParams parmsSp = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				// 属性设置为给线性布局使用
				linearLayout.setLayoutParams(parmsSp);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				linearLayout.setGravity(Gravity.CENTER);

				// 左右两个textview的属性
				LinearLayout.LayoutParams paramsSpS = new LinearLayout.LayoutParams(
						0, LayoutParams.FILL_PARENT);
				// Weight 2 for the wind text on the left. paramsSpF below, also weight 2, is used
				// for the PM2.5 group on the right.
				paramsSpS.weight = 2;
				LinearLayout.LayoutParams paramsSpF = new LinearLayout.LayoutParams(
						0, LayoutParams.FILL_PARENT);
				paramsSpF.weight = 2;
				// 第二个TextView的属性
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);

				LinearLayout.LayoutParams paramsSpT = new LinearLayout.LayoutParams(
						0, LayoutParams.FILL_PARENT);
				// Weight 3 for the middle group, which holds the weather and temperature range. It
				// has the largest share because it holds the most text.
				paramsSpT.weight = 3;

				// 三段布局
				districtZ = new TextView(pageContext);
				districtZ.setLayoutParams(paramsSpS);
				districtZ.setTextColor(Color.rgb(0, 153, 255));
				districtZ.getPaint().setFakeBoldText(true);
				districtZ.setGravity(Gravity.CENTER);
				districtZ.setTextAppearance(pageContext,
						R.style.textWeatherAppearanceLarge);
				// Wind text is stored under "FENG_XIANG". The fallback string is used when the
				// value is null or empty.
				String windZH = AppPreferences.getValue(pageContext,
						"FENG_XIANG");
				if (windZH != null && !windZH.equals("")) {
					districtZ.setText(windZH);
				} else {
					districtZ.setText("西南风(微风)");
				}

				LinearLayout linearLayout2 = new LinearLayout(pageContext);
				linearLayout2.setLayoutParams(paramsSpT);
				linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
				linearLayout2.setGravity(Gravity.CENTER);

				// A fixed "天气" label in a darker blue comes first in the middle group, followed by
				// the values.
				TextView textZH = new TextView(pageContext);
				textZH.setLayoutParams(params);
				textZH.setText("天气  ");
				textZH.setTextColor(Color.rgb(16, 78, 139));
				districtZ.getPaint().setFakeBoldText(true);
				textZH.setGravity(Gravity.CENTER);
				textZH.setTextAppearance(pageContext,
						R.style.textWeatherAppearanceLarge);
				linearLayout2.addView(textZH);
				
				textHF = new TextView(pageContext);
				textHF.setLayoutParams(params);
				textHF.setTextColor(Color.rgb(0, 153, 255));
				textHF.getPaint().setFakeBoldText(true);
				textHF.setGravity(Gravity.CENTER);
				textHF.setTextAppearance(pageContext,
						R.style.textWeatherAppearanceLarge);
				// The weather description comes from "TIAN_QI", with "晴 " as the fallback.
				String weatherZH = AppPreferences.getValue(pageContext, "TIAN_QI");
				if (weatherZH != null && !weatherZH.equals("")) {
					textHF.setText(weatherZH);
				} else {
					textHF.setText("晴 ");
				}
				linearLayout2.addView(textHF);
				
				
				districtF = new TextView(pageContext);
				districtF.setLayoutParams(params);
				districtF.setTextColor(Color.rgb(0, 153, 255));
				districtF.getPaint().setFakeBoldText(true);
				districtF.setGravity(Gravity.CENTER);
				districtF.setTextAppearance(pageContext,
						R.style.textWeatherAppearanceLarge);
				// The low temperature comes from "DI_WEN" and is followed by "°~". The high
				// temperature from "GAO_WEN" follows with "°", so the defaults read "10°~25°".
				String tempLow = AppPreferences.getValue(pageContext, "DI_WEN");
				if (tempLow != null && !tempLow.equals("")) {
					districtF.setText(tempLow);
				} else {
					districtF.setText("10");
				}
				linearLayout2.addView(districtF);
				TextView textT = new TextView(pageContext);
				textT.setText("°~");
				textT.setTextColor(Color.rgb(0, 153, 255));
				textT.getPaint().setFakeBoldText(true);
				linearLayout2.addView(textT);

				// Despite its name, the pm field holds the high temperature here. The PM2.5
				// reading is kept in pmValue.
				pm = new TextView(pageContext);
				pm.setLayoutParams(params);
				pm.setTextColor(Color.rgb(0, 153, 255));
				pm.getPaint().setFakeBoldText(true);
				pm.setGravity(Gravity.CENTER);
				pm.setTextAppearance(pageContext,
						R.style.textWeatherAppearanceLarge);
				String tempHight = AppPreferences.getValue(pageContext, "GAO_WEN");
				if (tempHight != null && !tempHight.equals("")) {
					pm.setText(tempHight);
				} else {
					pm.setText("25");
				}
				linearLayout2.addView(pm);
				TextView textPM2 = new TextView(pageContext);
				textPM2.setText("°");
				textPM2.setTextColor(Color.rgb(0, 153, 255));
				textPM2.getPaint().setFakeBoldText(true);
				linearLayout2.addView(textPM2);

				// 最后一段
				LinearLayout linearLayout3 = new LinearLayout(pageContext);
				linearLayout3.setLayoutParams(paramsSpF);
				linearLayout3.setOrientation(LinearLayout.HORIZONTAL);
				linearLayout3.setGravity(Gravity.CENTER);

				TextView textPM = new TextView(pageContext);
				textPM.setLayoutParams(params);
				textPM.setText("PM2.5  ");
				textPM.setTextColor(Color.rgb(16, 78, 139));
				textPM.getPaint().setFakeBoldText(true);
				textPM.setGravity(Gravity.CENTER);
				textPM.setTextAppearance(pageContext,
						R.style.textWeatherAppearanceLarge);
				linearLayout3.addView(textPM);

				pmValue = new TextView(pageContext);
				pmValue.setLayoutParams(params);
				pmValue.setTextColor(Color.rgb(0, 153, 255));
				pmValue.getPaint().setFakeBoldText(true);
				pmValue.setGravity(Gravity.CENTER);
				pmValue.setTextAppearance(pageContext,
						R.style.textWeatherAppearanceLarge);
				// The PM2.5 value comes from "PM_NUM", with "7" as the fallback.
				String pmNum = AppPreferences.getValue(pageContext, "PM_NUM");
				if (pmNum != null && !pmNum.equals("")) {
					pmValue.setText(pmNum);
				} else {
					pmValue.setText("7");
				}
				linearLayout3.addView(pmValue);

				// 把三个view添加到一个布局中
				linearLayout.addView(districtZ);
				linearLayout.addView(linearLayout2);
				linearLayout.addView(linearLayout3);
				textViews.add(linearLayout);
			} else if (j == 1) {
				peopleNum = new TextView(pageContext);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				peopleNum.setLayoutParams(params);
				peopleNum.setGravity(Gravity.CENTER);
				peopleNum.getPaint().setFakeBoldText(true);
				// Both stored counts must be non-zero for them to be shown. If either is 0, the
				// fixed fallback sentence is used instead.
				int acNum = AppPreferences.getIntValue(pageContext,"ACTIVE_NUM");
				int acNum2 = AppPreferences.getIntValue(pageContext, "ALL_ACNUM");
				if (acNum != 0&&acNum2 != 0) {
					peopleNum
							.setText("当前用户数" + acNum + ",10分钟内我们处理了" + acNum2 + "次实时交通请求");
				} else {
					peopleNum
						.setText("当前用户数616395,10分钟内我们处理了3095次实时交通请求");
				}
				peopleNum.setTextAppearance(pageContext, R.style.textWeatherAppearanceLarge);
				textViews.add(peopleNum);
			}
		}
		return textViews;
	}

	/**
	 * Wraps each URL in a BannerItem, then builds the pager pages with a copy of the last image in
	 * front and a copy of the first at the end so the infinite pager can wrap around. With URLs A,
	 * B, C the views are C, A, B, C, A. With the single default image they are D, D, D. At least
	 * one item is required, because bannerItems.get(size - 1) is read. pagerListener is a field
	 * initialiser, so it is already set when the constructor calls this method.
	 */
	@SuppressLint("NewApi")
	final void setupBanner() {
		for (int i = 0; i < imageUrls.size(); i++) {
			com.dratetec.android.app.control.BannerItem item = new com.dratetec.android.app.control.BannerItem();
			item.setImagePath(imageUrls.get(i));
			// A numbered text label is attached to each item. The click target comes from the
			// intent path at the same index.
			item.setText("图片-->" + i);
			item.setIntentPath(intentPaths.get(i));
			bannerItems.add(item);
		}

		views.add(BannerViews.createBanner(pageContext, bannerItems.get(
				bannerItems.size() - 1).getImagePath()));
		for (int i = 0; i < bannerItems.size(); i++) {
			views.add(BannerViews.createBanner(pageContext, bannerItems.get(i)
					.getImagePath()));
		}
		views.add(BannerViews.createBanner(pageContext,bannerItems.get(0).getImagePath()));
		bannerPager.setInfinite(true);
		bannerPager.setData(views, bannerItems, pagerListener);
		bannerPager.setAutoScroll(true);
		bannerPager.start();

	}

	/**
	 * Asks for the image link of one summary entry by id, with the response going to
	 * BackLinkResponseHandler. Nothing is sent when there is no network.
	 */
	private void loadSummaryImage(String summaryId) {
		if(isNetworkConnected()) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", summaryId);

			HttpPostTask task = new HttpPostTask();
			task.setUrl("http://203.0.113.10:8080/appBusinessServer/project/interfaces/Interface4Client/getBusinessSummaryInfoImageLink.json");
			task.setParams(params);
			task.setCallback(new BackLinkResponseHandler(this));
			task.execute();
		}
	}


	/**
	 * Configures the shared ImageLoader singleton. Memory cache is 2097152 bytes (2 × 1024 × 1024
	 * = 2 MiB), disk cache is 50 MiB with at most 20 files under "dratetec/Cache", decoded images
	 * are capped at 480×800, three low-priority threads are used, and tasks run newest-first
	 * (LIFO). The connect timeout is 5000 ms and the read timeout is 30000 ms. The dialogs and
	 * openAppOrDownload also call ImageLoader.getInstance().displayImage, so they depend on this
	 * initialisation having run.
	 */
	final void initImageLoader() {
		com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
				.showStubImage(R.drawable.img_header2)
				.showImageForEmptyUri(R.drawable.img_header2)
				.showImageOnFail(R.drawable.img_header2).cacheInMemory(true).cacheOnDisc(true)
				.build();

		// Get singletone instance of ImageLoader
		ImageLoader imageLoader = ImageLoader.getInstance();
		File reserveCacheDir = com.nostra13.universalimageloader.utils.StorageUtils.getOwnCacheDirectory(pageContext, "dratetec/Cache");
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(pageContext)
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3).threadPriority(3).denyCacheImageMultipleSizesInMemory().defaultDisplayImageOptions(options).memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache(2097152))
				.memoryCacheSize(2097152).diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(20)
				.diskCache(new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(reserveCacheDir))
				.imageDownloader(new com.nostra13.universalimageloader.core.download.BaseImageDownloader(pageContext, 5000, 30000))
				.tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO).build();

		// Init ImageLoader with configuration
		imageLoader.init(config);
	}



	/**
	 * Every banner tap passes the tag reported by the pager to openAppOrDownload. The view and
	 * index are not used.
	 */
	private CycleViewPager.OnBannerClickListener pagerListener = new CycleViewPager.OnBannerClickListener() {
 
		@Override
		public void onBannerClick(View imageView, String tag, int index) {
			openAppOrDownload(tag);
		}
	};


	/**
	 * Requests current weather without parameters. WeatherResponseHandler receives this page.
	 * Nothing is sent when there is no network.
	 */
	private void loadWeather() {
		if(isNetworkConnected()) {
			HttpPostTask task = new HttpPostTask();
			task.setUrl("http://203.0.113.10:8080/appBusinessServer/project/interfaces/Interface4Client/getCurWeather.json");
			task.setCallback(new WeatherResponseHandler(this));
			task.execute();
		}
	}

	/**
	 * Requests the broadcast entries for the main page, using the module code "main_page" and the
	 * type code "turn_broadcast". The result goes to SummaryListHandler.
	 */
	public void loadTurnBroadcast() {
		if(isNetworkConnected()) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("moduleCode", "main_page");
			params.put("typeCode", "turn_broadcast");

			HttpPostTask task = new HttpPostTask();
			task.setUrl("http://203.0.113.10:8080/appBusinessServer/project/interfaces/Interface4Client/getBusinessSummaryInfo.json");
			task.setParams(params);
			task.setCallback(new SummaryListHandler(this));
			task.execute();
		}
	}

	/**
	 * Stores the count and mode through AppPreferences.saveAcNum only after buildWeatherViews has
	 * created peopleNum and only when a state is given. The text on screen is not changed here.
	 */
	@Override
	public void setViewState(ViewState state) {
		if (peopleNum != null && state != null) {
			AppPreferences.saveAcNum(pageContext, state.getCount(),state.getMode());
		}
	}


	@Override
	public void onActionPerformed(int actionCode, int resultCode, RecordData dataHolder) {

	}

	@Override
	public void setTextItems(TextItems texts) {
		super.setTextItems(texts);

	}

	/**
	 * The login state may have changed, so the profile image and login label are refreshed after
	 * the base update.
	 */
	@Override
	public void updateState(int mode, int count) {
		super.updateState(mode, count);
		updateProfileImage();
	}

	/**
	 * canRequest blocks a second promotion login while one is pending. loginPromo sets it to
	 * false, and within this class only startAnimation sets it back to true. animated makes the
	 * first-show work in startAnimation run once.
	 */
	private boolean canRequest = true;
	private boolean animated = false;
	/**
	 * canRequest is reset on every call. Loading text items, updating the new-range mark, fetching
	 * the activity URL and trying auto-login happen only the first time.
	 */
	@Override
	public void startAnimation(Animation transition, int transitionDirection) {
		
		if(!canRequest){
			canRequest = true;
		}
		if (!animated) {
			animated = true;
			host.getTextItems();
			updateMarkVisibility();
			fetchActivityUrl();
			tryAutoLogin();
		}
	}

	@Override
	public void setCurrentPage(int code) {
		super.setCurrentPage(code);
	}

	/**
	 * This page's code. It is used as the source in every showPage call and to find the title
	 * view.
	 */
	@Override
	public int getCurrentPage() {
		return 1;
	}

	/**
	 * Returning false leaves every key event unconsumed for the host to handle.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		updateProfileImage();
	}

	/**
	 * Removes the receiver registered in the constructor. After that, finished downloads no longer
	 * reach downloadHandler through this page.
	 */
	@Override
	public void onPause() {
		super.onPause();
		pageContext.unregisterReceiver(downloadReceiver);
	}

	
	/**
	 * Requests the pop-up message with the module code "main_pop" and an empty type code.
	 * MessageAlertHandler receives this page. Unlike the other requests, this one is sent without
	 * a network check.
	 */
	private void loadPopMessage() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("moduleCode", "main_pop");
		params.put("typeCode", "");
		
		HttpPostTask task = new HttpPostTask();
		task.setUrl("http://203.0.113.10:8080/appBusinessServer/project/interfaces/Interface4Client/getMessageInfo.json");
		task.setParams(params);
		task.setCallback(new MessageAlertHandler(this));
		task.execute();

	}
	
	
	/**
	 * Shows a centred dialog that can only be closed through its cancel text. If content contains
	 * "<href>", the wrapped text becomes a link. Example: "See <href>here</href> now" gives first
	 * "<" at 4, first ">" at 9 and "</href>" at 14, so finalContentIndex is 15. The pieces are
	 * "See ", "here" (10 to 14) and " now" (from 15 + 1 + 5 = 21). The index arithmetic assumes
	 * one "<href>…</href>" pair and no earlier angle brackets.
	 */
	void showInfoDialog(String title, String content, String linkUrl) {

		Dialog dialog = new Dialog(pageContext, R.style.Dialog);
		dialog.setContentView(R.layout.layout_alert_info_dialog);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		dialog.setCanceledOnTouchOutside(false);

		TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_info_title);
		TextView tvMessage = (TextView) dialog.findViewById(R.id.tv_info_message);

		tvTitle.setText(title);
		if (content.contains("<href>")) {
			int contentIndex = content.indexOf("<");
			int contentIndex2 = content.indexOf(">");
			int finalContentIndex = content.indexOf("</href>") + 1;
			tvMessage.setText(Html.fromHtml(content.substring(0, contentIndex) + "<a href='"+linkUrl+"'>" + content.substring(contentIndex2 + 1, finalContentIndex - 1) + "</a>" 
					+ content.substring(finalContentIndex + 1 + 5)));
			tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
			
			CharSequence text = tvMessage.getText();
			// Html.fromHtml creates plain URLSpans. Clearing every span and then putting a
			// ServiceLinkSpan over each link's range makes a tap go to that span, with the link
			// URL and this dialog, instead of the default URL handler.
			if (text instanceof Spannable) {
				int end = text.length();
				Spannable sp = (Spannable) tvMessage.getText();
				URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
				SpannableStringBuilder style = new SpannableStringBuilder(text);
				style.clearSpans();// 应该先清掉所有链接，然后再重新设置链接
				for (int i = 0; i < urls.length; i++) {
					URLSpan span = urls[i];
	
						ServiceLinkSpan myURLSpan = new ServiceLinkSpan(this,linkUrl,dialog);
						style.setSpan(myURLSpan, sp.getSpanStart(span), sp.getSpanEnd(span),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					
				}
				tvMessage.setText(style);
			}
		} else {
			tvMessage.setText(content);
		}
		TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_info_cancel);
		tvCancel.setOnClickListener(new CloseDialogListener2(this,dialog));

		dialog.show();
	}
	
	
	/**
	 * Shows a square dialog whose width and height both equal the display width. The image loads
	 * only when imagePath is not empty, and tapping it triggers ActivityClickListener only when
	 * desUrl is also not empty. The corner icon closes the dialog through CancelDialogListener2.
	 */
	void showImageDialog(final String imagePath, final String desUrl) {
		final Dialog dialog = new Dialog(pageContext, R.style.Dialog);
		dialog.setContentView(R.layout.layout_alert_image_dialog);
		Window window = dialog.getWindow();
		Display display = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		p.height = display.getWidth();
		p.width = display.getWidth();
		dialog.getWindow().setAttributes(p);
		window.setGravity(Gravity.CENTER);
		dialog.setCanceledOnTouchOutside(false);

		ImageView imageView = (ImageView) dialog.findViewById(R.id.alert_img);
		ImageView imgIcon = (ImageView)dialog.findViewById(R.id.alert_icon);
		imgIcon.setOnClickListener(new CancelDialogListener2(this,dialog));

		if (!imagePath.equals("") && imagePath != null) {
			ImageLoader.getInstance().displayImage(imagePath, imageView);
			if (!desUrl.equals("") && desUrl!= null) {
				imageView.setOnClickListener(new ActivityClickListener(this,desUrl,dialog));
			}
		}
		dialog.show();

	}
	
	/**
	 * Like showInfoDialog, this uses the same "<href>" splicing, but links get ActivityLinkSpan
	 * and the dialog is full width and half the display height; a 1920 px tall display gives 960
	 * px. A non-empty bigPath is shown in a square as wide as the display, and it opens desUrl
	 * through LinkActivityClickListener when desUrl is not empty.
	 */
	void showImageTextDialog(String title,String content,String linkUrl,final String bigPath, final String desUrl) {
		final Dialog dialog = new Dialog(pageContext, R.style.Dialog);
		dialog.setContentView(R.layout.layout_alert_img_text_dialog);
		Window window = dialog.getWindow();
		Display display = window.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); 
		p.height = (int) (display.getHeight() * 0.5);
		p.width = display.getWidth();
		dialog.getWindow().setAttributes(p);
		window.setGravity(Gravity.CENTER);
		dialog.setCanceledOnTouchOutside(false);

		TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_info_title);
		TextView tvMessage = (TextView) dialog.findViewById(R.id.tv_info_message);
		ImageView imageView1 = (ImageView) dialog.findViewById(R.id.alert_img_small);
		
		tvTitle.setText(title);
		if (content.contains("<href>")) {
			int contentIndex = content.indexOf("<");
			int contentIndex2 = content.indexOf(">");
			int finalContentIndex = content.indexOf("</href>") + 1;
			tvMessage.setText(Html.fromHtml(content.substring(0, contentIndex) + "<a href='"+linkUrl+"'>" + content.substring(contentIndex2 + 1, finalContentIndex - 1) + "</a>" 
					+ content.substring(finalContentIndex + 1 + 5)));
			tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
			
			CharSequence text = tvMessage.getText();
			if (text instanceof Spannable) {
				int end = text.length();
				Spannable sp = (Spannable) tvMessage.getText();
				URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
				SpannableStringBuilder style = new SpannableStringBuilder(text);
				style.clearSpans();// 应该先清掉所有链接，然后再重新设置链接
				for (int i = 0; i < urls.length; i++) {
					URLSpan span = urls[i];
	
					ActivityLinkSpan myURLSpan = new ActivityLinkSpan(this,linkUrl,dialog);
						style.setSpan(myURLSpan, sp.getSpanStart(span), sp.getSpanEnd(span),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					
				}
				tvMessage.setText(style);
			}
		} else {
			tvMessage.setText(content);
		}
		if (!bigPath.equals("") && bigPath != null) {
			LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) imageView1.getLayoutParams();
			imageParams.width = display.getWidth();
			imageParams.height = display.getWidth();
			imageView1.setLayoutParams(imageParams);
			ImageLoader.getInstance().displayImage(bigPath, imageView1);
            if (!desUrl.equals("") && desUrl!= null) {
            	imageView1.setOnClickListener(new LinkActivityClickListener(this,desUrl,dialog));
			}
           }

		TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_info_cancel);
		tvCancel.setOnClickListener(new DismissDialogListener(this,dialog));

		dialog.show();

	}
	
	/**
	 * 分享app
	 */
	private void shareApp() {
		// A logged-in user, meaning "APP_USERID" is not empty, first gets a share code from the
		// server through ShareCodeResponseHandler. Anyone else sees the share panel at once with
		// the plain description. The five contents are listed in the same order as the five
		// platforms: SMS, QQ, Qzone, WeChat and WeChat Moments. The messaging entries get the
		// download-page content and the two QQ entries get the home-page content.
		String userId = AppPreferences.getValue(pageContext, "APP_USERID");
		if (userId != null && !userId.equals("")) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("phone", userId);
			HttpPostTask task = new HttpPostTask();
			task.setUrl("http://203.0.113.10:8080/appBusinessServer/project/interfaces/Interface4Client/getShareCode.json");
			task.setParams(params);
			task.setCallback(new ShareCodeResponseHandler(this));
			task.execute();
		}else{
			UMImage img = new UMImage(pageContext, "http://www.transit-app.example/images/qrcode_120.png");

			ShareContent wechatContent = new ShareContent();
			wechatContent.mTargetUrl = "http://www.transit-app.example/download";
			wechatContent.mText = "畅行通是畅行通研发团队应用GSM、A-GPS结合大数据实时分析与预测技术，推出的基于智能手机的在线公交实时到站预报软件。\n";
			wechatContent.mTitle = "下载畅行通，轻轻松松做车霸";
			wechatContent.mMedia = img;

			ShareContent webContent = new ShareContent();
			webContent.mTargetUrl = "http://www.transit-app.example";
			webContent.mText = "畅行通是畅行通研发团队应用GSM、A-GPS结合大数据实时分析与预测技术，推出的基于智能手机的在线公交实时到站预报软件。\n";
			webContent.mTitle = "下载畅行通，轻轻松松做车霸";
			webContent.mMedia = img;
			
			ShareAction mShareAction = new ShareAction(host.getActivity())
			.setDisplayList(SHARE_MEDIA.SMS, SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
			.setCallback(shareListener)
			.setContentList(wechatContent,webContent,webContent,wechatContent,wechatContent);
			mShareAction.open();
		}
       
	}
	
	/**
	 * Opens the same share panel as shareApp, with "分享码:" and the code placed before the
	 * description in both contents. A null or empty code opens nothing.
	 */
	void shareWithCode(String code) {
		
		if (code != null && !code.equals("")) {
			UMImage img = new UMImage(pageContext, "http://www.transit-app.example/images/qrcode_120.png");

			ShareContent wechatContent = new ShareContent();
			wechatContent.mTargetUrl = "http://www.transit-app.example/download";
			wechatContent.mText = "分享码:" + code + "\n畅行通是畅行通研发团队应用GSM、A-GPS结合大数据实时分析与预测技术，推出的基于智能手机的在线公交实时到站预报软件。\n";
			wechatContent.mTitle = "下载畅行通，轻轻松松做车霸";
			wechatContent.mMedia = img;

			ShareContent webContent = new ShareContent();
			webContent.mTargetUrl = "http://www.transit-app.example";
			webContent.mText = "分享码:" + code + "\n畅行通是畅行通研发团队应用GSM、A-GPS结合大数据实时分析与预测技术，推出的基于智能手机的在线公交实时到站预报软件。\n";
			webContent.mTitle = "下载畅行通，轻轻松松做车霸";
			webContent.mMedia = img;
			
			ShareAction mShareAction = new ShareAction(host.getActivity())
			.setDisplayList(SHARE_MEDIA.SMS, SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
			.setCallback(shareListener)
			.setContentList(wechatContent,webContent,webContent,wechatContent,wechatContent);
			mShareAction.open();
		}
	
       
	}
	
	
	/**
	 * Each case logs a Umeng analytics event and then usually opens a page through host.showPage,
	 * using this page as the source and the given page code as the target. Web pages are opened as
	 * page 24 with extras in the order title, URL, "no".
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bus:
			com.umeng.analytics.MobclickAgent.onEvent(pageContext, "main_event", "到站查询");
			host.showPage(getCurrentPage(), 25, -1, null, -1, AnimationPresets.enter, AnimationPresets.exit);
			break;

		case R.id.help:
			com.umeng.analytics.MobclickAgent.onEvent(pageContext, "main_event", "活动");
			// The stored activity URL decides what happens. If it is set, "clickFlag" becomes
			// "true", which makes updateActivityFlag hide the mark for that same URL, and page 36
			// opens with the link fields. If it is empty, only a toast is shown.
			String acUrl = sharedPreferences.getString("ur", "");
			Log.i("bbb", "点击的活动URL:"+acUrl);
			if (!acUrl.equals("")) {
				spEditor.putString("clickFlag", "true");
				spEditor.commit();
				Options options = new Options(getCurrentPage());
				ArrayList<Object> extras = new ArrayList<Object>();
				extras.add("活动");
				extras.add(acUrl);
				extras.add("no");
				extras.add(linkTitle);
				extras.add(linkContent);
				extras.add(linkIcon);

				options.setExtras(extras);
				host.showPage(getCurrentPage(), 36, -1, options, -1, AnimationPresets.enter, AnimationPresets.exit);
			}else {
				Toast.makeText(pageContext, "暂无活动", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.pay:
			com.umeng.analytics.MobclickAgent.onEvent(pageContext, "main_event", "我的卡包");
			openCardPage();
			break;

		case R.id.mybus:
			com.umeng.analytics.MobclickAgent.onEvent(pageContext, "main_event", "到站查询");
			host.showPage(getCurrentPage(), 6, -1, null, -1, AnimationPresets.enter, AnimationPresets.exit);
			break;

		case R.id.igo:
			com.umeng.analytics.MobclickAgent.onEvent(pageContext, "main_event", "我要去");
			host.showPage(getCurrentPage(), 2, -1, null, -1, AnimationPresets.enter, AnimationPresets.exit);
			break;

		case R.id.search:
			com.umeng.analytics.MobclickAgent.onEvent(pageContext, "nearby_event", "搜索");
			host.showPage(getCurrentPage(), 17, -1, null, -1, AnimationPresets.enter, AnimationPresets.exit);
			break;

		case R.id.collect:
			com.umeng.analytics.MobclickAgent.onEvent(pageContext, "main_event", "收藏夹");
			host.showPage(getCurrentPage(), 10, -1, null, -1, AnimationPresets.enter, AnimationPresets.exit);
			break;

		case R.id.huan:
			com.umeng.analytics.MobclickAgent.onEvent(pageContext, "main_event", "公告栏");
			host.showPage(getCurrentPage(), 9, -1, null, -1, AnimationPresets.enter, AnimationPresets.exit);
			break;

		case R.id.yiDong:
			com.umeng.analytics.MobclickAgent.onEvent(pageContext, "main_event", "我的4G");
			
			// Users who are not logged in go to page 18. For logged-in users, the phone id is
			// added to the URL as assPhone. The no-network toast does not stop the navigation; the
			// page opens either way.
			String assPhone = AppPreferences.getValue(pageContext, "APP_USERID");
			if (assPhone != null&&!assPhone.equals("")) {
				boolean isConnected = isNetworkConnected();
				if (!isConnected) {
					Toast.makeText(pageContext, "网络未连接,请检查网络配置",
							Toast.LENGTH_SHORT).show();
				}

				String moHuUrl = "http://203.0.113.10:8080/appBusinessServer/project/foreground/my4gPlus/my4gPlusMain.do?assPhone="
						+ assPhone;
				Options options = new Options(getCurrentPage());
				ArrayList<Object> extras = new ArrayList<Object>();
				extras.add("我的4G+");
				extras.add(moHuUrl);
				extras.add("no");
				options.setExtras(extras);

				host.showPage(getCurrentPage(), 24, -1, options, -1, AnimationPresets.enter, AnimationPresets.exit);
			}else {
				host.showPage(getCurrentPage(), 18, -1, null, -1, AnimationPresets.enter, AnimationPresets.exit);
			}
			
			break;

		case R.id.busy:
			com.umeng.analytics.MobclickAgent.onEvent(pageContext, "main_event", "在线商城");
			// Same flow as the case above, with the online-mall URL. The no-network toast again
			// does not stop page 24 from opening.
			String assPhon = AppPreferences.getValue(pageContext, "APP_USERID");
			if (assPhon != null&&!assPhon.equals("")) {
				boolean isConnected = isNetworkConnected();
				if (!isConnected) {
					Toast.makeText(pageContext, "网络未连接,请检查网络配置",
							Toast.LENGTH_SHORT).show();
				}

				String moHuUrl = "http://203.0.113.10:8080/appBusinessServer/project/foreground/onlineMall/onlineMallMain.do?assPhone="
						+ assPhon;
				Options options = new Options(getCurrentPage());
				ArrayList<Object> extras = new ArrayList<Object>();
				extras.add("在线商城");
				extras.add(moHuUrl);
				extras.add("no");
				options.setExtras(extras);

				host.showPage(getCurrentPage(), 24, -1, options, -1, AnimationPresets.enter, AnimationPresets.exit);
			}else {
				host.showPage(getCurrentPage(), 18, -1, null, -1, AnimationPresets.enter, AnimationPresets.exit);
			}
			break;

		case R.id.teHui:
			com.umeng.analytics.MobclickAgent.onEvent(pageContext, "main_event", "特惠精选");
			openPromo();
			break;
			
		case R.id.service:
			com.umeng.analytics.MobclickAgent.onEvent(pageContext, "main_event", "周边服务");
			// Opens a fixed article URL in page 24 for every user. The network toast is shown but
			// does not stop navigation.
			boolean isConnected = isNetworkConnected();
			if (!isConnected) {
				Toast.makeText(pageContext, "网络未连接,请检查网络配置",
						Toast.LENGTH_SHORT).show();
			}

			String moHuUrl = "http://mp.weixin.qq.com/s?__biz=YOUR_BIZ_ID&mid=403554418&idx=2&sn=YOUR_ARTICLE_SIGNATURE&scene=0&previewkey=YOUR_PREVIEW_KEY#wechat_redirect";
			Options options = new Options(getCurrentPage());
			ArrayList<Object> extras = new ArrayList<Object>();
			extras.add("周边服务");
			extras.add(moHuUrl);
			extras.add("no");
			options.setExtras(extras);

			host.showPage(getCurrentPage(), 24, -1, options, -1, AnimationPresets.enter, AnimationPresets.exit);
			break;
			
		case R.id.parImage:
			com.umeng.analytics.MobclickAgent.onEvent(pageContext, "main_event", "更多");
			host.showPage(getCurrentPage(), 12, -1, null, -1, AnimationPresets.enter, AnimationPresets.exit);
			break;
			
		case R.id.shareImage:
			shareApp();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Only a logged-in user gets the promotion login. Anyone else is sent to page 18.
	 */
	private void openPromo(){
		String phone = AppPreferences.getValue(pageContext, "APP_USERID");
		if (phone != null && !phone.equals("")) {
			loginPromo(phone);
		}else{
			host.showPage(getCurrentPage(), 18, -1, null, -1, AnimationPresets.enter, AnimationPresets.exit);
		}
	}

	/**
	 * Sends at most one promotion-login request until canRequest is reset. Any further clicks are
	 * ignored without a message while it is false. With no network, the user gets a toast and
	 * canRequest is left as it was.
	 */
	private void loginPromo(String phone) {
		boolean isConnected = isNetworkConnected();
		if (isConnected) {
			if (canRequest) {
				canRequest = false;
				Map<String, String> params = new HashMap<String, String>();
				params.put("phone", phone);
				HttpPostTask task = new HttpPostTask();
				task.setUrl("http://203.0.113.10:8080/appBusinessServer/project/interfaces/Interface4Client/loginTeuhuijingxuan.json");
				task.setParams(params);
				task.setCallback(new SpecialOfferResponseHandler(this));
				task.execute();
			}

		} else {
			Toast.makeText(pageContext, "网络未连接,请检查网络配置", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Only the first stored login user is tried. It is used only when savePwd is set and both the
	 * mobile number and the password are non-empty.
	 */
	private void tryAutoLogin() {

		List<LoginUser> users = MyApplication.getInstance().getDbHelper().listLoginUsers();
			if (users != null && users.size() != 0) {
				String userName = users.get(0).mobile;
				String password = users.get(0).pwd;
				if (users.get(0).savePwd && userName != null
						&& userName.length() != 0 && password != null
						&& password.length() != 0) {
					autoLogin(userName, password);
				}
			}
	}

	/**
	 * Posts the stored credentials together with the device IMEI, the app version name and the
	 * device model. FailureResponseHandler receives this page. Nothing is sent when there is no
	 * network.
	 */
	private void autoLogin(String userName, String password) {
		boolean isConnected = isNetworkConnected();
		if (isConnected) {			
			Map<String, String> params = new HashMap<String, String>();
			params.put("phone", userName);
			params.put("pwd", password);
			params.put("imei", getDeviceImei());
			params.put("version", getAppVersion());
			params.put("model", Build.MODEL);

			HttpPostTask task = new HttpPostTask();
			task.setUrl("http://203.0.113.10:8080/appBusinessServer/project/interfaces/Interface4Client/automaticLogin.json");
			task.setParams(params);
			task.setCallback(new FailureResponseHandler(this));
			task.execute();

		}
	}
	
	/**
	 * Shows the message, stores an empty login and opens page 18, the same page used for users who
	 * are not logged in.
	 */
	final void logoutWithMessage(String message) {
		Toast.makeText(pageContext, message, Toast.LENGTH_LONG).show();
		AppPreferences.saveLogin(pageContext, "", "");
		host.showPage(getCurrentPage(), 18, -1, null, -1, AnimationPresets.enter, AnimationPresets.exit);
	}
	
	
	
    /**
     * Chooses the profile icon from "APP_USERID". If it is not empty, the per icon is shown and
     * the login label is hidden; otherwise the mybus icon is shown and the label is visible.
     */
    private void updateProfileImage() {
    	String userId = AppPreferences.getValue(pageContext, "APP_USERID");
		if (userId != null && !userId.equals("")) {
			parImage.setImageResource(R.drawable.per);
			loginAndRes.setVisibility(View.GONE);
		}else{
			parImage.setImageResource(R.drawable.mybus);
			loginAndRes.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * Asks for the card-package link with the module code "my_card" and the type code
	 * "urlAddress", with PicPathResponseHandler handling the result. Without a network, only a
	 * toast is shown.
	 */
	private void openCardPage() {
		boolean isConnected = isNetworkConnected();
		if (isConnected) {
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("moduleCode", "my_card");
			params.put("typeCode", "urlAddress");

			HttpPostTask task = new HttpPostTask();
			task.setUrl("http://203.0.113.10:8080/appBusinessServer/project/interfaces/Interface4Client/getBusinessSummaryInfo.json");
			task.setParams(params);
			task.setCallback(new PicPathResponseHandler(this));
			task.execute();
		}else {
			Toast.makeText(pageContext, "网络未连接,请检查网络配置",Toast.LENGTH_SHORT).show();
		}
		
	}
	
	
	/**
	 * Decision order: if both packages are installed, the first app is launched in a new task.
	 * Without an NFC adapter, the card web page opens in page 24. With an adapter, a running
	 * download only produces a toast; otherwise a download dialog shows picPath and its OK button
	 * uses a listener that depends on which package is missing. The listeners are
	 * BothUrlsDownloadClickListener when only the wallet is missing,
	 * CardWalletDownloadClickListener when only the first app is missing, and
	 * WalletDownloadClickListener when both are missing.
	 */
	final void openAppOrDownload(String picPath) {
		boolean dratetec = isPackageInstalled("com.umpay.dratetec");
		boolean nfc = isNfcAvailable();
		boolean wallet = isPackageInstalled("com.cmcc.wallet");

		if (dratetec&&wallet) {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(new ComponentName("com.umpay.dratetec",
					"com.umpay.dratetec.activity.SplashActivity"));// 包名,主页类名
			intent.putExtra("app_name", "dratetec");
			pageContext.startActivity(intent);
		} else if (nfc) {
			// Any row with STATUS_RUNNING counts, including downloads started by other apps, since
			// the query filters only by status.
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterByStatus(DownloadManager.STATUS_RUNNING);
			Cursor c = downloadManager.query(query);
			if(c.moveToNext()){
				Toast.makeText(pageContext, "正在下载，请耐心等待", Toast.LENGTH_SHORT).show();
			}else if (dratetec) {
				// Because the both-installed case was handled first, this test and the matching
				// one in the wallet branch always hold when they are reached.
				if (!wallet) {
					final Dialog dialog = new Dialog(pageContext, R.style.Dialog_dd);
			        dialog.setContentView(R.layout.layout_download_dialog);
			        Window window = dialog.getWindow();
			        WindowManager.LayoutParams p = window.getAttributes();  
			        // The dialog is a fixed 800×1150 pixels whatever the screen size. The three
			        // download dialogs share the same size and layout.
			        p.width = 800;  
			        p.height = 1150;
			        window.setGravity(Gravity.CENTER);
			        window.setAttributes(p);  
			        dialog.setCanceledOnTouchOutside(false);
					ImageView image = (ImageView) dialog.findViewById(R.id.download_img);
					ImageLoader.getInstance().displayImage(picPath, image);
					Button okButton = (Button) dialog
							.findViewById(R.id.btn_downlaod_ok);
					okButton.setOnClickListener(new BothUrlsDownloadClickListener(this,dialog));
					Button cancelButton = (Button) dialog
							.findViewById(R.id.btn_downlaod_cancel);
					cancelButton.setOnClickListener(new HideDialogListener(this,dialog));
					dialog.show();
				}

			} else if (wallet) {
				if (!dratetec) {
					final Dialog dialog = new Dialog(pageContext, R.style.Dialog_dd);
			        dialog.setContentView(R.layout.layout_download_dialog);
			        Window window = dialog.getWindow();
			        WindowManager.LayoutParams p = window.getAttributes();  
			        p.width = 800;  
			        p.height = 1150;
			        window.setGravity(Gravity.CENTER);
			        window.setAttributes(p);  
					 dialog.setCanceledOnTouchOutside(false);
					ImageView imageView = (ImageView) dialog
							.findViewById(R.id.download_img);
					ImageLoader.getInstance().displayImage(picPath, imageView);
					Button okButton = (Button) dialog
							.findViewById(R.id.btn_downlaod_ok);
					okButton.setOnClickListener(new CardWalletDownloadClickListener(this,dialog));

					Button cancelButton = (Button) dialog
							.findViewById(R.id.btn_downlaod_cancel);
					cancelButton.setOnClickListener(new CancelDialogListener(this,dialog));
					dialog.show();
				}
			} else {
				final Dialog dialog = new Dialog(pageContext, R.style.Dialog_dd);
		        dialog.setContentView(R.layout.layout_download_dialog);
		        Window window = dialog.getWindow();
		        WindowManager.LayoutParams p = window.getAttributes();  
		        p.width = 800;  
		        p.height = 1150;
		        window.setGravity(Gravity.CENTER);
		        window.setAttributes(p);  
		        dialog.setCanceledOnTouchOutside(false);
				ImageView imageView = (ImageView) dialog
						.findViewById(R.id.download_img);
				ImageLoader.getInstance().displayImage(picPath, imageView);
				Button okButton = (Button) dialog
						.findViewById(R.id.btn_downlaod_ok);
				okButton.setOnClickListener(new WalletDownloadClickListener(this,dialog));

				Button cancelButton = (Button) dialog
						.findViewById(R.id.btn_downlaod_cancel);
				cancelButton.setOnClickListener(new CloseDialogListener(this,dialog));
				dialog.show();
			}
		}else {
			Options options = new Options(getCurrentPage());
			ArrayList<Object> extras = new ArrayList<Object>();
			extras.add("我的卡包");
			extras.add("http://a1.rabbitpre.com/m/Iv6VVzD?"+ " "+"lc=2&sui=dOvHdBUO#from=share");
			extras.add("no");

			options.setExtras(extras);
			host.showPage(getCurrentPage(), 24, -1, options, -1, AnimationPresets.enter, AnimationPresets.exit);
		}
	}
	
	/**
	 * Queues the APK at apkPath for the public Downloads folder as "mycar.apk", not over roaming,
	 * with a visible notification. The returned id is stored in downloadId.
	 */
	public void downloadApk(String apkPath) {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkPath)) ;
		// 下载时在notification显示，在下载完自动消失
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
    	request.setTitle("下载");
    	request.setDescription("正在下载");
    	
    	request.setAllowedOverRoaming(false) ;
    	request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "mycar.apk") ;
        downloadId = downloadManager.enqueue(request);  
    }
	 
    /**
     * Asks the system to open the file at dir as an Android package, which normally shows the
     * installer. If starting the activity throws, the exception is dropped and nothing is shown.
     */
    final void installApk(String dir){   
        try{     
          Intent intent = new Intent();
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);          
          intent.setAction(android.content.Intent.ACTION_VIEW);     
          intent.setDataAndType(Uri.fromFile(new File(dir)), "application/vnd.android.package-archive");     
          pageContext.startActivity(intent);
        } catch (Exception e) {
        	
        }
    }
    
    /**
     * Runs on the thread that registered the receiver. A completed download becomes a message to
     * downloadHandler with "ca" set to 2 and "id" set to the download id, which is -1 if the
     * broadcast carries none. A notification click only shows a toast.
     */
    private class DownloadReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) { 
            String action = intent.getAction();  
            if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)){
                long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);  
                Message msg = downloadHandler.obtainMessage();
            	Bundle bundle = new Bundle();
            	bundle.putInt("ca", 2);
            	bundle.putLong("id", completeDownloadId);
            	msg.setData(bundle);
            	msg.sendToTarget();
            }else if(action.equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)){
                Toast.makeText(pageContext, "正在下载中，请稍候", Toast.LENGTH_SHORT).show();
            } 
		}
    	
    }

	/**
	 * Counts as connected only when an active network exists and reports isConnected. No active
	 * network gives false.
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) pageContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * Compares the network's type name without regard to case: "WIFI" gives 4, "MOBILE" gives 3,
	 * and any other name gives 0, as does having no active network.
	 */
	public int getNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) pageContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo == null) {
			return 0;
		}
		String type = networkInfo.getTypeName();
		int networkType = 0;
		if (type.equalsIgnoreCase("WIFI")) {
			networkType = TYPE_WIFI;
		} else if (type.equalsIgnoreCase("MOBILE")) {
			networkType = TYPE_MOBILE;
		}
		return networkType;
	}
	
	 /**
	  * Checks only that the device has an NFC adapter, not whether NFC is switched on.
	  */
	 public boolean isNfcAvailable()
	  {
		   NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(pageContext);
		   return nfcAdapter != null;
	  }
	 
	/**
	 * The package manager throws NameNotFoundException for an unknown package. That case is logged
	 * and reported as not installed.
	 */
	private boolean isPackageInstalled(String pkg) {
		 PackageInfo packageInfo;
		 try {
			 packageInfo = pageContext.getPackageManager().getPackageInfo(pkg, 0);
		 } catch (PackageManager.NameNotFoundException e) {
			 e.printStackTrace();
			 packageInfo = null;
		 }
		 return packageInfo != null;
	}
	
	/**
	 * Forwards the activity result to the Umeng share API so that share callbacks reach
	 * shareListener.
	 */
	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data){
		super.handleActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(pageContext).onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Initialised with the field declarations, before the constructor body runs, so shareApp and
	 * shareWithCode always find it set.
	 */
	private UMShareListener shareListener = new ShareResultListener(this);
	
	/**
	 * The "new" mark is shown only when the host's data model exists and reports a range.
	 */
	private void updateMarkVisibility() {
		RangeState dataModel = host.getDataModel();
		if (dataModel != null && dataModel.hasRange()) {
			newImage.setVisibility(View.VISIBLE);
		} else {
			newImage.setVisibility(View.GONE);
		}
	}
	/**
	 * The argument is not used; the mark is recalculated from host.getDataModel().
	 */
	@Override
	public void setDataModel(RangeState dataModel) {
		updateMarkVisibility();
	}

	/**
	 * Re-arms shake detection and refreshes the mark, the activity URL and the profile image each
	 * time the mode changes.
	 */
	@Override
	public void setMode(int mode) {
		super.setMode(mode);
		shakeTriggered = false;
		updateMarkVisibility();
		fetchActivityUrl();
		updateProfileImage();
	}
	 /**
	  * Makes shake handling one-shot: after one shake opens page 6, later shakes are ignored until
	  * setMode clears it.
	  */
	 private boolean shakeTriggered = false;
	 private MediaPlayer shakeSoundPlayer;
	 
	/**
	 * A shake is detected when any one of the three accelerometer axes goes beyond
	 * AppConfig.SHAKE_THRESHOLD in either direction. Events from other sensor types are ignored.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();
		float[] values = event.values;
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			if ((Math.abs(values[0]) > AppConfig.SHAKE_THRESHOLD
					|| Math.abs(values[1]) > AppConfig.SHAKE_THRESHOLD || Math
						.abs(values[2]) > AppConfig.SHAKE_THRESHOLD)) {
				onShakeDetected();
			}
		} 

	}
	@Override
	public String getPageName() {
		return "首页";
	}
	/**
	 * Plays the shake sound and opens page 6 only on the first detection since the flag was last
	 * cleared.
	 */
	private void onShakeDetected() {
		if (!shakeTriggered) {
			shakeTriggered = true;
			playSound(shakeSoundPlayer);
            host.showPage(getCurrentPage(), 6, -1, null, -1, AnimationPresets.enter, AnimationPresets.exit);
		}
	}
	
	/**
	 * Prepares the shake sound from the raw resource on the system audio stream. Any failure is
	 * swallowed, which can leave the player unprepared.
	 */
	private void initShakeSound() {
		try {
			shakeSoundPlayer = new MediaPlayer();
			AssetFileDescriptor afd = pageContext.getResources().openRawResourceFd(R.raw.shake);
			shakeSoundPlayer.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			if (shakeSoundPlayer != null) {
				shakeSoundPlayer.setAudioStreamType(AudioManager.STREAM_SYSTEM);
				shakeSoundPlayer.prepare();
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Rewinds to the start each time so that repeated shakes play the whole sound. Nothing happens
	 * if the player is null.
	 */
	private void playSound(MediaPlayer sound) {
		if (sound != null) {
			sound.seekTo(0);
			sound.start();
		}
	}
	
	/**
	 * Reads the device id from TelephonyManager, which needs the phone-state permission.
	 */
	public String getDeviceImei() {
		return ((TelephonyManager) pageContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}

	/**
	 * Returns this app's versionName, or null if the package lookup fails.
	 */
	public String getAppVersion() {
		String verStr = null;
		try {
			verStr = pageContext.getPackageManager().getPackageInfo(
					pageContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return verStr;
	}

	/**
	 * Initialised with the field declarations, so the receiver can send messages to it as soon as
	 * it is registered in the constructor.
	 */
	private Handler downloadHandler = new DownloadHandler(this);
}
