/*
 * Shows the user's invitation code and lets the user copy it to the clipboard. The constructor
 * wires the copy button and the title-bar back button, then requests the code at once: it reads
 * the stored user id from AppPreferences and posts it as the phone parameter through HttpPostTask,
 * whose ShareCodeCallback2 writes the reply into shareCodeView. Back, any key and the back button
 * all return to the page id last given to updateState.
 */
package com.dratetec.android.app.home;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dratetec.android.R;
import com.dratetec.android.image.HttpPostTask;
import com.dratetec.android.model2.AnimationPresets;
import com.dratetec.android.model2.BasePage;
import com.dratetec.android.model2.Options;
import com.dratetec.android.model2.PageCallbacks;
import com.dratetec.android.tools.AppPreferences;

import java.util.HashMap;
import java.util.Map;

public class InvitationCodePage extends BasePage implements OnClickListener {
	/**
	 * Return target: 12 until updateState records the calling page.
	 */
	private int pageId = 12;
	/**
	 * context and shareCodeView are package-visible because ShareCodeCallback2 uses them for
	 * toasts and for setting the code.
	 */
	Context context;

	private boolean animationStarted = false;
	private Button shareButton;
	TextView shareCodeView;
	private PageCallbacks controller;

	public InvitationCodePage(Context context, View pageView,
			PageCallbacks controller) {
		super(context, pageView, controller);
		this.context = context;
		this.controller = controller;
		shareCodeView = (TextView) pageView.findViewById(R.id.tv_shar);
		shareButton = (Button) pageView.findViewById(R.id.btn_sh);
		shareButton.setOnClickListener(this);
		 // The title bar is found by this page's fixed id 29 from getCurrentPage.
		 View titleBar = controller.findTitleView(getCurrentPage());
         titleBar.findViewById(R.id.btn_goBack).setOnClickListener(this);
		// The code is requested only here, in the constructor; showFragment and onResume do not
		// repeat it.
		requestShareCode();
	}

	@Override
	public void showFragment(int target, Options options) {
		super.showFragment(target, options);
	}

	@Override
	public void updateState(int fromPage, int state) {
		pageId = fromPage;
		super.updateState(fromPage, state);
	}

	@Override
	public void startAnimation(Animation anim, int direction) {
		if (!animationStarted) {
			animationStarted = true;
		}
	}

	@Override
	public void setCurrentPage(int state) {
		super.setCurrentPage(state);
	}

	@Override
	public int getCurrentPage() {
		return 29;
	}

	@Override
	public void refreshContent() {
		controller.switchPage(getCurrentPage(), pageId,
				AnimationPresets.slideInFromLeft,
				AnimationPresets.slideOutToRight);
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		refreshContent();
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_goBack:
			refreshContent();
			break;
		case R.id.btn_sh:
			ClipboardManager clipboard = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies whatever the view shows at tap time, so before the reply arrives this copies
			// the layout's initial text.
			clipboard.setText(shareCodeView.getText());
			Toast.makeText(context, "邀请码复制成功", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	private void requestShareCode() {
		String userPhone = AppPreferences.getValue(context,
				"APP_USERID");
		// A missing or empty stored id is treated as not logged in: only a toast is shown and no
		// request is sent.
		if (userPhone == null || userPhone.equals("")) {
			Toast.makeText(context, "您尚未登录", Toast.LENGTH_SHORT).show();
		} else {
			Map<String, String> requestParams = new HashMap<String, String>();
			requestParams.put("phone", userPhone);
			HttpPostTask task = new HttpPostTask();
			task.setUrl("http://203.0.113.10:8080/cdwBusinessServer/project/interfaces/Interface4Client/getShareCode.json");
			task.setParams(requestParams);
			task.setCallback(new ShareCodeCallback2(this));
			task.execute();
		}
	}

	@Override
	public String getPageName() {
		return "邀请码";
	}
}
