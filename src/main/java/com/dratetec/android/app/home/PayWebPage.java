/*
 * Hosts a payment web view inside the app's page framework and drives its payment flows.
 * showFragment reads the title, URL and zoom policy from the options and calls initWebView, which
 * wires the helper clients, registers the refresh receiver and loads the URL. PayWebViewClient
 * then intercepts links and calls fetchWechatPayInfo or fetchAlipayInfo to request payment data
 * from the server. The helper classes in this package read and write shared state such as
 * errorShown, firstLoad, title and orderId. Back navigation uses that state to choose between
 * stepping back in the web history and leaving through refreshContent.
 */
package com.dratetec.android.app.home;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratetec.android.R;
import com.dratetec.android.image.HttpPostTask;
import com.dratetec.android.model2.AnimationPresets;
import com.dratetec.android.model2.BasePage;
import com.dratetec.android.model2.Options;
import com.dratetec.android.model2.PageCallbacks;
import com.dratetec.android.tools.Md5Utils;
import com.dratetec.android.tools.RsaSigner;
import com.dratetec.android.widget.MyWebView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements OnClickListener only for the title bar's back button, which the constructor wires up.
 */
public class PayWebPage extends BasePage implements View.OnClickListener {
	private String url;
	private View rootView;
	private TextView titleView;
	MyWebView webView;
	/**
	 * PayWebViewClient clears this after the first page finishes loading, when it copies that
	 * page's title into title.
	 */
	boolean firstLoad = true;
	/**
	 * True while the error overlay is attached. Back handling then leaves the page instead of
	 * navigating the web history, and PayWebViewClient checks it so the overlay is added only
	 * once.
	 */
	boolean errorShown = false;
	private ImageView animImage;
	private View errorView;
	private String zoomPolicy;
	private Dialog loadingDialog;
	/**
	 * Collects the signed text and the resulting signature for each WeChat request; startWechatPay
	 * replaces it on every call.
	 */
	StringBuffer signLog;
	PayReq payReq;
	private IWXAPI wxApi;
	/**
	 * Set by PayWebViewClient from the intercepted Alipay link and read by PayResultHandler to
	 * build the success URL; it stays empty until such a link is seen.
	 */
	String orderId = "";
	private AnimationDrawable loadingAnim;
	private ImageView loadingImage;
	private View loadingView;
	private String extra;
	/**
	 * Title of the screen's starting page. It comes first from the options, then is replaced by
	 * the first loaded page's title; back handling leaves the screen when the web view shows this
	 * title.
	 */
	String title;
	PageCallbacks host;
	Context context;

	/**
	 * Looks up the title bar the host keeps for this page code and makes this object the back
	 * button's handler. The web view is not set up until showFragment receives options.
	 */
	public PayWebPage(Context context, View root, PageCallbacks host) {
		super(context, root, host);
		this.host = host;
		this.context = context;
		rootView = root;
		View titleBar = host.findTitleView(getCurrentPage());
		titleView = (TextView) titleBar.findViewById(R.id.tv_title);
		final View goBackBtn = titleBar
				.findViewById(R.id.btn_goBack);
		goBackBtn.setOnClickListener(this);
	}

	@Override
	public void showFragment(int pageCode, Options options) {
		super.showFragment(pageCode, options);
		// With null options the web view is never initialised here.
		if (options != null) {
			// The extras are positional: index 0 is the title, 1 the URL and 2 the zoom policy. A
			// null or empty entry becomes the empty string.
			title = (String) options.getExtras().get(0);
			if (title == null || title.equals("")) {
				title = "";
			}

			url = (String) options.getExtras().get(1);
			if (url == null || url.equals("")) {
				url = "";
			}

			zoomPolicy = (String) options.getExtras().get(2);
			if (zoomPolicy == null || zoomPolicy.equals("")) {
				zoomPolicy = "";
			}

			// An empty title hides the title text view rather than showing a blank one.
			if (title != null && !title.equals("")) {
				titleView.setText(title);
			} else {
				titleView.setVisibility(View.GONE);
			}

			initWebView();
		}
	}

	@Override
	public int getCurrentPage() {
		// Page code this page reports to the host; it is used for the title bar lookup and for
		// page switches.
		return 24;
	}

