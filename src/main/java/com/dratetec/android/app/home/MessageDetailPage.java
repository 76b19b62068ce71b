/*
 * Page that shows one message's title and content, fetched from the server by the message id
 * handed over in the navigation payload. onDataReceived takes the id from the payload.
 * onPageEntered records the page to return to and starts the request when a network is connected.
 * MessageDetailCallback then fills titleView and contentView with the answer. The back button and
 * any key event both switch back to the recorded page.
 */
package com.dratetec.android.app.home;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import com.dratetec.android.R;
import com.dratetec.android.image.HttpPostTask;
import com.dratetec.android.model2.AnimationPresets;
import com.dratetec.android.model2.BasePage;
import com.dratetec.android.model2.ContactInfo;
import com.dratetec.android.model2.Options;
import com.dratetec.android.model2.PageCallbacks;

import java.util.HashMap;
import java.util.Map;

public class MessageDetailPage extends BasePage implements View.OnClickListener {

	Context context;
	PageCallbacks host;

	/**
	 * Page id to go back to; starts as 30 and is replaced by the caller's id on each entry.
	 */
	private int returnPageId = 30;
	private boolean animationDone = false;
	TextView titleView, contentView;

	private String messageId;
	private ContactInfo messageInfo;

	public MessageDetailPage(Context context,
			View uiReference, PageCallbacks callbacks) {

		super(context, uiReference, callbacks);

		// Keep the context and the page host
		this.context = context;
		this.host = callbacks;

		titleView = (TextView) uiReference.findViewById(R.id.info_details_title);
		contentView = (TextView) uiReference.findViewById(R.id.info_details_content);
		
		View titleBar = host.findTitleView(getPageId());
		View backButton = titleBar.findViewById(R.id.btn_goBack);
		backButton.setOnClickListener(this);

	}

	@Override
	public void onDataReceived(int requestCode, Options options) {

		super.onDataReceived(requestCode, options);

		// The payload carries the message whose details are shown.
		if (options != null) {
			// The list page stores the message id in the email field of ContactInfo, so getEmail
			// yields the id to request.
			messageInfo = (ContactInfo) options.getPayload();
			messageId = messageInfo.getEmail();
		}
	}
	
	/**
	 * Reads messageId, which only onDataReceived sets, so entering without a payload leaves it
	 * null. The loading indicator shown here is hidden by MessageDetailCallback.
	 */
	private void requestDetail() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("messageId", messageId);
		
		HttpPostTask httpTask = new HttpPostTask();
		httpTask.setUrl("http://203.0.113.10:8080/cdwBusinessServer/project/interfaces/Interface4Client/getMessageById.json");
		httpTask.setParams(params);
		httpTask.setCallback(new MessageDetailCallback(this));
		httpTask.execute();
		host.showLoading(R.string.progress_loading);
	}

	@Override
	public void onPageEntered(int fromPage, int state) {

		// Stored before the parent handler runs so refreshContent returns to whichever page opened
		// this one.
		this.returnPageId = fromPage;

		super.onPageEntered(fromPage, state);
		if (isNetworkAvailable()) {
			requestDetail();
		} else {
			Toast.makeText(context, R.string.toast_no_internet, Toast.LENGTH_SHORT).show();
		}
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return (info != null && info.isConnected());
	}

	@Override
	public void onAnimationUpdate(Animation animation, int animationId) {

		if (!animationDone) {

			animationDone = true;
		}
	}

	@Override
	public void onStateChanged(int newState) {
		super.onStateChanged(newState);
	}

	@Override
	public int getPageId() {
		// Return the ID that is associated with this page.
		return 34;
	}

	@Override
	public void refreshContent() {
		
		// Despite its name, this navigates from this page back to returnPageId, sliding in from
		// the left and out to the right.
		host.switchPage(getPageId(), this.returnPageId,
				AnimationPresets.slideInFromLeft,
				AnimationPresets.slideOutToRight);
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent keyEvent) {
		// Every key, whatever its code, returns to the previous page and the event is reported as
		// handled.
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
			
		default:
			break;
		}
	}

	@Override
	public String getPageName() {
		return "我的消息详情";
	}
}
