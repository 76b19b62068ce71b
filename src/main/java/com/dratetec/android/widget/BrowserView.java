/*
 * Wraps a WebView in a ViewGroup that stacks its children top to bottom and draws them itself in
 * onDraw. While a page loads it shows a rotating icon and text, then the web content, with
 * optional loading, error and overlay views. loadPage sets the loading state and user agent and
 * starts the load, and the WebViewClient clears loading when the page finishes and passes page
 * events on to the listener. Calls into the page go out as javascript: URLs, JsBridge methods
 * forward page-side calls into this view, and events are queued on a Handler; the loading,
 * showError and refreshing flags are shared by drawing, refresh and event methods.
 */
package com.dratetec.android.widget;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 可动态设置宽高的WebView
 */
@SuppressLint("SetJavaScriptEnabled")
public class BrowserView extends ViewGroup {

	/**
	 * Returning false makes children show their pressed state at once instead of after the tap
	 * delay used inside scrolling containers.
	 */
	@Override
	public boolean shouldDelayChildPressedState() {
		return false;
	}

	@JavascriptInterface
	private void postEvent(int cmd, String... params) {
		if (webChangedListener != null) {
			handler.post(new PostEventRunnable(this, cmd, params));
		}
	}

	/**
	 * Created in the constructor and set to null by releaseWebView, after which every method that
	 * uses it must not be called.
	 */
	WebView webView;
	private View loadingView;
	private View errorView;

	/**
	 * Found by id in setOverlay; layoutChildren shifts it down by overlayOffset, and onDraw draws
	 * it before the other children.
	 */
	private View overlayView;
	private int overlayId = 0;
	private int overlayOffset = 0;

	/**
	 * Reported to the page through the JsBridge getters; only setViewSize changes them from the
	 * 480x800 defaults.
	 */
	private int viewWidth = 480;
	private int viewHeight = 800;

	private Point textPosition = new Point();
	private Point iconPosition = new Point();
	private Drawable loadingIcon;
	private String loadingText;
	private float spinAngle;
	private String errorUrl;

	private ProgressDialog loadingDialog;

	/**
	 * Moves the bounds so the drawable's origin is its center, which lets onDraw translate and
	 * rotate it about its middle; e.g. 48x30 gives (-24,-15,24,15), and an odd width 25 gives
	 * -12..13.
	 */
	protected static Drawable centerDrawable(Drawable drawable) {
		final int width = drawable.getIntrinsicWidth();
		final int halfWidth = width / 2;
		final int height = drawable.getIntrinsicHeight();
		final int halfHeight = height / 2;
		drawable.setBounds(-halfWidth, -halfHeight, width - halfWidth, height
				- halfHeight);
		return drawable;
	}

