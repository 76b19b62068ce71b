/*
 * Hosts a full-page WebView whose title, address, zoom setting and share content arrive through
 * onPageData. Around it sit back handling, sharing, a call dialog and download hand-off.
 * onPageData stores six extras and calls initWebView, which links WebProgressClient and
 * WebPageClient to this page and starts the load. Those clients call back into showLoading,
 * hideLoading, showErrorPage and hideErrorPage, which share the errorShown and firstLoad flags and
 * the overlay views that initWebView inflates once. Back presses walk the WebView history before
 * calling goBack, and the share button opens a share panel that reports to ShareResultListener2.
 */
package com.dratetec.android.app.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratetec.android.R;
import com.dratetec.android.model2.AnimationPresets;
import com.dratetec.android.model2.BasePage;
import com.dratetec.android.model2.Options;
import com.dratetec.android.model2.PageCallbacks;
import com.dratetec.android.widget.MyWebView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 网页
 * 
 */
public class WebPage extends BasePage implements View.OnClickListener {
	/**
	 * Looked up again by initWebView on every onPageData; the error and loading overlays are added
	 * inside it.
	 */
	MyWebView webView;
	Context context;

	/**
	 * Starts as the title from the extras and is replaced by the document title after the first
	 * finished load; back handling compares against it.
	 */
	String pageTitle;
	private String pageUrl;
	private String zoomMode;

	/**
	 * WebPageClient clears this after the first finished load, at the same moment it overwrites
	 * pageTitle.
	 */
	boolean firstLoad = true;
	/**
	 * True while errorView is attached; WebPageClient checks it so the overlay is added only once,
	 * and back handling leaves the page at once when it is set.
	 */
	boolean errorShown = false;
	private View errorView;
	private View loadingView;
	private ImageView loadingImage;
	private AnimationDrawable loadingAnimation;
	PageCallbacks controller;

	private String shareTitle;
	private String shareText;
	private String shareImageUrl;
	private ImageView shareButton;

	private TextView titleView;
	private View rootView;

	public WebPage(Context context, View rootView, PageCallbacks controller) {

		super(context, rootView, controller);
		this.controller = controller;
		this.context = context;
		this.rootView = rootView;
		// 获取标题
		View titleBar = controller.findTitleView(this.getPageId());
		titleView = (TextView) titleBar.findViewById(R.id.tv_title);
		// 后退按钮
		View goBack = titleBar.findViewById(R.id.btn_goBack);
		goBack.setOnClickListener(this);
		// 分享
		shareButton = (ImageView) titleBar.findViewById(R.id.shareImgWeb);
		shareButton.setOnClickListener(this);
	}

	@Override
	public void onPageData(int pageId, Options data) {
		super.onPageData(pageId, data);
		// The extras must hold at least six entries, in this order: title, address, zoom flag,
		// share title, share text and share image address. Each null or empty entry becomes a
		// default.
		if (data != null) {
			String extra = (String) data.getExtras().get(0); // 网页标题
			if (extra != null && !extra.equals(""))
				pageTitle = extra;
			else
				pageTitle = "";

			String url = (String) data.getExtras().get(1); // 网页地址
			if (url != null && !url.equals(""))
				pageUrl = url;
			else
				pageUrl = "";

			// Only the value "allow" turns zoom on in initWebView. initWebView calls equals on
			// zoomMode, so it must be set here first.
			String zoom = (String) data.getExtras().get(2); // 是否允许缩放
			if (zoom != null && !zoom.equals(""))
				zoomMode = zoom;
			else
				zoomMode = "";

			String shareTitles = (String) data.getExtras().get(3);// 分享标题
			if (shareTitles != null && !shareTitles.equals(""))
				shareTitle = shareTitles;
			else
				shareTitle = "来自车等我的分享";

			// Falls back to pageUrl, which is why the address is read before this.
			String shareTexts = (String) data.getExtras().get(4);// 分享文本
			if (shareTexts != null && !shareTexts.equals(""))
				shareText = shareTexts;
			else
				shareText = pageUrl;

			String shareUrl = (String) data.getExtras().get(5);// 分享图片地址
			if (shareUrl != null && !shareUrl.equals(""))
				shareImageUrl = shareUrl;
			else
				shareImageUrl = "";

			// pageTitle is never null at this point; an empty one hides the title view.
			if (pageTitle != null && !pageTitle.equals(""))
				titleView.setText(pageTitle);
			else
				titleView.setVisibility(View.GONE);
			// Runs on every delivery of data, so each call attaches new clients and starts a new
			// load.
			initWebView();
		}
	}

	@Override
	public int getPageId() {
		return 36;
	}

