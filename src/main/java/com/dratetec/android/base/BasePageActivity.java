/*
 * Hosts many pages inside one activity by keeping PanelController objects in an index-ordered
 * stack and showing one at a time through a MViewAnimator found in the subclass layout. The
 * navigation methods push pages, unwind the stack to a target or to the landing page, and then set
 * currentIndex, page states, the title bar, animations and accelerometer registration. While the
 * navigating flag is set, each navigation entry point returns at once. The home page is cached and
 * uses fades plus a saved state instead of slides. Lifecycle events, sensor readings, location and
 * activity results are forwarded to the pages. On first resume it sends requests through
 * MiscProvider and PollingProvider; onActionPerformed broadcasts its own replies to every page and
 * passes other replies to the visible page.
 */
package com.dratetec.android.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.dratetec.android.R;
import com.dratetec.android.image.DrateTecTask;
import com.dratetec.android.model2.ActionListener;
import com.dratetec.android.model2.AnimationPresets;
import com.dratetec.android.model2.StationTarget;
import com.dratetec.android.model2.CopyableItem;
import com.dratetec.android.model2.VersionInfo;
import com.dratetec.android.model2.GroupList;
import com.dratetec.android.model2.KeyValueStore;
import com.dratetec.android.model2.LocationInfo;
import com.dratetec.android.model2.Options;
import com.dratetec.android.model2.PageCallbacks;
import com.dratetec.android.model2.PageListener;
import com.dratetec.android.model2.PanelController;
import com.dratetec.android.model2.RangeState;
import com.dratetec.android.model2.RecordData;
import com.dratetec.android.model2.RouteSearcher;
import com.dratetec.android.model2.TextItems;
import com.dratetec.android.model2.ViewState;
import com.dratetec.android.provider.MiscProvider;
import com.dratetec.android.provider.PollingProvider;
import com.dratetec.android.widget.MViewAnimator;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * <p/>
 * 抽象化的页面控制抽象类
 * <p/>
 * 此类通过对所有页面的栈式管理来着实现对界面的管理，界面切换时可以配置动画效果
 * <p/>
 * 应此类通过动画来实现界面切换，因此控件与控件之间无法进行交互，
 * <p/>
 * 每个fragement应该对应着自己的全部事件处理，这部分处理通过调用PageListener的实例实现。
 *
 */
