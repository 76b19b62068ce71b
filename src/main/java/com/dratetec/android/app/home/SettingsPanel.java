/*
 * Drives the settings page: it shows the logged-in user and share code, and handles copying the
 * code, clearing cached data, logging out, switching accounts and going back. Login state is read
 * from AppPreferences under APP_USERID whenever it is needed, and refreshUserInfo shows or hides
 * four views from it. Steps that need a confirmation or a network reply are handed to small
 * listener and callback objects, which reach back into the package-private fields and methods
 * here. The previous page id is recorded on each onShow and used by refreshContent to slide back
 * to it.
 */
package com.dratetec.android.app.home;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dratetec.android.MyApplication;
import com.dratetec.android.R;
import com.dratetec.android.image.HttpPostTask;
import com.dratetec.android.model.LoginUser;
import com.dratetec.android.model2.AnimationPresets;
import com.dratetec.android.model2.BasePage;
import com.dratetec.android.model2.Options;
import com.dratetec.android.model2.PageCallbacks;
import com.dratetec.android.model2.PlaceItem;
import com.dratetec.android.provider.SearchHistoryDao;
import com.dratetec.android.tools.AppPreferences;
import com.dratetec.android.tools.FileTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingsPanel extends BasePage implements View.OnClickListener {
	private View clearCacheRow; // 清除缓存
	/**
	 * logoutRow, topLayout, lineTwoLayout and topLineImage are package-private because
	 * LogoutListener hides them directly.
	 */
	View logoutRow; // 注销登录
	private View switchRow;
	LinearLayout topLayout; // 上面布局
	RelativeLayout lineTwoLayout; // 第二行布局
	private TextView userNameText; // 用户名
	ImageView topLineImage; // 分割线
	/**
	 * Package-private so ShareCodeCallback can show the fetched code; the copy button reads its
	 * text.
	 */
	TextView shareCodeText; // 邀请码
	private Button shareCodeButton; // 复制邀请码

	/**
	 * Page to return to; overwritten on every onShow, so the initial value only matters if back is
	 * used before the page was ever shown.
	 */
	private int returnPageId = 12;
	private boolean animationDone = false; // 动画是否执行过了
	/**
	 * Kept package-private so the listener and callback classes can use the context and host.
	 */
	Context context;
	PageCallbacks host;

	public SettingsPanel(Context context, View container, PageCallbacks host) {
		super(context, container, host);
		this.context = context;
		this.host = host;

		// Each clickable row and button registers this panel, and onClick dispatches on the view
		// id.
		clearCacheRow = container.findViewById(R.id.clearhuancun);
		clearCacheRow.setOnClickListener(this);
		logoutRow = container.findViewById(R.id.btn_nologin_myset);
		logoutRow.setOnClickListener(this);
		switchRow = container.findViewById(R.id.btn_switch_myset);
		switchRow.setOnClickListener(this);
		topLayout = (LinearLayout) container.findViewById(R.id.ll_myset_top);
		lineTwoLayout = (RelativeLayout) container
				.findViewById(R.id.myset_line_two);
		userNameText = (TextView) container.findViewById(R.id.myset_user_name);
		topLineImage = (ImageView) container.findViewById(R.id.img_top_line);
		shareCodeText = (TextView) container.findViewById(R.id.tv_yaoqingma);
		shareCodeButton = (Button) container.findViewById(R.id.btn_share_code);
		shareCodeButton.setOnClickListener(this);

		// 返回
		View titleBar = host.findTitleView(getViewId());
		// The back button lives in the title bar the host returns for this page's view id, not in
		// the container.
		View backButton = titleBar.findViewById(R.id.btn_goBack);
		backButton.setOnClickListener(this);

		// The share code is loaded at construction: online it is fetched (only if a user id is
		// stored), offline the saved APP_SHARECODE value is shown.
		if (isNetworkConnected()) {
			// 有网络请求邀请码
			requestShareCode();
		} else {
			// 无网络，取本地邀请码
			String localCode = AppPreferences.getValue(context,
					"APP_SHARECODE");
			shareCodeText.setText(localCode);
		}
	}

	@Override
	public void onCreate(int pageCode, Options options) {
		super.onCreate(pageCode, options);
	}

	@Override
	public void onShow(int fromPage, int state) {
		// Stored first so refreshContent returns to whichever page opened this one.
		this.returnPageId = fromPage;
		super.onShow(fromPage, state);
		// Login state may have changed while hidden, so the user section is redrawn on every show.
		refreshUserInfo();
	}

	/**
	 * 判断网络连接是否可用
	 */
	public boolean isNetworkConnected() {
		// Returns false when there is no active network, otherwise whether that network is
		// connected.
		boolean result = false;
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null) {
			result = info.isConnected();
		}
		return result;
	}

	/**
	 * 刷新用户显示界面信息
	 */
	final void refreshUserInfo() {
		// A null or empty APP_USERID counts as logged out and hides the four user views.
		String userName = AppPreferences.getValue(context, "APP_USERID");
		if (userName != null && !userName.equals("")) {
			topLayout.setVisibility(View.VISIBLE);
			lineTwoLayout.setVisibility(View.VISIBLE);
			logoutRow.setVisibility(View.VISIBLE);
			topLineImage.setVisibility(View.VISIBLE);
			// The stored id must have at least four characters; 13812345678 becomes 138****5678,
			// keeping the first three and last four.
			String subUserName = userName.substring(0, 3) + "****"
					+ userName.substring(userName.length() - 4);
			userNameText.setText(subUserName);

			if (isNetworkConnected()) {
				// 有网络请求邀请码
				requestShareCode();
			} else {
				// 无网络，取本地邀请码
				String localCode = AppPreferences.getValue(context,
						"APP_SHARECODE");
				shareCodeText.setText(localCode);
			}
		} else {
			topLayout.setVisibility(View.GONE);
			lineTwoLayout.setVisibility(View.GONE);
			logoutRow.setVisibility(View.GONE);
			topLineImage.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPartAnimationDone(Animation animation, int animationType) {
		if (!animationDone) {
			animationDone = true;
		}
	}

	/**
	 * 获取邀请码
	 */
	private void requestShareCode() {
		String userName = AppPreferences.getValue(context, "APP_USERID");
		// Does nothing without a stored user id; the reply is handled asynchronously by
		// ShareCodeCallback.
		if (userName != null && !userName.equals("")) {
			Map<String, String> requestParams = new HashMap<String, String>();
			requestParams.put("phone", userName);

			HttpPostTask codeTask = new HttpPostTask();
			codeTask
					.setUrl("http://203.0.113.10:8080/cdwBusinessServer/project/interfaces/Interface4Client/getShareCode.json");
			codeTask.setParams(requestParams);
			codeTask.setCallback(new ShareCodeCallback(SettingsPanel.this));
			codeTask.execute();
		}
	}

	@Override
	public void onHide(int nextId) {
		super.onHide(nextId);
	}

	@Override
	public int getViewId() {
		return 33;
	}

	@Override
	public void refreshContent() {
		// Goes back to the page recorded in onShow, sliding this page out to the right.
		host.switchPage(getViewId(), returnPageId, AnimationPresets.slideInFromLeft,
				AnimationPresets.slideOutToRight);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key code is consumed and treated as back, since true is always returned.
		refreshContent();
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_switch_myset: // 切换账号
			switchAccount();
			break;
		// Copies whatever code is currently displayed, which may be empty or the offline saved
		// value.
		case R.id.btn_share_code: // 复制邀请码
			// 获取剪贴板管理器：
			ClipboardManager cm = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// 复制内容到剪贴板
			cm.setText(shareCodeText.getText());
			Toast.makeText(context, "邀请码复制成功", Toast.LENGTH_SHORT).show();
			break;
		// Nothing is cleared here; ClearCacheListener does it once the confirm dialog hides.
		case R.id.clearhuancun: // 清除缓存
			host.openDialog(R.style.v4_dialog, R.layout.v4_dialog, null, context
					.getResources().getString(R.string.label_deleted_huancun),
					context.getResources().getString(R.string.btn_cancel),
					context.getResources().getString(R.string.btn_ok),
					new ClearCacheListener(SettingsPanel.this));
			break;
		case R.id.btn_nologin_myset: // 注销登录
			String userName = AppPreferences.getValue(context, "APP_USERID");
			// With no stored user the logout dialog is never opened; a toast explains instead.
			if (userName == null || userName.equals("")) {
				Toast.makeText(context, R.string.toast_myset_nologin,
						Toast.LENGTH_SHORT).show();
				break;
			}
			host.openDialog(R.style.v4_dialog, R.layout.v4_dialog, null, context
					.getResources().getString(R.string.label_loginout_alarm),
					context.getResources().getString(R.string.btn_cancel),
					context.getResources().getString(R.string.btn_ok),
					new LogoutListener(SettingsPanel.this));
			break;
		case R.id.btn_goBack: // 返回
			refreshContent();
			break;
		default:
			break;
		}
	}

	/**
	 * 切换账号
	 */
	private void switchAccount() {
		String userId = AppPreferences.getValue(context, "APP_USERID");
		// Only null stops here; unlike refreshUserInfo, an empty id goes on to the account list.
		if (userId == null) {
			return;
		}
		List<LoginUser> userList = MyApplication.getInstance().getDbHelper()
				.listLoginUsers();
		int userListSize = userList.size();
		// Removes the first stored account whose mobile equals the current id, so the dialog
		// offers only other accounts.
		for (int i = 0; i < userListSize; i++) {
			LoginUser user = userList.get(i);
			if (user.mobile.equals(userId)) {
				userList.remove(i);
				break;
			}
		}

		// userListSize is the count from before the removal: with exactly one stored account
		// nothing is offered, while with two accounts, one current, the dialog lists the other
		// one.
		if (userListSize == 1) {
			Toast.makeText(context, "没有可切换的账号", Toast.LENGTH_SHORT).show();
			return;
		}
		AccountSelectDialog dialog = new AccountSelectDialog();
		dialog.show(context, userList, new AccountSwitchListener(SettingsPanel.this));
	}

	/**
	 * 切换账号
	 */
	void switchToAccount(LoginUser user) {
		// 注销本账号
		AppPreferences.saveLogin(context, "", "");
		// 登录切换账号
		automaticLogin(user);
	}

	/**
	 * 是否有网络连接
	 */
	public boolean hasNetworkConnection() {
		// Same check as isNetworkConnected: false with no active network, else its connected
		// state.
		boolean result = false;
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null) {
			result = info.isConnected();
		}
		return result;
	}

	/**
	 * 获得手机imei
	 */
	public String getDeviceImei() {
		String deviceId = null;
		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Asks TelephonyManager for the device id; the value, possibly null, is returned as is.
		deviceId = telManager.getDeviceId();
		return deviceId;
	}

	/**
	 * 获取app版本号
	 */
	public String getAppVersionName() {
		// Stays null if the package lookup fails; the exception is only printed.
		String versionName = null;
		// 获取packagemanager的实例
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(),
					0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 自动登录(用于切换账号)
	 */
	private void automaticLogin(final LoginUser user) {
		// With no network nothing is sent and no loading indicator appears; when called from
		// switchToAccount the saved login has already been cleared by then.
		if (hasNetworkConnection()) {
			Map<String, String> requestParams = new HashMap<String, String>();
			requestParams.put("phone", user.mobile);
			requestParams.put("pwd", user.pwd);
			requestParams.put("imei", getDeviceImei());
			requestParams.put("version", getAppVersionName());
			requestParams.put("model", Build.MODEL);

			HttpPostTask autoLoginTask = new HttpPostTask();
			autoLoginTask
					.setUrl("http://203.0.113.10:8080/cdwBusinessServer/project/interfaces/Interface4Client/automaticLogin.json");
			autoLoginTask.setParams(requestParams);
			autoLoginTask.setCallback(new AutoLoginCallback(SettingsPanel.this, user));
			autoLoginTask.execute();

			// The loading indicator is shown after the task starts; AutoLoginCallback hides it
			// when the reply arrives.
			host.showLoading(R.string.progress_logining);
		}
	}

	/**
	 * 清除本地数据
	 */
	public void clearLocalData() {
		// 搜索历史
		ArrayList<PlaceItem> startRecords = SearchHistoryDao.loadStations(context, 1);
		ArrayList<PlaceItem> endRecords = SearchHistoryDao.loadStations(context, 0);
		// Both history lists, loaded with type codes 1 and 0, have every record marked selected
		// before deleteSelectedIds runs under the same codes; a null list is skipped by
		// setItemsEnabled but still passed on.
		if (startRecords != null || endRecords != null) {
			setItemsEnabled(startRecords, true);
			setItemsEnabled(endRecords, true);
			SearchHistoryDao.deleteSelectedIds(context, 1, startRecords);
			SearchHistoryDao.deleteSelectedIds(context, 0, endRecords);
		}

		// Both image loader caches are cleared, then the icon directory is passed to scanDirectory
		// and the image path records are deleted.
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.clearDiskCache();
		imageLoader.clearMemoryCache();

		FileTools fileHandler = new FileTools(context);
		fileHandler.scanDirectory(fileHandler.getIconDir());

		MyApplication.getInstance().getDbHelper().deleteAllImagePaths();
		MyApplication.getInstance().getDbHelper().deleteAllImagePathNexts();
	}

	/**
	 * 设置为可选(选中)
	 */
	private void setItemsEnabled(ArrayList<PlaceItem> itemList, boolean enabled) {
		// A null list is ignored; otherwise each item's selected flag is set to the given value.
		if (itemList != null) {
			int size = itemList.size();
			for (int i = 0; i < size; i++) {
				PlaceItem item = itemList.get(i);
				item.setSelected(enabled);
			}
		}
	}

	/**
	 * 清除成功提示
	 */
	final void showClearSuccessDialog() {
		// Built fresh on each call: centered, cancelable by touching outside, and its OK button
		// only dismisses it.
		Dialog dialog = new Dialog(context, R.style.v4_dialog);
		dialog.setContentView(R.layout.clear_success_dialog);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		dialog.setCanceledOnTouchOutside(true);

		TextView okButton = (TextView) dialog.findViewById(R.id.btn_ok_set);
		okButton.setOnClickListener(new DismissClickListener2(SettingsPanel.this,
				dialog));
		dialog.show();
	}

	@Override
	public String getPageName() {
		return "设置";
	}

}