	protected void initWebView() {
		webView = (MyWebView) rootView.findViewById(R.id.webViewNew);
		// WebChromeClient：加载进度
		webView.setWebChromeClient(new WebProgressClient(this));
		// WebViewClient 处理各种通知&请求的事件：加载页面，错误页面处理
		webView.setWebViewClient(new WebPageClient(this));
		WebSettings webSettings = webView.getSettings();
		// 设置WebView属性，能够执行Javascript脚本
		webSettings.setJavaScriptEnabled(true);
		// 支持宽视口
		webSettings.setUseWideViewPort(true);
		// 设置排版方式
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// 以概览模式加载页面
		webSettings.setLoadWithOverviewMode(true);
		// 让WebView支持DOM storage API
		webSettings.setDomStorageEnabled(true);
		// 设置缩放功能
		if (zoomMode.equals("allow")) {
			webSettings.setSupportZoom(true);
			webSettings.setBuiltInZoomControls(true);
		}
		// 设置文件下载的监听
		webView.setDownloadListener(new FileDownloadListener());
		// 判断是否有网页地址
		if (pageUrl != null) {
			webView.loadUrl(pageUrl);
		}

		// 错误
		if (errorView == null) {
			errorView = View.inflate(context, R.layout.layout_web_error, null);
			Button reload = (Button) errorView.findViewById(R.id.reload);
			reload.setOnClickListener(new ReloadClickListener(this, reload));
			// 阻塞touch事件
			errorView.setOnClickListener(null);
		}
		// 加载
		if (loadingView == null) {
			loadingView = View
					.inflate(context, R.layout.layout_web_loading, null);
			loadingImage = (ImageView) loadingView
					.findViewById(R.id.web_loading);
			loadingImage.setBackgroundResource(R.anim.loading_web);
			loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
			// Loops the frame animation until hideLoading stops it.
			loadingAnimation.setOneShot(false);
		}

	}

	/**
	 * Trims the WebView's parent down to its last child, then places errorView inside the WebView
	 * at index 0, filling it. It sets errorShown so WebPageClient does not add the overlay a
	 * second time.
	 */
	final void showErrorPage() {
		RelativeLayout layout = (RelativeLayout) webView.getParent();
		while (layout.getChildCount() > 1) {
			layout.removeViewAt(0);
		}
		RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		webView.addView(errorView, 0, overlayParams);
		errorShown = true;
	}

	final void hideErrorPage() {
		RelativeLayout layout = (RelativeLayout) webView.getParent();
		// Cleared before errorView is detached, so the next failed load shows the overlay again.
		errorShown = false;
		while (layout.getChildCount() > 1) {
			layout.removeViewAt(0);
		}
		webView.removeView(errorView);
	}

	final void showLoading() {
		// 显示加载动画
		RelativeLayout layout = (RelativeLayout) webView.getParent();
		while (layout.getChildCount() > 1) {
			layout.removeViewAt(0);
		}
		RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		// The running check keeps repeated progress callbacks from adding loadingView more than
		// once.
		if (!loadingAnimation.isRunning()) {
			webView.addView(loadingView, 0, overlayParams);
			loadingAnimation.start();
		}
	}

	final void hideLoading() {
		RelativeLayout layout = (RelativeLayout) webView.getParent();
		while (layout.getChildCount() > 1) {
			layout.removeViewAt(0);
		}
		// Stopping the animation lets the next showLoading see it idle and add the overlay again.
		if (loadingAnimation.isRunning()) {
			loadingAnimation.stop();
		}
		webView.removeView(loadingView);
	}

	@Override
	public void goBack() {
		// Calls switchPage with 1, sliding this page out to the right.
		controller.switchPage(this.getPageId(), 1,
				AnimationPresets.slideInFromLeft,
				AnimationPresets.slideOutToRight);
	}