	public void releaseWebView() {
		// freeMemory failures are ignored so the rest of the teardown still runs: clear history,
		// destroy, detach, then drop the reference.
		try {
			webView.freeMemory();
		} catch (Exception e) {
		}
		webView.clearHistory();
		webView.destroy();
		super.removeView(webView);
		webView = null;
		System.gc();
	}

	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
		webView.setBackgroundColor(color);
	}

	private Paint textPaint;
	private int measureWidth;
	private int measureHeight;

	/**
	 * True from construction and from each loadPage until onPageFinished; while true onDraw draws
	 * the spinner and collapses the web view.
	 */
	private boolean loading = true;
	/**
	 * Last address passed to loadPage; reloadPage does nothing while it is null or empty.
	 */
	String url;

	/**
	 * Web view rectangle saved by layoutChildren and reapplied in onDraw, because onDraw collapses
	 * the web view to 0x0 while it is hidden.
	 */
	private Rect webBounds = new Rect();
	private HashMap<String, String> headers;

	public BrowserView(Context context) {
		this(context, null);
	}

	/**
	 * -1 until setErrorAndShow stores the code the page reports.
	 */
	int errorCode = -1;

	private int getResourceIdByName(String name) {
		// Joins the package name and the given suffix into a full resource name, e.g. "com.a" +
		// ":attr/loadingText" gives "com.a:attr/loadingText"; getIdentifier returns 0 when no such
		// resource exists.
		return getResources().getIdentifier(getContext().getPackageName() + name, null,
				null);
	}

	public BrowserView(Context context, AttributeSet attrs) {

		this(context, attrs, android.R.attr.mapViewStyle);

	}

	/**
	 * userAgent is the app-specific string, set directly or built lazily by getUserAgentString;
	 * defaultUserAgent is the WebView's stock string, captured in the constructor.
	 */
	private String userAgent;
	private String defaultUserAgent;

	/**
	 * Only stores the values; a non-null userAgent here stops getUserAgentString from building its
	 * own string.
	 */
	public void setViewSize(int viewWidth, int viewHeight, String userAgent) {
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		this.userAgent = userAgent;
	}

	public void setErrorLayout(int layout, int btnId) {
		// Inflated with no parent, so the layout's root parameters are dropped and addView in
		// setErrorView gives default ones.
		setErrorView(View.inflate(getContext(), layout, null), btnId);
	}

	public void setLoadingView(View view) {
		// Inserted at index 0 so it comes first in layout; once set, computeSpinnerPosition never
		// marks the built-in spinner ready, so onDraw stops drawing it.
		loadingView = view;
		super.addView(loadingView, 0);
	}

	public void setErrorView(View view, int btnId) {
		// Appended last; onDraw draws it after all other children and only while showError is
		// true. A missing btnId leaves the view without a click handler.
		errorView = view;
		super.addView(errorView);
		View btn = errorView.findViewById(btnId);
		if (btn != null) {
			btn.setOnClickListener(new ErrorViewClickListener(this));
		}
	}

	public void setErrorUrl(String errorUrl) {
		this.errorUrl = errorUrl;
	}

	public void reloadPage() {
		if (!TextUtils.isEmpty(url)) {
			handler.post(new ReloadRunnable(this));
		}
	}

	public boolean canGoBack() {
		return webView.canGoBack();
	}

	public void goBack() {
		webView.goBack();
	}

	public void setHeader(HashMap<String, String> headers) {
		this.headers = headers;
	}

	/**
	 * Resets the state first so the next onDraw shows the spinner again. The default user agent is
	 * used unless the address contains one of the two listed host markers, in which case the
	 * app-built string is sent.
	 */
	public void loadPage(String url) {
		loading = true;
		showError = false;
		this.url = url;
		super.postInvalidate();
		WebSettings ws = webView.getSettings();
		String ua = defaultUserAgent;
		if (url.indexOf("partner-bus.example") != -1
				|| url.indexOf("203.0.113.5") != -1) {
			ua = getUserAgentString();
		}
		ws.setUserAgentString(ua);
		// Extra headers go with the request only when the map holds at least one entry.
		if (headers != null && !headers.isEmpty()) {
			webView.loadUrl(url, headers);
		} else {
			webView.loadUrl(url);
		}
		// Focus moves to the page so it receives key and touch input.
		webView.requestFocus();
		webView.requestFocusFromTouch();
	}

	/**
	 * May be null; every call site checks it first.
	 */
	WebChangedListener webChangedListener;

	/**
	 * Listener whose callbacks all have empty bodies, for callers that want a non-null listener
	 * that ignores events.
	 */
	public static class EmptyWebChangedListener implements WebChangedListener {

		@Override
		public void removeView(View view) {
		}

		@Override
		public void onSizeChanged(View v, int w, int h, int oldw, int oldh) {

		}

		@Override
		public void hideView(View view) {
		}

		@Override
		public void onRefreshStarted(View view) {
		}

		@Override
		public void onRefreshEnded(View view) {

		}

		@Override
		public void onPageStarted(View view, String url) {

		}

		@Override
		public void onPageFinished(View view, String url) {
		}

		@Override
		public void onReceivedError(View view, int errorCode, String failingUrl) {

		}

		@Override
		public void onWebEvent(View view, int cmd, String... params) {

		}

		@Override
		public void setState(View view, boolean state, int index) {

		}

		@Override
		public void clearViews() {

		}

		@Override
		public void refresh() {
		}

		@Override
		public void show() {
		}
	}

	@JavascriptInterface
	private void measureChildToHeight(View child) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();

		int childWidthSpec = ViewGroup.getChildMeasureSpec(measureWidth, 0,
				lp.width);

		int lpHeight = lp.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The specs are kept for layoutChildren, which measures the children itself; super only
		// sets this view's own measured size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureWidth = widthMeasureSpec;
		measureHeight = heightMeasureSpec;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The given bounds are not used; every position is worked out from padding, width and
		// height in layoutChildren.
		layoutChildren();
	}

	@JavascriptInterface
	public void configureWebView(WebView web) {
		WebSettings settings = web.getSettings();
		settings.setJavaScriptEnabled(true);
		web.setBackgroundColor(Color.WHITE);
		web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
	}

	public void setOverlay(int overlayId, int offset) {
		this.overlayOffset = offset;
		this.overlayId = overlayId;
		// The lookup runs now, so the overlay must already be a child; layoutChildren and onDraw
		// match it later by overlayId.
		overlayView = super.findViewById(overlayId);
	}

	private void onPointerOffset(float dx, float dy) {
	}

	@JavascriptInterface
	private void layoutChildren() {
		int yOffset = this.getPaddingTop();
		int xOffset = this.getPaddingLeft();
		int count = this.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = super.getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			if (child == errorView || child == loadingView) {
				super.measureChild(child, measureWidth, measureHeight);
				child.layout(getPaddingLeft(), getPaddingTop(), getWidth()
						- getPaddingRight(), getPaddingTop()
						+ child.getMeasuredHeight());
				continue;
			}

			measureChildToHeight(child);

			int childWidth = getWidth() - getPaddingLeft() - getPaddingRight();
			int childHeight = child.getMeasuredHeight();
			// The overlay child and all children after it start overlayOffset lower.
			if (overlayId == child.getId()) {
				yOffset += overlayOffset;
			}

			if (child == webView) {
				childHeight = getHeight();
				webBounds.left = xOffset;
				webBounds.top = yOffset;
				webBounds.right = xOffset + childWidth;
				webBounds.bottom = yOffset + childHeight;
			}

			child
					.layout(xOffset, yOffset, xOffset + childWidth, yOffset
							+ childHeight);
			yOffset += childHeight;
		}
	}

	public BrowserView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// ViewGroup skips onDraw unless this is cleared, and all drawing here happens in onDraw.
		super.setWillNotDraw(false);
		// Bound to the constructing thread's looper; every posted runnable runs there.
		handler = new Handler();
		if (attrs != null) {
			// Attribute ids are resolved by name at run time, and indices 0–3 below follow the
			// order of this array.
			TypedArray a = context.obtainStyledAttributes(attrs, new int[] {
					getResourceIdByName(":attr/loadingIcon"),
					getResourceIdByName(":attr/loadingText"),
					getResourceIdByName(":attr/loadingTextSize"),
					getResourceIdByName(":attr/loadingTextColor") });
			// -1 means the attribute was not given.
			int loadingIconId = a.getResourceId(0, -1);
			int loadingTextId = a.getResourceId(1, -1);

			if (loadingIconId != -1) {

				loadingIcon = context.getResources().getDrawable(loadingIconId);
				if (loadingIcon != null) {
					loadingIcon = centerDrawable(loadingIcon);
				}
			}
			if (loadingTextId != -1) {
				loadingText = context.getResources().getString(loadingTextId);
			}
			// The text paint is built only when there is loading text, and it is used only under
			// the same check.
			if (!TextUtils.isEmpty(loadingText)) {
				// Falls back to 24 pixels and a fixed colour when size or colour is absent.
				int textSize = a.getDimensionPixelSize(2, 24);
				ColorStateList textColors = a.getColorStateList(3);
				int textColor;
				if (textColors != null) {
					textColor = textColors.getColorForState(
							getDrawableState(), 0);
				} else {
					textColor = 0xff4d6672;
				}
				textPaint = new Paint();
				textPaint.setColor(textColor);
				textPaint.setTextSize(textSize);
				textPaint.setAntiAlias(true);
				textPaint.setDither(true);
				textPaint.setShadowLayer(1, 0, 1, 0xffffffff);
			}
			a.recycle();
		}
		webView = new MyWebView(context);
		ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		this.addView(webView, vlp);
		webView.setContentDescription("main");
		configureWebView(webView);
		webView.setWebViewClient(new BrowserWebViewClient());
		// Read after configureWebView, before any override, so loadPage can restore the stock
		// string for other addresses.
		defaultUserAgent = webView.getSettings().getUserAgentString();
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (loading) {
			computeSpinnerPosition(getWidth(), getHeight());

			if (spinnerReady) {
				if (!TextUtils.isEmpty(loadingText)) {
					canvas.drawText(loadingText, textPosition.x, textPosition.y
							, textPaint);

				}
				if (loadingIcon != null) {
					// 15 degrees each frame, with a frame every 100 ms, makes a full turn take 24
					// frames, about 2.4 s; redraws stop once loading is false.
					spinAngle += 15;
					canvas.save();
					canvas.translate(iconPosition.x, iconPosition.y);
					canvas.rotate(spinAngle);
					loadingIcon.draw(canvas);
					canvas.restore();
					super.postInvalidateDelayed(100);
				}
			}
		}
		if (overlayView != null && overlayView.getVisibility() == View.VISIBLE) {
			super.drawChild(canvas, overlayView, super.getDrawingTime());
		}
		int count = this.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = super.getChildAt(i);
			// The overlay was drawn above and the error view is drawn last, so both are skipped
			// here.
			if (child == null || child.getVisibility() != View.VISIBLE
					|| child.getId() == overlayId || child == errorView) {
				continue;
			}
			if (child == webView) {
				// Hidden while loading; when showError is set, shown only if errorUrl is non-empty
				// and neither an error view nor a loading view exists.
				boolean showWebView = true;
				if (loading) {
					showWebView = false;
				} else if (showError) {
					if (!TextUtils.isEmpty(errorUrl)) {
						showWebView = errorView == null && loadingView == null;
					} else {
						showWebView = false;
					}
				}
				if (!showWebView) {
					// Collapsing to 0x0 hides the page without changing its visibility; webBounds
					// restores it later.
					child.layout(0, 0, 0, 0);
					continue;
				}
				child.layout(webBounds.left, webBounds.top, webBounds.right,
						webBounds.bottom);
			} else if (child == loadingView && !loading && !showError) {
				continue;
			}
			super.drawChild(canvas, child, super.getDrawingTime());
		}
		if (showError && errorView != null
				&& errorView.getVisibility() == View.VISIBLE) {
			super.drawChild(canvas, errorView, super.getDrawingTime());
		}
	}

	public void setOnWebChangedListener(WebChangedListener webChangedListener) {
		this.webChangedListener = webChangedListener;
	}

	private Handler handler;
	/**
	 * Set by startRefresh; notifyRefreshEnded posts RefreshRunnable only while it is true and does
	 * not clear it.
	 */
	boolean refreshing = false;

	@JavascriptInterface
	private void notifyRefreshEnded(int cmd) {
		if (refreshing && webChangedListener != null) {
			handler.post(new RefreshRunnable(this));
		}
	}

	private int fromFlag = 0;

	public void onLoadStart() {
	}

	public void onLoadEnd() {
	}

	private void onRetry(int cmd) {
	}

	@JavascriptInterface
	public void onJsResponse(int cmd, int resultCode, String jsonResult) {
		if (showError) {
			return;
		}
		webView.loadUrl("javascript:onResponse(" + cmd + ", "
				+ resultCode + "," + jsonResult + ");");
	}

	public void refresh(int cmd) {
		if (showError) {
			return;
		}
		startRefresh(cmd);
	}

	public void sendWebEvent(int cmd, String body) {
		if (showError) {
			return;
		}
		// Quoted as a script string; a javascript: URL is percent-decoded before it runs.
		webView.loadUrl("javascript:onWebEvent(" + cmd + ", " + JSONObject.quote(body).replace("%", "%25") + ");");
	}

	public void setFromFlag(int fromFlag) {
		this.fromFlag = fromFlag;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	private void startRefresh(int cmd) {
		// Calls are no-ops while a refresh is active. refreshing becomes true even without a
		// listener, in which case onRefresh is not called; e.g. cmd 3 with fromFlag 1 gives
		// javascript:onRefresh(3, 1);
		if (!refreshing) {
			refreshing = true;
			if (webChangedListener != null) {
				webChangedListener.onRefreshStarted(this);
				webView.loadUrl("javascript:onRefresh(" + cmd + ", "
						+ fromFlag + ");");
			}
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Clearing spinnerReady makes the spinner position be computed again for the new height.
		super.onSizeChanged(w, h, oldw, oldh);

		if (webChangedListener != null) {
			webChangedListener.onSizeChanged(this, w, h, oldw, oldh);
		}
		spinnerReady = false;
		computeSpinnerPosition(getWidth(), h);
	}

	private boolean spinnerReady = false;

	private void computeSpinnerPosition(int w, int h) {
		// Runs only without a custom loading view, only once until reset, and only when the height
		// is non-zero.
		if (loadingView == null && !spinnerReady && h != 0) {
			spinnerReady = true;
			Rect textBounds = new Rect();
			Rect iconBounds = new Rect();
			if (!TextUtils.isEmpty(loadingText)) {
				textPaint.getTextBounds(loadingText, 0, loadingText.length(),
						textBounds);
			}
			if (loadingIcon != null) {
				iconBounds = loadingIcon.getBounds();
			}

			// Centers icon plus text as one group; e.g. width 480, text 100, icon 40 gives left
			// 170, icon center 190, text x 215 after the 5px gap.
			int left = (w - textBounds.width() - iconBounds.width()) / 2;
			int vCenter = h / 2;

			textPosition.x = left + iconBounds.width() + 5;
			// The baseline sits half the text height below center, so the text looks vertically
			// centered beside the icon.
			textPosition.y = vCenter + textBounds.height() / 2;

			iconPosition.x = left + iconBounds.width() / 2;
			iconPosition.y = vCenter;
		}
	}

	/**
	 * Checked by onDraw, refresh, sendWebEvent and onJsResponse; loadPage clears it.
	 */
	boolean showError = false;

	private void setErrorAndShow(int errorCode, String uri, String description) {
		// Stores the code, then opens the progress dialog with the address as title and the
		// description as message.
		this.errorCode = errorCode;
		showProgress(uri, description);
	}

	/**
	 * Inner class whose methods hand page-side calls to the enclosing view; viewWidth and
	 * viewHeight are read straight from its fields.
	 */
	public class JsBridge {

		public void onLoadingChanged(boolean loading) {
		}

		public boolean shouldOverride() {
			return false;
		}

		public void pointerOffset(float dx, float dy) {
			onPointerOffset(dx, dy);
		}

		public int getViewWidth() {
			return viewWidth;
		}

		public int getViewHeight() {
			return viewHeight;
		}

		public void reloadPage() {
			BrowserView.this.reloadPage();
		}

		public void notifyRefreshEnded(int cmd) {
			BrowserView.this.notifyRefreshEnded(cmd);
		}

		public void onLoadStart() {
			BrowserView.this.onLoadStart();
		}

		public void onLoadEnd() {
			BrowserView.this.onLoadEnd();
		}

		public void onRetry(int cmd) {
			BrowserView.this.onRetry(cmd);
		}

		public void sendEvent(int cmd, String action, String id) {
			// Each overload packs its strings into the params array for postEvent, so listeners
			// get one or two parameters.
			BrowserView.this.postEvent(cmd, action, id);
		}

		public void sendEvent(int cmd, String action) {
			BrowserView.this.postEvent(cmd, action);
		}

		public void onWebError(int errorCode, String uri, String description) {
			BrowserView.this.setErrorAndShow(errorCode, uri, description);
		}

		public void hideProgress() {
			BrowserView.this.hideProgress();
		}

		public void log(String msg) {
			System.out.println(msg);
		}
	}

	/**
	 * Passes page lifecycle events on to the listener; only onPageFinished changes this view's
	 * state.
	 */
	private class BrowserWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (webChangedListener != null) {
				webChangedListener.onPageStarted(BrowserView.this, url);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Clearing loading and redrawing reveals the web view and stops the spinner animation.
			loading = false;
			BrowserView.this.postInvalidate();
			if (webChangedListener != null) {
				webChangedListener.onPageFinished(BrowserView.this, url);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

			if (webChangedListener != null) {
				webChangedListener.onReceivedError(BrowserView.this, errorCode,
						failingUrl);
			}

			// loading is left unchanged here, so a failed load keeps the spinner until a finish
			// event arrives.
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	private void showProgress(String title, String message) {
		// One dialog is created and reused. Nothing is shown when message is null, a blank title
		// keeps the earlier one, and any exception is swallowed.
		try {
			if (loadingDialog == null) {
				loadingDialog = new ProgressDialog(getContext());
			}
			if (message != null) {
				if (title != null && !"".equals(title.trim())) {
					loadingDialog.setTitle(title);
				}
				loadingDialog.setMessage(message);
				loadingDialog.setIndeterminate(true);
				loadingDialog.setCancelable(true);
				loadingDialog.setOnKeyListener(new DialogKeyListener(this));
				loadingDialog.setOnCancelListener(new DialogCancelListener(this));
				loadingDialog.show();
			}
		} catch (Exception e) {
		}
	}

	private void hideProgress() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * 设置userAgent
	 * 
	 * @param userAgentString
	 */
	public void setUserAgentString(String userAgentString) {
		this.userAgent = userAgentString;
	}

	private String getUserAgentString() {
		// Built once and cached in userAgent. The format is
		// package_Android_label_version;IMEI;IMSI;brand;model;sdk, e.g. a.b_Android_Bus+App_2.0;…;
		// any field not read before an exception stays an empty string.
		if (userAgent == null) {
			try {
				String packageName = this.getContext().getPackageName();
				String versionName = "";
				String appName = "";
				String IMEI = "";
				String IMSI = "";
				try {
					PackageInfo packageInfo = getContext()
							.getPackageManager()
							.getPackageInfo(
									getContext().getPackageName(), 0);
					if (packageInfo != null) {
						versionName = packageInfo.versionName;
						appName = encodeAppName(packageInfo);
					}
					TelephonyManager tm = (TelephonyManager) getContext()
							.getSystemService(Context.TELEPHONY_SERVICE);
					IMEI = tm.getDeviceId();
					IMSI = tm.getSimSerialNumber();
				} catch (Exception e) {

				}

				StringBuffer source = new StringBuffer(packageName);
				source.append("_").append("Android").append("_").append(appName)
						.append("_").append(versionName).append(";").append(IMEI)
						.append(";").append(IMSI).append(";")
						.append(Build.BRAND).append(";").append(Build.MODEL)
						.append(";").append(Build.VERSION.SDK_INT);
				userAgent = source.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return userAgent;
	}

	private String encodeAppName(PackageInfo packageInfo) {
		String apkName = "";
		try {
			// URL-encoding the label as UTF-8 turns spaces into '+' and ';' into %3B, so the label
			// cannot split the user agent's fields; the result is empty on failure.
			apkName = java.net.URLEncoder.encode(packageInfo.applicationInfo
					.loadLabel(getContext().getPackageManager()).toString(),
					"utf-8");
		} catch (Exception e) {
		}
		return apkName;
	}
}