	/**
	 * Runs on each showFragment call that has options, and each run registers refreshReceiver
	 * again. onPause unregisters it, so onPause expects this method to have run first.
	 */
	protected void initWebView() {
		webView = (MyWebView) rootView.findViewById(R.id.webView);
		IntentFilter filter = new IntentFilter("sample.broadcast.action");
		context.registerReceiver(refreshReceiver, filter);
		webView.setWebChromeClient(new ProgressChromeClient(this));
		webView.setWebViewClient(new PayWebViewClient(this));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setDomStorageEnabled(true);
		// Only the exact value "allow" turns on pinch zoom and the built-in zoom controls.
		if (zoomPolicy.equals("allow")) {
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setBuiltInZoomControls(true);
		}
		webView.setDownloadListener(new DownloadStarter());
		if (url != null) {
			webView.loadUrl(url);
		}

		// The error and loading overlays are inflated only once and reused by later initWebView
		// calls.
		if (errorView == null) {
			errorView = View.inflate(context, R.layout.layout_web_error, null);
			Button reloadBtn = (Button) errorView.findViewById(R.id.reload);
			reloadBtn.setOnClickListener(new ReloadClickListener2(this,reloadBtn));
			// Setting a listener, even a null one, makes the view clickable, so taps on the
			// overlay are consumed instead of reaching the page below.
			errorView.setOnClickListener(null);
		}

		if (loadingView == null) {
			loadingView = View.inflate(context, R.layout.layout_web_loading, null);
			loadingImage = (ImageView) loadingView.findViewById(R.id.web_loading);
			loadingImage.setBackgroundResource(R.anim.loading_web);
			loadingAnim = (AnimationDrawable) loadingImage.getBackground();
			// The frame animation loops until hideLoadingView stops it.
			loadingAnim.setOneShot(false);
		}
	}

	/**
	 * Each call makes a fresh PayReq and sign log and registers the SDK API object under appId.
	 * fillPayReq then fills and signs the request before sendPayRequest passes it to the SDK.
	 */
	final void startWechatPay(String prepayId, String appId, String mchId,
			String apiKey) {
		payReq = new PayReq();
		signLog = new StringBuffer();
		wxApi = WXAPIFactory.createWXAPI(context, null);

		wxApi.registerApp(appId);

		fillPayReq(prepayId, appId, mchId, apiKey);
		sendPayRequest();
	}

	/**
	 * Joins the parameters as name=value& in list order, appends key= and the API key, and returns
	 * the upper-cased MD5 hex of that text. For example, the text reads
	 * appid=A&noncestr=N&…&timestamp=T&key=K. Because list order is text order, reordering the
	 * parameters changes the signature.
	 */
	private String buildSign(List<NameValuePair> params, String apiKey) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append(apiKey);
		signLog.append("sign str\n" + sb.toString() + "\n\n");