	@Override
	public void onPause() {
		super.onPause();
		webView.destroy();// 不要忘记清除它！
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {

		// With the error overlay up, back leaves the page without touching the WebView history.
		if (errorShown) {
			goBack();
		} else {
			try {
				// 如果网页与标题一致直接返回
				if (pageTitle.equals(webView.getTitle())) {
					goBack();
					return true;
				}
				// 如果页面可以后退，则后退
				else if (webView.canGoBack()==true && keyCode == KeyEvent.KEYCODE_BACK) {	
					// Two specific titles leave the page instead of stepping back. One other title
					// steps back three history entries instead of one.
					if (webView.getTitle().equals("辽宁移动客户端下载")
							|| webView.getTitle().equals("应用详情")) {
						goBack();
					} else {
						if (webView.getTitle().equals("手机变钱包，移动有妙招")) {
							webView.goBack();
							webView.goBack();
						}
						webView.goBack();
					}

					return true;
				}

			} catch (NullPointerException e) {
			}
			/*
			 * ：先判断网页和webview网页标题是否一致，不一致的时候，先后退，如果还是不可以，就返回主界面，后退到一
			 * 级界面。
			 */
			goBack();
		}
		// Every path consumes the key event.
		return true;
	}

	void shakeButton(Button btn) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		// 移动距离，从右端至左端
		int distance = screenWidth + btn.getWidth();
		// Moves the button left by half of screen width plus button width; a 1080 px screen and a
		// 200 px button give 640 px. fillAfter false returns the button to its place afterwards,
		// and ErrorButtonAnimListener runs when the animation ends.
		TranslateAnimation ta = new TranslateAnimation(0, -distance / 2, 0, 0);
		// 移动速度，先加速后减速
		ta.setDuration(1000);
		ta.setInterpolator(context,
				android.R.anim.accelerate_decelerate_interpolator);
		ta.setFillAfter(false);
		ta.setAnimationListener(new ErrorButtonAnimListener(this, btn));
		btn.startAnimation(ta);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_goBack:
			// Same order of checks as onKeyEvent, except the history step checks no key code.
			if (errorShown) {
				goBack();
			} else {
				try {
					// 如果网页与标题一致直接返回
					if (pageTitle.equals(webView.getTitle())) {
						goBack();
						break;
					} else if (webView.canGoBack()) {
						// 如果页面可以后退，则后退
						if (webView.getTitle().equals("辽宁移动客户端下载")
								|| webView.getTitle().equals("应用详情")) {
							goBack();
						} else {
							if (webView.getTitle().equals("手机变钱包，移动有妙招")) {
								webView.goBack();
								webView.goBack();
							}
							webView.goBack();
						}
						break;
					}
				} catch (NullPointerException e) {
				}
				/*
				 * ：先判断网页和webview网页标题是否一致，不一致的时候，先后退，如果还是不可以，就返回主界面，后退到一
				 * 级界面。
				 */
				goBack();
			}
			break;
		case R.id.shareImgWeb:
			share();
			break;
		}
	}

	private void share() {
		UMImage image = null;

		// Without an image address, the launcher icon is shared instead.
		if (shareImageUrl != null && !shareImageUrl.equals("")) {
			image = new UMImage(context, shareImageUrl);
		} else {
			image = new UMImage(context, R.drawable.ic_launcher);
		}
		ShareContent qq = new ShareContent();
		qq.mText = shareText;
		qq.mTitle = shareTitle;
		qq.mTargetUrl = pageUrl;
		qq.mMedia = image;

		ShareContent qzone = new ShareContent();
		qzone.mText = shareText;
		qzone.mTitle = shareTitle;
		qzone.mTargetUrl = pageUrl;
		qzone.mMedia = image;

		ShareContent sms = new ShareContent();
		// No target URL is set on the SMS content, so the address is added to the text on its own
		// line.
		sms.mText = shareText + "\n" + pageUrl;
		sms.mMedia = image;

		// The share panel is opened on the controller's activity, and shareListener receives the
		// outcome.
		new ShareAction(controller.getActivity())
				.setDisplayList(SHARE_MEDIA.SMS, SHARE_MEDIA.QQ,
						SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
						SHARE_MEDIA.WEIXIN_CIRCLE)
				.setCallback(shareListener)
				.setContentList(sms, qzone, qzone, qq, qq).open();
	}

	/**
	 * One listener per page, created at construction and reused by every share.
	 */
	private UMShareListener shareListener = new ShareResultListener2(this);

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Passes the result on to the share SDK in addition to BasePage.
		UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
	}

	void showCallDialog(final String num) {
		final Dialog dialog = new Dialog(context, R.style.Dialog_dd);
		dialog.setContentView(R.layout.layout_tel_dialog);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setCanceledOnTouchOutside(true);

		TextView tv = (TextView) dialog.findViewById(R.id.tel_dialog_tv_content);
		// num is the whole tel: URL, and only the text after the first colon is shown: "tel:123"
		// shows "123". With no colon, indexOf gives -1, so the whole string is shown.
		tv.setText(num
				.substring(num.indexOf(":")+ 1));

		TextView cancel = (TextView) dialog.findViewById(R.id.tel_btn_cancel);
		cancel.setOnClickListener(new DismissClickListener3(this, dialog));
		TextView ok = (TextView) dialog.findViewById(R.id.tel_btn_ok);
		// The OK button gets the unchanged URL, so the call intent keeps its scheme.
		ok.setOnClickListener(new CallClickListener(this, num, dialog));
		dialog.show();
	}

	/**
	 * Hands each download address to whatever app views it; the user agent, disposition, MIME type
	 * and length are ignored.
	 */
	public class FileDownloadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// 交给系统打开下载地址
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		}
	}
}
