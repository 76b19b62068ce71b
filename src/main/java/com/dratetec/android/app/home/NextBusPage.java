/*
 * Shows the live-bus feature page: a cycling advertising carousel, buttons that open other pages,
 * and a mark whose visibility follows the navigator's data model. Construction first fills the
 * carousel from cached image paths stored in the database, or from a default drawable, and then
 * loadSummary asks the server for the current list. SummaryCallback rewrites the package-visible
 * lists imageUrls, imageIds, bannerItems and pageViews, then rebuilds the carousel. A banner tap
 * goes through CarouselPageListener to loadImageLink, and the reply is handled by
 * ImageLinkCallback. A strong shake opens page 6 once, and each setMode call allows it again.
 */
package com.dratetec.android.app.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.dratetec.android.AppConfig;
import com.dratetec.android.MyApplication;
import com.dratetec.android.R;
import com.dratetec.android.image.HttpPostTask;
import com.dratetec.android.model.ImagePath;
import com.dratetec.android.model2.AnimationPresets;
import com.dratetec.android.model2.BasePage;
import com.dratetec.android.model2.PageCallbacks;
import com.dratetec.android.model2.RangeState;
import com.dratetec.android.model2.TextItems;
import com.dratetec.android.next.BannerItem;
import com.dratetec.android.app.control.BannerViews;
import com.dratetec.android.next.CycleViewPagerNext;
import com.dratetec.android.tools.AppPreferences;
import com.dratetec.android.tools.FileTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NextBusPage extends BasePage implements View.OnClickListener{

	// 图片路径
	List<String> imageUrls = new ArrayList<String>();
	/**
	 * Parallel to imageUrls: entry i is the id used to look up banner i's link. The default banner
	 * gets an empty id.
	 */
	List<String> imageIds = new ArrayList<String>();
	// 图片Views
	List<ImageView> pageViews = new ArrayList<ImageView>();
	// 轮播图数据项
	List<BannerItem> bannerItems = new ArrayList<BannerItem>();
	// 轮播图点击监听
	private CycleViewPagerNext.OnBannerClickListener pageListener = new CarouselPageListener(this);
	/**
	 * Supplied by the navigator rather than created here, and removed from its fragment manager
	 * when the page is left.
	 */
	CycleViewPagerNext carousel; // 轮播图对象
	Context context;
	PageCallbacks pageNavigator;
	//缓存信息
 	FileTools localCache;
	private ImageView markImage;
	/**
	 * Makes the first startAnimation call the only one that refreshes the mark.
	 */
	private boolean loaded = false;
	/**
	 * Stops one shake, which sends many sensor events, from navigating repeatedly. It is reset in
	 * setMode.
	 */
	private boolean shaken = false;
	/**
	 * Page returned to by refreshContent. Until updateState runs it is 1.
	 */
	private int targetPage = 1;

	public NextBusPage(Context context, View view, PageCallbacks pageNavigator) {
		super(context, view, pageNavigator);
		this.context = context;
		this.pageNavigator = pageNavigator;
		localCache = new FileTools(this.context);
		view.findViewById(R.id.btn_sear).setOnClickListener(this);
		view.findViewById(R.id.btn_co).setOnClickListener(this);
		view.findViewById(R.id.btn_bul).setOnClickListener(this);
		view.findViewById(R.id.btn_sta).setOnClickListener(this);
		view.findViewById(R.id.btn_ig).setOnClickListener(this);
		view.findViewById(R.id.btn_loginandregis).setOnClickListener(this);

		markImage = (ImageView) view.findViewById(R.id.iv_fu_mark);
		carousel  = (CycleViewPagerNext) pageNavigator
				.getNextBusBanner();
		
		//设置广告轮播初始图片
		if (localCache.canListFiles(localCache.getIconDir())) {
			
			List<ImagePath> imgPaths = MyApplication.getInstance()
					.getDbHelper().listImagePathNexts();
			
			for (int i = 0; i < imgPaths.size(); i++) {
				ImagePath imgPath = imgPaths.get(i);
				String img = "file://" + imgPath.getImagePath();
				imageUrls.add(img);
				String id = imgPath.intentPath;
				imageIds.add(id);
			}
			// When the database returns no rows, no carousel is built here, and it stays empty
			// until the summary reply arrives.
			if (imageUrls != null && imageUrls.size() != 0) {
				initImageLoader();
				initCarousel();
			}
		} else {
			imageUrls.add("drawable://" + R.drawable.default_banner);
			imageIds.add("");
			if (imageUrls != null && imageUrls.size() != 0) {
				initImageLoader();
				initCarousel();
			}
		}

		// Runs after the offline setup, so a successful reply replaces whatever was shown from the
		// cache.
		loadSummary();

        // go back
        View currentPage = pageNavigator.findTitleView(getCurrentPage());
        View goBack = currentPage.findViewById(R.id.btn_goBack);
        goBack.setOnClickListener(this);
	}

	// 加载轮播图
	public void loadSummary() {

		// Without a connection no request is sent, and the cached or default banners stay.
		if (isNetworkAvailable()) {
			Map<String, String> params = new HashMap<String, String>();
			// Selects the live-bus module and its carousel type on the server.
			params.put("moduleCode", "realtime_bus"); // realtime_bus 实时公交
			params.put("typeCode", "turn_broadcast"); // 轮播图
			
			HttpPostTask task = new HttpPostTask();
			task.setUrl("http://203.0.113.1:8080/cdwBusinessServer/project/interfaces/Interface4Client/getBusinessSummaryInfo.json");
			task.setParams(params);
			task.setCallback(new SummaryCallback(this));
			task.execute();
		}

	}

	@SuppressLint("NewApi")
	final void initCarousel() {
		for (int i = 0; i < imageUrls.size(); i++) {
			BannerItem banner = new BannerItem();
			banner.setTitle(imageUrls.get(i));
			banner.setImageUrl("实时公交图片-->" + i);
			banner.setLinkUrl(imageIds.get(i));
			bannerItems.add(banner);
		}
		// 将最后一个ImageView添加进来
		pageViews.add(BannerViews.createBanner(context, bannerItems
				.get(bannerItems.size() - 1).getTitle()));
		for (int i = 0; i < bannerItems.size(); i++) {
			pageViews.add(BannerViews.createBanner(context, bannerItems
					.get(i).getTitle()));
		}
		// 将第一个ImageView添加进来
		pageViews.add(BannerViews.createBanner(context, bannerItems.get(0)
				.getTitle()));
		carousel.setCycle(true);
		carousel.setData(pageViews, bannerItems, pageListener);
		carousel.setAutoPlay(true);
		carousel.start();
	}

	/**
	 * Does nothing when offline. The id comes from imageIds and may be the default banner's empty
	 * string.
	 */
	void loadImageLink(String id) {

		if (isNetworkAvailable()) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", id);
			
			HttpPostTask task = new HttpPostTask();
			task.setUrl("http://203.0.113.1:8080/cdwBusinessServer/project/interfaces/Interface4Client/getBusinessSummaryInfoImageLink.json");
			task.setParams(params);
			task.setCallback(new ImageLinkCallback(this));
			task.execute();
		}

	}

	// 初始化图片加载配置
	final void initImageLoader() {
		// One drawable stands in while an image loads, when its URI is empty, and when loading
		// fails. Images are cached in memory and on disk.
		com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
				.showStubImage(R.drawable.img_header2).showImageForEmptyUri(R.drawable.img_header2)
				.showImageOnFail(R.drawable.img_header2)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.defaultDisplayImageOptions(options)
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
				.tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO).build();
		// Runs every time the carousel is built: once in the constructor and again from
		// SummaryCallback.
		ImageLoader.getInstance().init(config); // 全局初始化此配置

	}

	/**
	 * 检查网络状态
	 */
	public boolean isNetworkAvailable() {
		// Returns true only when an active network exists and reports itself connected.
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			return true;
		}
		return false;
	}

	@Override
	public void updateState(int prevPage, int backTarget) {
		// Stored so that refreshContent and the back key return to the page that opened this one.
		this.targetPage = prevPage;
		super.updateState(prevPage, backTarget);
	}

	@Override
	public int getCurrentPage() {
		return 25;
	}

	@Override
	public void refreshContent() {
		// Navigates back first, then detaches the shared carousel fragment using the carousel's
		// own fragment manager.
		pageNavigator.switchPage(getCurrentPage(), targetPage,
				AnimationPresets.slideInFromLeft,
				AnimationPresets.slideOutToRight);
		carousel.getFragmentManager().beginTransaction().remove(carousel)
				.commit();

	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		// Any key returns to the previous page and is consumed.
		refreshContent();
		return true;
	}

	@Override
	public void setTextItems(TextItems items) {
		super.setTextItems(items);
	}

	@Override
	public void startAnimation(Animation animation, int direction) {
		// Only the first call updates the mark. After that, setDataModel and setMode keep it
		// current.
		if (!loaded) {
			loaded = true;
			refreshMarkVisibility();
		}
	}

	@Override
	public void setCurrentPage(int prevPage) {
		super.setCurrentPage(prevPage);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * The mark is visible only when the navigator's model exists and hasRange is true. Otherwise
	 * it is removed from the layout with GONE.
	 */
	private void refreshMarkVisibility() {
		RangeState state = pageNavigator.getDataModel();
		if (state != null && state.hasRange()) {
			markImage.setVisibility(View.VISIBLE);
		} else {
			markImage.setVisibility(View.GONE);
		}
	}

	@Override
	public void setDataModel(RangeState state) {
		// Ignores the state passed in and reads the model from the navigator again.
		refreshMarkVisibility();
	}

	@Override
	public void setMode(int mode) {
		super.setMode(mode);
		// Every mode change allows the next shake to navigate. Only mode 9 also refreshes the
		// mark.
		shaken = false;
		if (mode == 9) {
			refreshMarkVisibility();
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		int type = event.sensor.getType();
		float[] values = event.values;
		if (type == Sensor.TYPE_ACCELEROMETER) {
			// A shake is detected when any single axis exceeds the threshold in absolute value.
			// Raw accelerometer readings include gravity, about 9.8 m/s² on some axis, so the
			// threshold must be higher than that or a device at rest would trigger it.
			if ((Math.abs(values[0]) > AppConfig.SHAKE_THRESHOLD
					|| Math.abs(values[1]) > AppConfig.SHAKE_THRESHOLD || Math
						.abs(values[2]) > AppConfig.SHAKE_THRESHOLD)) {
				onShake();
			}
		}
	}

	private void onShake() {
		// Navigates once, then waits for setMode to clear the flag.
		if (!shaken) {
			shaken = true;
			pageNavigator.showPage(getCurrentPage(), 6, -1,
					null, -1, AnimationPresets.slideInFromRight,
					AnimationPresets.slideOutToLeft);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Each shortcut logs an analytics event and then opens its page with a right-to-left
		// slide. The arrival button opens page 6, the same page a shake opens.
		case R.id.btn_sear:

			com.umeng.analytics.MobclickAgent.onEvent(context, "nearby_event",
					"搜索");
			pageNavigator.showPage(getCurrentPage(), 17,
					-1, null, -1, AnimationPresets.slideInFromRight,
					AnimationPresets.slideOutToLeft);
			break;
		case R.id.btn_co:

			com.umeng.analytics.MobclickAgent.onEvent(context, "main_event",
					"收藏夹");
			pageNavigator.showPage(getCurrentPage(), 10,
					-1, null, -1, AnimationPresets.slideInFromRight,
					AnimationPresets.slideOutToLeft);
			break;
		case R.id.btn_bul:

			com.umeng.analytics.MobclickAgent.onEvent(context, "main_event",
					"公告栏");
			pageNavigator.showPage(getCurrentPage(), 9, -1,
					null, -1, AnimationPresets.slideInFromRight,
					AnimationPresets.slideOutToLeft);
			break;
		case R.id.btn_sta:

			com.umeng.analytics.MobclickAgent.onEvent(context, "main_event",
					"到站查询");
			pageNavigator.showPage(getCurrentPage(), 6, -1,
					null, -1, AnimationPresets.slideInFromRight,
					AnimationPresets.slideOutToLeft);
			break;
		case R.id.btn_ig:

			com.umeng.analytics.MobclickAgent.onEvent(context, "main_event",
					"我要去");
			pageNavigator.showPage(getCurrentPage(), 2, -1,
					null, -1, AnimationPresets.slideInFromRight,
					AnimationPresets.slideOutToLeft);
			break;
		case R.id.btn_loginandregis:

			// A stored user id that is not empty leads to page 12, and otherwise to page 18, the
			// same test ImageLinkCallback applies to "login" links.
			String userId = AppPreferences.getValue(context, "APP_USERID");
			if (userId != null && !userId.equals("")) {
				pageNavigator.showPage(getCurrentPage(), 12, -1, null,
						-1, AnimationPresets.slideInFromRight,
						AnimationPresets.slideOutToLeft);
			} else {
				pageNavigator.showPage(getCurrentPage(), 18, -1, null,
						-1, AnimationPresets.slideInFromRight,
						AnimationPresets.slideOutToLeft);
			}

			break;
		case R.id.btn_goBack:
			refreshContent();
			break;
		default:
			break;
		}
	}

	@Override
	public String getPageName() {
		return "公交功能详情";
	}

}