public abstract class BasePageActivity extends Activity implements
		SensorEventListener, PageCallbacks, PageListener {
	// 页面高度
	private int screenHeight;

	// 页面宽度
	private int screenWidth;

	// 传感器管理器
	private SensorManager sensorManager;

	// 判断页面是否处于按显示
	private boolean sensorActive = false;

	// 全局的交易逻辑，留给页面进行处理用的。
	private PollingProvider poller;

	// 全局的线路信息，留给页面进行处理用的。
	private StationTarget alarmStation;

	// 页面的栈结构，保存着历史的页面信息。
	ArrayList<PanelController> pageStack = new ArrayList<PanelController>();

	// 页面切换的特效
	private MViewAnimator animator;

	// 记录根页面，相当于首页，第一个页面
	private PanelController homePage;

	/**
	 * 配置请求返回的全局信息
	 */
	private TextItems configInfo;

	/**
	 * 用户的信息，
	 */
	private ViewState userProfile;

	/**
	 * 页面动画控制
	 */
	private MViewAnimator.AnimatorHelperListener animatorListener = new PageAnimationListener(
			this);

	private CopyableItem pendingItems;

	/**
	 * 全局请求管理器，用于处理网络请求的返回与调用
	 */
	private MiscProvider requestManager;

	/**
	 * 存放请求的意图对象，用于统一管理
	 */
	private CopyableItem requestQueue;

	// 是否已经完成首次启动的初始化
	private boolean started = false;

	// 切换标签页的请求ID
	private int tabRequestId = 10000000;

	// 记录切换标签页的编码
	private int pendingTabId = -1;

	// 用户管理的请求ID
	private int userRequestId = 20000000;

	private int pendingUserId = -1;

	// 处理请求管理的请求ID
	private int lineQueryRequestId = 30000000;

	// 处理搜索车辆的请求ID
	private int stopQueryRequestId = 40000000;

	// 城市查询的请求ID
	private int noticeRequestId = 50000000;

	// 缓数据管理的请求ID
	private int versionRequestId = 60000000;

	// 记录等待处理的请求类型
	private int pendingLoginId = -1;

	// 个人信息管理的请求ID
	private int favorRequestId = 70000000;

	/**
	 * Tags the reportActive call made on the first resume; a successful reply replaces configInfo
	 * and is pushed to every page in the stack.
	 */
	private int configRequestId = 80000000;

	/**
	 * Used for every startSummary call, so replies from the first resume, startStopQuery and
	 * clearStopQuery all reach the same branch of onActionPerformed and replace userProfile.
	 */
	private int summaryRequestId = 90000000;

	/**
	 * Holds the requestId from the latest startStopQuery and is reset to -1 by clearStopQuery.
	 * onActionCancelled passes this value to the page instead of the cancelled request ID.
	 */
	private int pendingRequestId = -1;

	/**
	 * Index of the visible page in pageStack. It need not be the last entry, because popPageAt
	 * moves it to count - 2 without removing the top page.
	 */
	int currentIndex = 0;

	/**
	 * While true, every navigation method returns at once, so a request made during a transition
	 * is dropped. The shown code clears it only on the early-return paths of popPageAt and
	 * onPageChanged.
	 */
	boolean navigating = false;

	/**
	 * Saved home-page state, keyed by the stack index the home page had when it was left.
	 * popPageAt restores it and several paths remove it.
	 */
	private Hashtable<Integer, KeyValueStore> savedStates = new Hashtable<Integer, KeyValueStore>();

	/**
	 * 记录最新的位置，供页面进行初始化使用。
	 */
	private BDLocation location;

	/**
	 * 分页数据模型，仅用于线路
	 */
	private RangeState pagingInfo;

	/**
	 * Built on first use by showLoading and kept for reuse; hideLoading only dismisses it.
	 */
	private Dialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取屏幕像素
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		// Both providers get this activity as their receiver, so their replies, tagged with the
		// request IDs passed in, come back to its callback methods.
		requestQueue = new CopyableItem();
		requestManager = new MiscProvider(this);
		requestManager.setCallback(this);

		pagingInfo = new RangeState(0, 0);

		poller = new PollingProvider(this);
		poller.setListener(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

	}

	@Override
	public int getScreenWidth() {
		return screenWidth;
	}

	@Override
	public int getScreenHeight() {
		return screenHeight;
	}

	@Override
	public int getAnimatorHeight() {
		// Does not trigger the lookup in getAnimator, so this is 0 until some navigation has run.
		if (animator != null) {
			return animator.getMeasuredHeight();
		}
		return 0;
	}

	/**
	 * Found once from getAnimatorViewId() and cached, and the listener is attached only on that
	 * first lookup. A layout without the view makes every navigation throw.
	 */
	MViewAnimator getAnimator() {
		if (animator == null) {
			animator = (MViewAnimator) findViewById(getAnimatorViewId());
			if (animator == null) {
				throw new IllegalArgumentException(
						"the ViewAnimator is null, the layout must contain com.homelink.android.widget.MViewAnimator.");
			}
			animator.setDoMySelf(true);
			animator.setOnAnimatorHelperListener(animatorListener);

		}
		return animator;
	}

	@Override
	public void showPage(final int pageCode, final int bizCode,
			final int nextCode, final Options options,
			int animatorState, Animation in, Animation out) {
		// The animate flag is set only when the in animation is the noMove preset, and no anchors
		// are passed.
		showPageWithAnchor(pageCode, bizCode, nextCode, options, animatorState,
				in, out, in == AnimationPresets.noMove, null, null);
	}

	/**
	 * 显示一个新的页面，把它压入页面栈。
	 *
	 * @param pageCode      传给新页面的编码
	 * @param bizCode       新页面的ID，为首页ID时显示首页
	 * @param nextCode      新页面的栈序号
	 * @param options       页面参数
	 * @param animatorState 与pageCode一起传给新页面的编码
	 * @param in            界面进入时用的动画
	 * @param out           界面退出时用的动画
	 * @param animate       未使用
	 * @param anchorIn      进入动画的锚点
	 * @param anchorOut     退出动画的锚点
	 */
	@Override
	public void showPageWithAnchor(final int pageCode, final int bizCode,
			final int nextCode, final Options options,
			int animatorState, Animation in, Animation out, boolean animate,
			Point anchorIn, Point anchorOut) {
		// Set before any other work so that a re-entrant call made from refresh or createPage is
		// ignored.
		if (navigating)
			return;

		navigating = true;
		// 键盘与页面无交集，点下页面前先让键盘收起来。
		refresh();

		// The home page is never rebuilt: getHomePage returns the cached instance, while any other
		// bizCode gets a fresh page from createPage.
		PanelController newPage;

		// 压入新的页面
		if (bizCode == this.getHomePageId()) {
			newPage = getHomePage();
		} else {
			newPage = createPage(bizCode);
		}
		// The caller's pageCode and options reach the page before it is placed in the stack.
		newPage.getListener().setPageOptions(pageCode, options);
		newPage.getListener().setStackIndex(nextCode);

		int count = pageStack.size();

		PanelController topPage = null;
		// The old top page stays in the stack; only its next id is reset to the none value.
		if (count != 0) {
			count--;
			topPage = pageStack.get(count);
			topPage.getListener().setNextId(this.getNoStackId());
		}

		// State is the stack size before the push, which is the page's own index. For example,
		// with three pages holding states 0 to 2 the new one gets 3, so forward is true.
		newPage.setState(pageStack.size());
		// The page goes on top, yet currentIndex is set only after the title bar has been updated.
		pageStack.add(newPage);

		boolean forward = true;
		if (topPage != null) {
			forward = newPage.getState() > topPage.getState();
		}

		// 设置标题
		showTitleBar(newPage.getListener().getPageId(), forward);

		// 重设当前索引
		currentIndex = pageStack.size() - 1;

		newPage.getListener().setPageIds(pageCode, animatorState);

		// 获取多部件动画器，设置动画器参数
		MViewAnimator animator = getAnimator();
		// 设置展开和收缩的动画
		animator.setInAnimation(in);
		animator.setOutAnimation(out);

		// Going to the home page fades the animator out and hides it, and the new page's view is
		// not passed to showView.
		if (bizCode == this.getHomePageId()) {
			AnimationPresets.fadeOutSecond
					.setAnimationListener(animatorListener);
			animator.startAnimation(AnimationPresets.fadeOutSecond);
			animator.setVisibility(View.GONE);
		} else {
			// showView gets true only when the in animation is the noMove preset.
			boolean doAnimator = in == AnimationPresets.noMove;
			if (topPage != null
					&& topPage.getListener().getPageId() == this.getHomePageId()) {
				// 从首页离开时不做切换动画，直接淡入
				doAnimator = false;
				// Leaving the home page fades the animator in, clears both slide animations, and
				// switches the showView flag off.
				animator.setVisibility(View.VISIBLE);
				AnimationPresets.fadeInSecond
						.setAnimationListener(animatorListener);
				animator.startAnimation(AnimationPresets.fadeInSecond);
				animator.setInAnimation(null);
				animator.setOutAnimation(null);

				// 保存首页状态，返回时恢复。
				KeyValueStore info = topPage.getListener().saveState();
				if (info != null) {
					// Key count is the home page's own index, so popPageAt can find it with count
					// - 2 when the page above it is popped.
					savedStates.put(count, info);
				}
			}
			animator.showView(newPage.getView(), doAnimator, 0, anchorIn,
					anchorOut, pageCode);
		}

		// Registers or drops the accelerometer for the new page id once the transition has
		// started.
		updateSensors(bizCode);
	}

	/**
	 * 移除栈中位于目标页之上的中间页面，在栈顶之下插入一个新页面，然后返回到该页面。
	 */
	@Override
	public void pushPage(int pageCode, int bizCode, int nextCode,
			int stackIndex, Options options, int animatorState,
			Animation in, Animation out) {
		// Walks down from the page below the top, removing every page until one whose listener
		// page id equals bizCode. For example, [H, X, Y, T] with X matching becomes [H, X, T].
		int count;

		// 清理中间的页面
		for (count = pageStack.size() - 2; count >= 0; count--) {
			PanelController page = pageStack.get(count);

			if (page.getListener().getPageId() == bizCode) {
				break;
			}

			page.getListener().setNextId(this.getNoStackId());
			page.release();
			pageStack.remove(count);
		}

		// A new page from nextCode goes in just below the top, for example [H, X, N, T]. If only
		// the top is left, nothing is inserted and the switchPage below falls through to
		// handleBack.
		count = pageStack.size();
		if (count > 1) {
			int recoverIndex = count - 1;
			PanelController newPage = createPage(nextCode);
			newPage.getListener().setPageOptions(pageCode, options);
			newPage.getListener().setStackIndex(stackIndex);
			newPage.setState(recoverIndex);

			pageStack.add(recoverIndex, newPage);
			newPage.getListener().setPageIds(bizCode, animatorState);
		}

		// switchPage shows the page at size - 2, which is the page just inserted when count was
		// above 1.
		switchPage(pageCode, bizCode, in, out);
	}

	@Override
	public void replaceFragment(int index, Animation in, Animation out) {
		// index is passed as bizCode, and popPageAt uses bizCode only for updateSensors. The
		// target page gets the none page id.
		popPageAt(this.getNoPageId(), index, null, in, out, null, null);
	}

	@Override
	public void replaceFragmentAt(final int index, Animation in, Animation out,
			Point anchorIn, Point anchorOut) {
		popPageAt(this.getNoPageId(), index, null, in, out, anchorIn, anchorOut);
	}

	@Override
	public void navigateTo(int pageCode, Options options, Animation in,
			Animation out) {
		// The same code becomes both the target page id and the id used to pick sensors.
		popPage(pageCode, pageCode, options, in, out);
	}

	@Override
	public void switchPage(int pageCode, final int bizCode, Animation in,
			Animation out) {
		popPage(pageCode, bizCode, null, in, out);
	}

	private void popPage(int pageCode, final int bizCode, Options options,
			Animation in, Animation out) {
		popPageAt(pageCode, bizCode, options, in, out, null, null);
	}

	private void popPageAt(final int pageCode, final int bizCode,
			Options options, Animation in, Animation out, Point anchorIn,
			Point anchorOut) {
		if (navigating)
			return;
		navigating = true;
		refresh();
		// The target is always the page directly below the top; bizCode does not choose it.
		int count = pageStack.size();

		// 至少要有两页，否则无法实现用户取消
		if (count < 2) {
			// Cleared first because handleBack runs onPageChanged, which would otherwise return on
			// the navigating check.
			navigating = false;
			handleBack();
			return;
		}

		// 弹出栈顶元素
		currentIndex = count - 2;
		// The home page keeps its own page id, and any other target takes pageCode as its page id.
		PanelController page = pageStack.get(currentIndex);
		page.getListener().setPageOptions(pageCode, options);
		// 设置其页面状态为目标页
		if (page.getListener().getPageId() != this.getHomePageId()) {
			page.getListener().setPageId(pageCode);
		}

		// The old top page is marked with the none next id but not removed here.
		PanelController oldPage = pageStack.get(count - 1);
		oldPage.getListener().setNextId(this.getNoStackId());

		// 方向
		boolean forward = oldPage.getState() < page.getState();

		showTitleBar(page.getListener().getPageId(), forward);

		MViewAnimator animator = getAnimator();
		animator.setInAnimation(in);
		animator.setOutAnimation(out);

		// 若栈顶为首页，直接淡入，无过渡效果
		if (oldPage.getListener().getPageId() == this.getHomePageId()) {
			// Popping off a home page fades the animator back in and discards that page's saved
			// state.
			animator.setVisibility(View.VISIBLE);
			AnimationPresets.fadeInFirst.setAnimationListener(animatorListener);
			animator.startAnimation(AnimationPresets.fadeInFirst);
			savedStates.remove(count - 1);
		} else {
			boolean doAnimator = in == AnimationPresets.noMove;
			// Returning to the home page restores its saved state, fades out, and returns before
			// showView.
			if (page.getListener().getPageId() == this.getHomePageId()) {
				// 执行恢复操作，直接进行渐变
				page.getListener().restoreState(savedStates.get(count - 2));
				page.getListener().setPageId(pageCode);

				AnimationPresets.fadeOutThird
						.setAnimationListener(animatorListener);
				animator.startAnimation(AnimationPresets.fadeOutThird);
				updateSensors(bizCode);
				return;
			}

			// Direction code 1 is passed to showView, where the push in showPageWithAnchor passes
			// 0.
			animator.showView(page.getView(), doAnimator, 1, anchorIn,
					anchorOut, pageCode);
		}
		updateSensors(bizCode);
	}

	@Override
	public void switchPageBack(final int pageCode, int bizCode, Animation in,
			Animation out) {
		if (navigating)
			return;
		navigating = true;
		refresh();
		PanelController page = null;
		int count;

		// Scans from the top down. The current page is only marked, and each non-matching page
		// above the target is released and removed along with its saved state. The target is
		// matched by getCode, not by listener page id.
		for (count = pageStack.size() - 1; count >= 0; count--) {
			page = pageStack.get(count);
			if (count == currentIndex) {
				page.getListener().setNextId(this.getNoStackId());
				continue;
			}

			if (page.getCode() == bizCode) {
				// 设置目标页面状态
				page.getListener().setPageId(pageCode);
				break;
			}

			// 目标页之上的页面全部移除
			page.getListener().setNextId(this.getNoStackId());
			page.release();
			pageStack.remove(count);
			savedStates.remove(count);
			page = null;
		}
		// 栈中没有找到目标页
		if (count < 0) {
			// After the loop, page may still hold the current page from its last iteration, so it
			// is cleared here to avoid taking it as the target.
			count = 0;
			page = null;
		}

		// 若栈中没有对应的page页，创建后压入栈底
		if (page == null) {
			// With no match, the target is created, or the cached home page is used, and inserted
			// at index 0 with state 0.
			if (bizCode == this.getHomePageId()) {
				page = getHomePage();
			} else {
				page = createPage(bizCode);
			}
			page.setState(0);
			pageStack.add(0, page);
		}

		// Both of the target's page ids are reset to the none value.
		this.currentIndex = count;
		page.getListener().setPageIds(this.getNoPageId(), this.getNoPageId());

		// getTopPage now returns the target itself, so forward compares the target's state with
		// itself and comes out false.
		PanelController oldPage = getTopPage();
		if (oldPage != null) {
			boolean forward = oldPage.getState() < page.getState();
			showTitleBar(page.getListener().getPageId(), forward);
		} else {
			showTitleBar(page.getListener().getPageId(), false);
		}

		MViewAnimator animator = getAnimator();

		// 倘若是返回首页，就需要渐变处理。
		if (bizCode == this.getHomePageId()) {
			// Returning to the home page fades the animator out and hides it; any other target
			// slides in from the left.
			AnimationPresets.fadeOutSecond
					.setAnimationListener(animatorListener);
			animator.startAnimation(AnimationPresets.fadeOutSecond);
			animator.setVisibility(View.GONE);
		} else {
			// 动画过度
			animator.setInAnimation(AnimationPresets.slideInFromLeft);
			animator.setOutAnimation(AnimationPresets.slideOutToRight);
			animator.showView(page.getView(), false, 1, pageCode);
		}
		updateSensors(bizCode);
	}

	/**
	 * 判断页面是否需要传感器。 其它页面，如有需要，重载此方法。
	 */
	public boolean needsSensors(final int pageId) {
		return false;
	}

	/**
	 * sensorActive keeps registration to one listener. sensorManager is set only on the first
	 * onResume, so this relies on that having run.
	 */
	private void updateSensors(final int pageId) {
		if (needsSensors(pageId)) {
			if (sensorActive == false) {
				sensorActive = true;
				Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
				sensorManager.registerListener(this, accelerometer,
						SensorManager.SENSOR_DELAY_NORMAL);
			}
		} else {
			if (sensorActive == true) {
				sensorActive = false;
				sensorManager.unregisterListener(this);
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * 传感器变化事件监听
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Readings go only to the page at currentIndex, and nothing is delivered while the index
		// is out of range.
		int count = pageStack.size();
		if (currentIndex < count) {
			pageStack.get(currentIndex).getListener().onSensorEvent(event);
		}
	}

	/**
	 * Empty here. Every navigation method calls it first, so a subclass override runs before each
	 * transition.
	 */
	@Override
	public void refresh() {
	}

	@Override
	public void hideSoftInput(EditText editText) {
		// 收起键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	@Override
	public void showSoftInput(EditText editText) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, 0);
	}

	@Override
	public void handleBack() {
		// Both arguments are the -1 "none" values. The landing page is whichever has code
		// getLandingPageCode().
		onPageChanged(this.getNoStackId(), this.getNoPageId());
	}

	@Override
	public void onPageChanged(int fromBiz, int toBiz) {
		if (navigating)
			return;
		navigating = true;

		refresh();
		PanelController newPage = null, oldPage = null;
		int landingCode, i, total = pageStack.size();
		// Code of the landing page, 1 unless a subclass overrides getLandingPageCode.
		landingCode = this.getLandingPageCode();

		// Scans downward so removals do not shift the indices still to be visited. The current
		// page and every page with the landing code are kept, and newPage ends as the lowest of
		// the latter.
		for (i = total - 1; i >= 0; i--) {
			PanelController page = pageStack.get(i);
			// The current page stays in the stack and becomes oldPage. Unless it is itself a
			// landing page, its next id is set to fromBiz.
			if (i == this.currentIndex) {
				if (page.getCode() != landingCode) {
					page.getListener().setNextId(fromBiz);
				}
				oldPage = page;
				continue;
			}

			if (page.getCode() == landingCode) {
				newPage = page;
				continue;
			}

			// 此时页面无用，开始调用 onback流程
			pageStack.remove(i);
			page.getListener().setNextId(fromBiz);
			// A home page gets onRemove and is not released, which keeps the cached instance in
			// homePage usable.
			if (page.getListener().getPageId() == this.getHomePageId()) {
				page.getListener().setNextId(fromBiz);
				page.getListener().onRemove();
			} else {
				page.release();
			}
		}

		if (newPage == null) {
			// The current page is already the landing page and is the only one left, so it sits at
			// index 0. The method returns before showTitleBar and any animation.
			if (oldPage != null && oldPage.getCode() == landingCode) {
				newPage = oldPage;
				oldPage = null;
				currentIndex = 0;
				// 当前页即为目标页，不重新创建，直接更新即可。
				newPage.getListener().setPageIds(fromBiz, toBiz);
				navigating = false;
				return;
			} else {
				// With no landing page in the stack, a new one is created at index 0. For example,
				// [A, B] with B current becomes [L, B].
				newPage = createPage(landingCode);
				newPage.setState(0);
				pageStack.add(0, newPage);
			}
		}

		// The landing page is assumed to sit at index 0, which holds when it was the lowest match
		// or was just inserted there.
		currentIndex = 0;
		newPage.getListener().setPageIds(fromBiz, toBiz);

		int fromCode = -1;
		boolean forward = false;
		if (oldPage != null) {
			fromCode = oldPage.getListener().getPageId();
			forward = oldPage.getState() < newPage.getState();
		}

		showTitleBar(newPage.getListener().getPageId(), forward);

		MViewAnimator animator = getAnimator();

		// 倘若当前页是首页，就需要渐变处理。
		if (oldPage != null
				&& oldPage.getListener().getPageId() == this.getHomePageId()) {
			// Leaving a home page fades the animator in without slides, and the saved state under
			// the old top index is dropped.
			animator.setVisibility(View.VISIBLE);
			AnimationPresets.fadeInFirst.setAnimationListener(animatorListener);
			animator.startAnimation(AnimationPresets.fadeInFirst);
			animator.setInAnimation(null);
			animator.setOutAnimation(null);
			savedStates.remove(total - 1);
		} else {
			// 动画过度
			animator.setInAnimation(AnimationPresets.slideInFromLeft);
			animator.setOutAnimation(AnimationPresets.slideOutToRight);
		}
		// fromCode is the old page's page id, or -1 when there was no current page.
		animator.showView(newPage.getView(), false, 1, fromCode);
	}

	@Override
	public int getCurrentPageIndex() {
		return this.currentIndex;
	}

	@Override
	public PanelController getTopPage() {
		// Returns the page at currentIndex, which can sit below the last entry, and null when the
		// index is past the end.
		if (currentIndex < pageStack.size()) {
			return pageStack.get(currentIndex);
		}

		return null;
	}

	@Override
	public PanelController getFragmentAt(final int pageCode) {
		PanelController page, found = null;
		// Searches from the top down by listener page id, so the highest match wins; it returns
		// null when none matches.
		for (int i = pageStack.size() - 1; i >= 0; i--) {
			page = pageStack.get(i);
			if (page.getListener().getPageId() == pageCode) {
				found = page;
				break;
			}
		}
		return found;
	}

	void applyAnimation(Animation animation, int pageCode) {
		PanelController currentPage;
		int count = pageStack.size();

		// Forwarded only to a valid current page that is not the home page.
		if (currentIndex < count) {
			currentPage = pageStack.get(currentIndex);
			if (currentPage.getListener().getPageId() == this.getHomePageId()) {
				return;
			}
		} else {
			return;
		}
		currentPage.getListener().applyAnimation(animation, pageCode);
	}

	@Override
	public void onResume() {
		super.onResume();

		int count = pageStack.size();

		int visiblePageId = -1;

		PanelController pageComponent = null;
		// Every page is resumed, but visiblePageId comes only from the page at currentIndex and
		// stays -1 when the index is out of range.
		for (int i = 0; i < count; i++) {
			pageComponent = pageStack.get(i);
			int pageId = this.currentIndex == i ? pageComponent.getListener()
					.getPageId() : -1;
			if (pageId != -1) {
				visiblePageId = pageId;
			}

			pageComponent.getListener().onResume();
		}

		// Later resumes only re-register sensors for the visible page. The first resume skips this
		// and does the one-time setup below.
		if (started) {
			updateSensors(visiblePageId);
		} else {
			started = true;
			// 进入时的模式
			setPageMode(PageModes.MODE_ROOT);

			syncNoticeTimes();

			// The reply arrives in onActionPerformed under versionRequestId and reaches
			// onNewVersion only when complete.
			checkVersion(this.versionRequestId, this.getVersionName());

			// The sensor manager is fetched only here, so sensor updates require a first resume to
			// have happened.
			sensorManager = (SensorManager) this
					.getSystemService(SENSOR_SERVICE);

			// 开启用户管理请求
			requestManager.reportActive(configRequestId, this.getTelephonyDeviceId(),
					this.getMacAddress(), this.getScreenWidth(),
					this.getScreenHeight());

			// The reply comes back under summaryRequestId and fills userProfile. The line id is null
			// here, and startStopQuery later passes one.
			poller.startSummary(this.summaryRequestId, null);
		}
	}

	/**
	 * Created lazily through createPage and then reused by every navigation that targets the home
	 * page id.
	 */
	PanelController getHomePage() {
		if (homePage == null) {
			homePage = createPage(this.getHomePageId());
		}
		return homePage;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// -1 passed to needsSensors with the default implementation unregisters the accelerometer
		// while paused.
		updateSensors(-1);

		PanelController component = null;
		int count = pageStack.size();
		for (int i = 0; i < count; i++) {
			component = pageStack.get(i);
			component.getListener().onPause(-1);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		PanelController component = null;
		int count = pageStack.size();
		for (int i = 0; i < count; i++) {
			component = pageStack.get(i);
			component.getListener().onRestart();
		}
	}

	@Override
	public void onDestroy() {
		// Polling stops before super.onDestroy, the pages are destroyed afterwards, and started is
		// reset so the setup in onResume would run again.
		poller.clearLine();
		poller.clearStop();
		poller.stopSummary();

		super.onDestroy();

		PanelController component = null;
		int count = pageStack.size();
		for (int i = 0; i < count; i++) {
			component = pageStack.get(i);
			component.getListener().onDestroy();
		}

		started = false;
	}

	@Override
	public boolean isReady() {
		// With true here, onKeyDown never opens the exit dialog; a subclass must return false to
		// get it.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 当前页面未处理返回键时，弹出退出确认框
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only the back key is offered to the current page, and the exit dialog is considered
			// only when the page does not handle it.
			PanelController page = this.pageStack.get(currentIndex);
			if (!page.getListener().onKey(keyCode, event)) {
				if (!isReady()) {
					showExitDialog(new FinishCallback(this));
				}
			}
		}
		// Every key, back included, is reported as consumed, so the default back handling never
		// runs from here.
		return true;
	}

	/**
	 * 提示用户主动退至后台
	 * 
	 */
	private void showExitDialog(final ActionListener listener) {
		// A new dialog is built on each call. Its buttons get listeners that hold the dialog and
		// the caller's listener.
		final Dialog appExitDialog = new Dialog(this,R.style.Dialog);
		appExitDialog.setContentView(R.layout.layout_exit_dialog);
		appExitDialog.getWindow().setGravity(Gravity.CENTER);

		// Touches outside do not close it, so the user has to pick one of the two buttons.
		appExitDialog.setCanceledOnTouchOutside(false);
		TextView okBtn = (TextView) appExitDialog
				.findViewById(R.id.btn_ok_exit);
		TextView cancelBtn = (TextView) appExitDialog
				.findViewById(R.id.btn_cancel_exit);

		okBtn.setOnClickListener(new FinishClickListener(this, appExitDialog,
				listener));

		cancelBtn.setOnClickListener(new DismissClickListener(this,
				appExitDialog, listener));

		appExitDialog.show();
	}

	@Override
	public void showToast(int resId) {
		showToast(this.getResources().getString(resId));
	}

	@Override
	public void showToast(final String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Code that onPageChanged and handleBack unwind to, compared against PanelController.getCode.
	 */
	public int getLandingPageCode() {
		return 1;
	}

	/**
	 * Compared with listener page ids and with bizCode to decide fades, saved state and reuse of
	 * the cached homePage.
	 */
	public int getHomePageId() {
		return 100000;
	}

	/**
	 * Passed as the page id when a page should receive no target id, as in replaceFragment and
	 * switchPageBack.
	 */
	public int getNoPageId() {
		return -1;
	}

	/**
	 * Next id given to a page when another page covers it or it is removed.
	 */
	public int getNoStackId() {
		return -1;
	}

	@Override
	public Fragment getHomeBanner() {
		return this.getFragmentManager()
				.findFragmentById(R.id.ib_imagebrowser);
	}

	@Override
	public Fragment getNextBusBanner() {
		return this.getFragmentManager().findFragmentById(R.id.img_adcycle);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the page at currentIndex receives the result.
		int count = pageStack.size();
		if (currentIndex < count) {
			PanelController current = pageStack.get(currentIndex);
			current.getListener().onActivityResult(requestCode, resultCode,
					data);
		}
	}

	@Override
	public void showLoading(DrateTecTask task, int loading) {
		showLoading(task, loading, false);
	}

	@Override
	public void showLoading(DrateTecTask task, int loading, boolean cancelable) {
		// Resolves the string resource and passes a null key.
		this.showLoading(task, null, this.getResources().getString(loading), cancelable);
	}

	@Override
	public void showLoading(DrateTecTask task, String loadingKey,
							  String loadingValue) {
		this.showLoading(task, loadingKey, loadingValue, false);
	}

	@Override
	public void showLoading(int loading) {
		// No task is attached, so the back-key listener gets null.
		this.showLoading(null, null, this.getResources().getString(loading), false);
	}

	/**
	 * 显示loadingDialog
	 */
	private void showLoading(DrateTecTask task, String loadingKey,
							 String loadingValue, boolean cancelable) {
		// The dialog is shown only when loadingValue is non-null; a null value builds the dialog
		// at most and changes nothing. Any exception is printed and swallowed.
		try {
			// 初始化
			if (null == loadingDialog) {
				// Built once; later calls only update the tip text and listeners.
				loadingDialog = new Dialog(this,R.style.loading_dialog);//加载风格

				LayoutInflater inflater = LayoutInflater.from(this);
				View dialogView = inflater.inflate(R.layout.loading_dialog, null);

				// Only the inner dialog_view part of the inflated layout becomes the content,
				// filling the dialog.
				dialogView = dialogView.findViewById(R.id.dialog_view);

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);

				loadingDialog.setContentView(dialogView, layoutParams);
			}

			// 设置提示语句
			if (null != loadingValue) {
				TextView tipText = (TextView) loadingDialog
						.findViewById(R.id.tipTextView);

				tipText.setText(loadingValue);

				// 事件监听
				loadingDialog.setCancelable(true);
				// New cancel and key listeners replace the previous ones on every show, and the
				// key listener carries this call's task.
				loadingDialog.setOnCancelListener(new PageCancelListener(this));
				loadingDialog.setOnKeyListener(new BackKeyListener(this, task));

				loadingDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void hideLoading() {
		// 关闭加载框
		if (loadingDialog != null && loadingDialog.isShowing()) {
			// Checking isShowing first makes repeated calls harmless; the dialog object is kept
			// for the next showLoading.
			loadingDialog.dismiss();
		}
	}

	@Override
	public View findTitleView(int id) {
		return null;
	}

	@Override
	public void showTitleBar(final int pageId, final boolean forward) {
	}

	@Override
	public void setCurrentTab(final int menuCode) {
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		int count = pageStack.size();
		// Only the page at currentIndex saves or restores instance state; the other pages in the
		// stack do not.
		if (currentIndex < count) {
			PanelController current = pageStack.get(currentIndex);
			current.getListener().saveInstanceState(savedInstanceState);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		int count = pageStack.size();
		if (currentIndex < count) {
			PanelController current = this.pageStack.get(currentIndex);
			current.getListener().restoreInstanceState(savedInstanceState);
		}
	}

	@Override
	public RouteSearcher getRouteSearcher() {
		return null;
	}

	@Override
	public BDLocation getLocation() {
		return this.location;
	}

	public void onLocationUpdated(BDLocation loc) {
		// The location is stored for any page to read through getLocation, but the change is
		// pushed only to the current page.
		location = loc;
		int count = pageStack.size();
		if (currentIndex < count) {
			PanelController current = pageStack.get(currentIndex);
			current.getListener().onLocationChanged(loc);
		}
	}

	private String getTelephonyDeviceId() {
		// If the lookup throws, the initial value is returned; otherwise whatever the telephony
		// service gave is returned unchanged.
		String deviceId = "";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			deviceId = telephonyManager.getDeviceId();
		} catch (Exception e) {
		}
		return deviceId;
	}

	private String getMacAddress() {
		// Same fallback pattern as the device id: a thrown exception leaves the initial value.
		String macAddress = "";
		try {
			WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
			macAddress = wifiManager.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
		}
		return macAddress;
	}

	@Override
	public DrateTecTask sendFeedback(int requestId, String text) {
		// The device id is attached by this class, so callers pass only the request ID and the
		// feedback text.
		return requestManager.sendFeedback(requestId, this.getTelephonyDeviceId(),
				text);
	}

	/**
	 * Replies tagged with one of this class's own request IDs are handled here, and any other ID
	 * goes to the visible page's onAction. stopQueryRequestId is not matched, so trip replies reach the
	 * page.
	 */
	@Override
	public final void onActionPerformed(int requestId, int resultCode,
			RecordData data) {
		// Each branch accepts a reply only when resultCode is 0 and data is non-null, and drops
		// any other reply without notice.
		int total = 0, index = 0;

		if (requestId == lineQueryRequestId) {
			// 接收到查询结果
			if (resultCode == 0 && data != null) {
				GroupList records = (GroupList) data.getPayload();
				if (records != null && records.size() > 0) {

					// Only the first record is checked.
					LocationInfo loc = records.getItem(0);
					final int MAX_DISTANCE = 1500;
					// onBusArriving runs when the first record's total is below 1500. For example,
					// 1200 triggers it, and 1500 or more does not.
					if (loc.getTotal() < MAX_DISTANCE) {
						onBusArriving(loc);
					}
				}
			}
		} else if (requestId == noticeRequestId) {
			if (resultCode == 0 && data != null) {
				RangeState range = (RangeState) data.getPayload();
				// 需要进行一次拷贝
				if (pagingInfo.isEnabled()) {
					// Each count is copied only while its flag is set, and the flag is then
					// cleared, so later replies leave that count alone until something sets the
					// flag again.
					pagingInfo.setEnabled(false);
					pagingInfo.setStartCount(range.getStartCount());
				}

				if (pagingInfo.isVisible()) {
					pagingInfo.setVisible(false);
					pagingInfo.setEndCount(range.getEndCount());
				}

				// 进一步更新所有的页面。
				PanelController page;
				// The same pagingInfo object, not a copy, is handed to every page in the stack.
				total = pageStack.size();
				for (index = 0; index < total; index++) {
					page = pageStack.get(index);
					page.getListener().setPagingInfo(pagingInfo);
				}

			}
		} else if (requestId == this.versionRequestId) {
			if (data != null && resultCode == 0) {
				VersionInfo versionInfo = (VersionInfo) data.getPayload();
				// Complete replies only; an incomplete VersionInfo is dropped.
				if (versionInfo != null && versionInfo.isComplete()) {
					onNewVersion(versionInfo);
				}
			}
		} else if (requestId == configRequestId) {
			// 接收到查询结果
			if (data != null && resultCode == 0) {
				// configInfo is replaced on every accepted reply, and startStopQuery reads its
				// text as the guid.
				configInfo = (TextItems) data.getPayload();
				PanelController page;
				total = pageStack.size();
				for (index = 0; index < total; index++) {
					page = pageStack.get(index);
					page.getListener().setTextItems(configInfo);
				}
			}
		} else if (requestId == this.summaryRequestId) {
			// 接收到查询结果
			if (data != null && resultCode == 0) {
				// The new profile is pushed to every page, and getViewState returns it afterwards.
				this.userProfile = (ViewState) data.getPayload();

				PanelController page;
				total = pageStack.size();
				for (index = 0; index < total; index++) {
					page = pageStack.get(index);
					page.getListener().setViewState(userProfile);
				}
			}
		} else {
			// Unmatched IDs, including stopQueryRequestId, go to the current page's onAction and
			// are dropped when currentIndex is out of range.
			int count = pageStack.size();

			if (currentIndex < count) {
				PanelController currentPage = pageStack.get(currentIndex);
				currentPage.getListener().onAction(requestId, resultCode, data);
			}
		}
	}

	@Override
	public ViewState getViewState() {
		return userProfile;
	}

	@Override
	public void onActionCancelled(int requestId, int resultCode, RecordData data) {
		// The current page is told only when its listener reports canHandleAction.
		int count = pageStack.size();
		if (currentIndex < count) {
			PanelController current = pageStack.get(currentIndex);
			if (current.getListener().canHandleAction()) {
				current.getListener().onActionCancelled(pendingRequestId,
						resultCode, data);
			}
		}
	}

	/**
	 * Empty here; onActionPerformed calls it when the first line record's total is below 1500.
	 */
	public void onBusArriving(LocationInfo loc) {
	}

	/**
	 * 用来设置并开启线路查找模式。
	 */
	@Override
	public void setAlarmStation(StationTarget info) {
		this.alarmStation = info;

		// The poller receives the line even when it is null, but a query under lineQueryRequestId
		// starts only for a non-null line.
		poller.setLine(this.alarmStation);
		if (this.alarmStation != null) {
			poller.startLineQuery(lineQueryRequestId);
		}
	}

	@Override
	public StationTarget getAlarmStation() {
		return this.alarmStation;
	}

	@Override
	public String getVersionName() {
		// Returned when the package lookup throws or gives no info.
		String version = "1.0.0";
		try {
			PackageInfo packageInfo = this.getPackageManager()
					.getPackageInfo(this.getPackageName(), 0);
			if (packageInfo != null) {
				version = packageInfo.versionName;
			}
		} catch (Exception e) {
		}
		return version;
	}

	@Override
	public DrateTecTask checkVersion(int requestId, String version) {
		// The reply comes back through onActionPerformed under the same requestId.
		return requestManager.requestUpdate(requestId, version);
	}

	@Override
	public void startStopQuery(int requestId, String lineId, String stationMd5) {
		// 记录上一次查询上送的站点
		this.pendingRequestId = requestId;
		TextItems textItems = this.getTextItems();
		// The guid comes from the last config reply and is null until that reply arrives.
		String guid = textItems != null ? textItems.getText() : null;
		// The query is sent under stopQueryRequestId, not the caller's ID, and requestId is kept
		// only in pendingRequestId.
		poller.startStopQuery(this.stopQueryRequestId, new StationTarget(
				lineId, stationMd5, guid));

		// The summary is restarted for this line, and its reply still comes back under
		// summaryRequestId.
		poller.startSummary(summaryRequestId, lineId);
	}

	@Override
	public void clearStopQuery() {
		// 清空相关数据即可。
		this.pendingRequestId = -1;

		// The summary is restarted with a null line, as on the first resume.
		poller.clearStop();
		poller.startSummary(summaryRequestId, null);
	}

	/**
	 * Called only on the first onResume. Keys that were never stored read as 0.
	 */
	private void syncNoticeTimes() {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);

		long tripTime = preferences.getLong(
				"preference_notice_trip_time", 0);
		long favorTime = preferences.getLong(
				"preference_notice_favor_time", 0);

		// The later of the two stored times is sent twice. For example, trip 1000 and favor 2500
		// give "2500,2500", and with neither stored the value is "0,0". The reply under
		// noticeRequestId updates pagingInfo.
		tripTime = Math.max(tripTime, favorTime);
		String times = tripTime + "," + tripTime;
		// 向服务请求所有通知
		requestManager.checkNotices(noticeRequestId, times);
	}

	@Override
	public final RangeState getDataModel() {
		// The same instance is shared with every page through setPagingInfo, so changes made here
		// are visible to them.
		return pagingInfo;
	}

	/**
	 * getAnimator looks up this view ID once and throws if the layout lacks it.
	 */
	public abstract int getAnimatorViewId();

	/**
	 * Called by every navigation path that needs a page not already in the stack, and once for the
	 * cached home page.
	 */
	public abstract PanelController createPage(int pageCode);

	/**
	 * Called once, on the first onResume, with PageModes.MODE_ROOT.
	 */
	public abstract void setPageMode(int mode);

	@Override
	public void showInfoDialog(String title, String subTitle, String labelLeft,
			String labelRight, ActionListener listener) {
	}

	@Override
	public void openDialog(int styleId, int layoutId, String title,
			String subTitle, String labelLeft, String labelRight,
			ActionListener listener) {
	}

	@Override
	public void onNewVersion(VersionInfo versionInfo) {
	}

	@Override
	public TextItems getTextItems() {
		// Null until the first successful config reply, which onResume requests.
		return this.configInfo;
	}

}