		return Md5Utils.md5Hex(sb.toString().getBytes()).toUpperCase();
	}

	/**
	 * Hashes the decimal text of a random int from 0 to 9999 with Md5Utils.md5Hex.
	 */
	private String createNonceStr() {
		Random rand = new Random();
		final String randStr = String.valueOf(rand.nextInt(10000));
		return Md5Utils.md5Hex(randStr.getBytes());
	}

	/**
	 * Whole seconds, truncated; for example, 12,345 ms gives 12.
	 */
	private long currentTimeSeconds() {
		return System.currentTimeMillis() / 1000;
	}

	private void fillPayReq(String prepayId, String appId, String mchId,
			String apiKey) {
		payReq.appId = appId;
		payReq.partnerId = mchId;
		payReq.prepayId = prepayId;
		// This fixed package value is sent with every request and is included in the signed
		// parameters.
		payReq.packageValue = "Sign=WXPay";
		payReq.nonceStr = createNonceStr();
		payReq.timeStamp = String.valueOf(currentTimeSeconds());

		// The names are added in alphabetical order, which is also the order in which buildSign
		// joins them.
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", payReq.appId));
		signParams.add(new BasicNameValuePair("noncestr", payReq.nonceStr));
		signParams.add(new BasicNameValuePair("package", payReq.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", payReq.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", payReq.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", payReq.timeStamp));

		// The signature covers the six fields set above, so changing any of them after this line
		// leaves payReq.sign out of step.
		payReq.sign = buildSign(signParams, apiKey);
		signLog.append("sign\n" + payReq.sign + "\n\n");
	}

	private void sendPayRequest() {
		wxApi.sendReq(payReq);
	}

	/**
	 * Posts to the server's WeChat pay info endpoint, and WechatPayInfoCallback receives the reply
	 * along with the order number. The host's loading indicator is shown after the task starts.
	 * Without a connected network, only a toast appears and nothing is sent.
	 */
	void fetchWechatPayInfo(final String orderNo) {
		if (isNetworkAvailable()) {

			HttpPostTask task = new HttpPostTask();
			String url = "http://203.0.113.10:8080/cdwBusinessServer/project/interfaces/Interface4Client/"
					+ "getWeChatPayInfo.json";
			task.setUrl(url);
			task.setCallback(new WechatPayInfoCallback(this,orderNo));
			task.execute();

			// loading
			host.showLoading(R.string.progress_loading);

		} else {
			Toast.makeText(context, R.string.toast_no_internet,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds the order text as key="value" pairs joined by &, with each value wrapped in double
	 * quotes; for example, partner P and seller S start it as partner="P"&seller_id="S". The
	 * arguments are inserted as given. The body, notify URL, service, payment type, charset and
	 * return URL are fixed.
	 */
	public String buildAlipayOrder(String out_trade_no, String goods_name,
			String price, String partner, String seller) {
		String orderInfo = "partner=" + "\"" + partner + "\"";
		orderInfo += "&seller_id=" + "\"" + seller + "\"";
		orderInfo += "&out_trade_no=" + "\"" + out_trade_no + "\"";
		orderInfo += "&subject=" + "\"" + goods_name + "\"";
		orderInfo += "&body=" + "\"商品详情\"";
		orderInfo += "&total_fee=" + "\"" + price + "\"";
		orderInfo += "&notify_url="
				+ "\"http://203.0.113.10:8080/cdwBusinessServer/"
				+ "project/foreground/orderInfo/payResultNotifyByAliPay.do\"";
		// service
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		// 支付类型
		orderInfo += "&payment_type=\"1\"";
		// 字符编码
		orderInfo += "&_input_charset=\"utf-8\"";
		// 返回 url
		orderInfo += "&return_url=\"m.alipay.com\"";

		return orderInfo;
	}

	/**
	 * Builds a 15-character trade number from the current time and a random number.
	 */
	public String createOutTradeNo() {
		 Date date = new Date();
		  SimpleDateFormat sdf = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
		  // The time format gives ten digits (month, day, hour, minute, second), and the random
		  // int is appended in decimal. The result is those ten digits plus the first five
		  // characters of the number, so 987654321 contributes 98765. A negative value contributes
		  // its minus sign. A value shorter than five characters, such as 42, makes substring
		  // throw StringIndexOutOfBoundsException.
		  String key = sdf.format(date)+new Random().nextInt();
		  return key.substring(0, 15);
	}

	/**
	 * sign the order info.
	 */
	public String signContent(String content, String key) {
		// Delegates to RsaSigner with the given key; getSignTypeParam supplies the matching sign
		// type text.
		return RsaSigner.sign(content, key);
	}

	public String getSignTypeParam() {
		// Uses the same quoted key=value form as the pairs from buildAlipayOrder.
		return "sign_type=" + "\"" + "RSA" + "\"";
	}

	/**
	 * Follows the same flow as fetchWechatPayInfo but uses the Alipay info endpoint, and
	 * AlipayOrderCallback receives both the order number and the amount.
	 */
	void fetchAlipayInfo(final String orderNo, final String amount) {
		if (isNetworkAvailable()) {

			HttpPostTask task = new HttpPostTask();
			String url = "http://203.0.113.10:8080/cdwBusinessServer/"
					+ "project/interfaces/Interface4Client/getAliPayInfo.json";
			task.setUrl(url);
			task.setCallback(new AlipayOrderCallback(this,orderNo,amount));
			task.execute();

			// loading
			host.showLoading(R.string.progress_loading);
		} else {
			Toast.makeText(context, R.string.toast_no_internet,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Hands any download the page starts to an ACTION_VIEW intent for its URL, so another app
	 * handles it. The user agent, MIME type and length are ignored.
	 */
	public class DownloadStarter implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		}
	}

	@Override
	public void refreshContent() {
		// Leaves this page for page code 1, sliding in from the left. Every back path that does
		// not step back in the web history ends here.
		host.switchPage(getCurrentPage(), 1,
				AnimationPresets.slideInFromLeft,
				AnimationPresets.slideOutToRight);
	}

	@Override
	public void onPause() {
		// Pairs with initWebView: the web view is destroyed and the receiver registered there is
		// unregistered.
		super.onPause();
		webView.destroy();
		context.unregisterReceiver(refreshReceiver);
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		// While the error overlay is up, any key leaves the page.
		if (errorShown) {
			refreshContent();
		} else {
			try {
				// On the starting page, whose title equals title, the key leaves the screen. A
				// null web title throws NullPointerException, which is caught and also ends in
				// refreshContent.
				if (title.equals(webView.getTitle())) {
					refreshContent();
					return true;
				}

				// Only the back key with history available steps back. Other keys, or back with no
				// history, fall through to refreshContent.
				if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
					// Two listed titles leave the screen directly. For a third title, two extra
					// goBack calls plus the one below make three in total.
					if (webView.getTitle().equals("辽宁移动客户端下载")
							|| webView.getTitle().equals("应用详情")) {
						refreshContent();
						return true;
					} else if (webView.getTitle().equals("手机变钱包，移动有妙招")) {
						webView.goBack();
						webView.goBack();
					}

					// On two other listed titles, the loading dialog is dismissed before stepping
					// back.
					if (webView.getTitle().equals("订单提交")
							|| webView.getTitle().equals("在线支付")) {

						hideLoading();
					}
					webView.goBack();
					return true;
				}
			} catch (NullPointerException e) {

			}
			refreshContent();
		}
		// Every key event is reported as consumed.
		return true;
	}

	void animateButton(final Button btn) {

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		int btnWidth = btn.getWidth();
		// Moves left by half of the screen width plus the button width; a 1080 px screen and a 200
		// px button give -(1280 / 2) = -640. Because fill-after is false, the button returns to
		// its place when the one-second animation ends, and ReloadButtonListener receives the
		// animation events.
		int toX = -((screenWidth + btnWidth) / 2);
		TranslateAnimation anim = new TranslateAnimation(0, toX, 0, 0);
		anim.setDuration(1000);
		anim.setInterpolator(context,
				android.R.anim.accelerate_decelerate_interpolator);
		anim.setFillAfter(false);
		anim.setAnimationListener(new ReloadButtonListener(this,btn));
		btn.startAnimation(anim);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Mirrors the back handling in onKeyEvent, but with no key code check, and a null title
		// also leads to refreshContent.
		case R.id.btn_goBack:
			if (errorShown) {
				refreshContent();
			} else {
				try {
					if (title.equals(webView.getTitle())) {
						refreshContent();
					} else if (webView.canGoBack()) {
						if (webView.getTitle().equals("辽宁移动客户端下载")
								|| webView.getTitle().equals("应用详情")) {
							refreshContent();
							// The break leaves the switch and skips the goBack below.
							break;
						} else if (webView.getTitle()
								.equals("手机变钱包，移动有妙招")) {
							webView.goBack();
							webView.goBack();
						}

						if (webView.getTitle().equals("订单提交")
								|| webView.getTitle().equals("在线支付")) {

							hideLoading();
						}
						webView.goBack();
					} else {
						refreshContent();
					}
				} catch (NullPointerException e) {
					refreshContent();

				}
			}
			break;
		default:
			break;
		}
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

		// True only when an active network exists and reports that it is connected.
		return activeNetwork != null && activeNetwork.isConnected();
	}

	/**
	 * Shows a centred dialog, cancellable by an outside tap, with the number after the first
	 * colon: tel:12345 shows 12345. With no colon, indexOf returns -1 and the whole string is
	 * shown. The OK button calls the full URI; cancel only closes the dialog.
	 */
	void showTelDialog(final String phoneNum) {
		final Dialog dialog = new Dialog(context, R.style.Dialog_dd);
		dialog.setContentView(R.layout.layout_tel_dialog);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		dialog.setCanceledOnTouchOutside(true);
		TextView title = (TextView) dialog
				.findViewById(R.id.tel_dialog_tv_content);
		title.setText(phoneNum.substring(phoneNum.indexOf(":") + 1));
		TextView btnCancel = (TextView) dialog.findViewById(R.id.tel_btn_cancel);
		btnCancel.setOnClickListener(new DismissClickListener4(this,dialog));
		TextView btnOk = (TextView) dialog.findViewById(R.id.tel_btn_ok);
		btnOk.setOnClickListener(new CallClickListener2(this,phoneNum,dialog));
		dialog.show();
	}

	/**
	 * Creates a new modal dialog on every call that neither the back key nor outside taps can
	 * dismiss. Only hideLoading closes it, and hideLoading knows only the most recent dialog.
	 */
	final void showLoading() {
		loadingDialog = new Dialog(context, R.style.loading_dialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loading_dialog_layout, null);

		RelativeLayout layout = (RelativeLayout) v
				.findViewById(R.id.dialog_view1);

		ImageView loadingIcon = (ImageView) v.findViewById(R.id.img1);
		// 加载动画
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		Animation loadingAnimation = AnimationUtils.loadAnimation(context,
				R.anim.loading_animetion);
		loadingIcon.startAnimation(loadingAnimation);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(false);
		loadingDialog.show();
	}

	final void hideLoading() {
		Thread.currentThread().getName();
		// Does nothing when no dialog exists or it is already hidden.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Bound to the looper of the thread that constructs the page. PayResultHandler reads orderId
	 * and context from this page.
	 */
	final Handler payHandler = new PayResultHandler(this);

	/**
	 * Removes every child of the web view's parent except the last, so a parent with three
	 * children keeps only its last one. It then puts errorView at index 0 inside the web view
	 * itself and sets errorShown.
	 */
	final void showErrorView() {
		RelativeLayout parent = (RelativeLayout) webView.getParent();
		while (parent.getChildCount() > 1) {
			parent.removeViewAt(0);
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		webView.addView(errorView, 0, params);
		errorShown = true;
	}

	/**
	 * Clears errorShown first, trims the parent the same way as showErrorView, and detaches
	 * errorView. Removing a view that was never added does nothing.
	 */
	final void hideErrorView() {
		RelativeLayout parent = (RelativeLayout) webView.getParent();
		errorShown = false;
		while (parent.getChildCount() > 1) {
			parent.removeViewAt(0);
		}
		webView.removeView(errorView);
	}

	/**
	 * Runs on every progress update below 100. The running check means the overlay is added and
	 * the animation started only on the first update, so updates at 10, 40 and 80 add it once.
	 */
	final void showLoadingView() {
		RelativeLayout parent = (RelativeLayout) webView.getParent();
		while (parent.getChildCount() > 1) {
			parent.removeViewAt(0);
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		if (!loadingAnim.isRunning()) {
			webView.addView(loadingView, 0, params);
			loadingAnim.start();
		}
	}

	/**
	 * Runs at progress 100. It stops the looping animation and detaches the overlay, so the first
	 * progress update of the next load adds the overlay again.
	 */
	final void hideLoadingView() {
		RelativeLayout parent = (RelativeLayout) webView.getParent();
		while (parent.getChildCount() > 1) {
			parent.removeViewAt(0);
		}
		if (loadingAnim.isRunning()) {
			loadingAnim.stop();
		}
		webView.removeView(loadingView);
	}

	/**
	 * Registered by initWebView for the broadcast action named there; each broadcast leads to the
	 * loading dialog being hidden through loadingHandler.
	 */
	final BroadcastReceiver refreshReceiver = new RefreshReceiver(this);
	/**
	 * Receives the cac messages that RefreshReceiver posts.
	 */
	final Handler loadingHandler = new LoadingHandler(this);
}
