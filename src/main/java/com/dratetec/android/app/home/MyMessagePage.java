/*
 * Page listing the user's messages, requested from the server once in the constructor when a
 * network is connected. MyMessageCallback fills the shared messages list and sets a
 * MessageAdapter, which renders the title, abstract and time for each row. Tapping a row opens
 * page 34 with that ContactInfo as payload. The back button or any key event switches back to the
 * page that opened this one.
 */
package com.dratetec.android.app.home;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratetec.android.R;
import com.dratetec.android.image.HttpPostTask;
import com.dratetec.android.model2.AnimationPresets;
import com.dratetec.android.model2.BasePage;
import com.dratetec.android.model2.ContactInfo;
import com.dratetec.android.model2.Options;
import com.dratetec.android.model2.PageCallbacks;
import com.dratetec.android.widget.ItemAdapter;
import com.dratetec.android.widget.MListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyMessagePage extends BasePage implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	Context context;
	PageCallbacks host;

	/**
	 * Page to return to; starts at 12 and takes the caller's id each time the page is entered.
	 */
	private int returnPageId = 12;
	private boolean animationDone = false;

	MListView listView;
	TextView emptyView;

	/**
	 * Shared with MyMessageCallback, which appends to it, and with the adapter, which reads it;
	 * the list is created once and not cleared in this file.
	 */
	List<ContactInfo> messages;

	public MyMessagePage(Context context, View uiReference,
			PageCallbacks callbacks) {

		super(context, uiReference, callbacks);

		// Keep the context and the page host
		this.context = context;
		this.host = callbacks;

		messages = new ArrayList<ContactInfo>();
		listView = (MListView) uiReference.findViewById(R.id.list_my_info_more);
		listView.setOnItemClickListener(this);
		emptyView = (TextView) uiReference.findViewById(R.id.my_info_no);

		View titleBar = host.findTitleView(getPageId());
		View backButton = titleBar.findViewById(R.id.btn_goBack);

		backButton.setOnClickListener(this);

		// The request runs only here, so re-entering the page does not refetch; without a
		// connection a toast appears and the list stays as it is.
		if (isNetworkAvailable()) {
			requestMessages();
		} else {
			Toast.makeText(context, R.string.toast_no_internet,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onDataReceived(int requestCode, Options options) {

		super.onDataReceived(requestCode, options);
	}

	@Override
	public void onPageEntered(int fromPage, int state) {

		this.returnPageId = fromPage;

		super.onPageEntered(fromPage, state);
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
		return 30;
	}

	@Override
	public void refreshContent() {
		// Leaves this page for returnPageId with a slide in from the left and out to the right.
		host.switchPage(getPageId(), this.returnPageId,
				AnimationPresets.slideInFromLeft,
				AnimationPresets.slideOutToRight);
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent keyEvent) {
		// Any key code leads back, and the event counts as handled.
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The position indexes messages directly, the same list the adapter draws from.
		ContactInfo info = messages.get(position);
		Options options = new Options(getPageId());
		options.withPayload(info);
		// Page 34 is MessageDetailPage, which reads the ContactInfo from the payload in
		// onDataReceived.
		host.showPage(getPageId(), 34, -1,
				options, -1, AnimationPresets.slideInFromRight,
				AnimationPresets.slideOutToLeft);
	}

	private void requestMessages() {
		Map<String, String> params = new HashMap<String, String>();
		// Sends a fixed moduleCode and an empty typeCode; the reply goes to MyMessageCallback,
		// which hides the loading indicator shown below.
		params.put("moduleCode",
				"user_center");
		params.put("typeCode", "");

		HttpPostTask httpTask = new HttpPostTask();
		httpTask.setUrl("http://203.0.113.10:8080/cdwBusinessServer/project/interfaces/Interface4Client/getMessageInfo.json");
		httpTask.setParams(params);
		httpTask.setCallback(new MyMessageCallback(this));
		httpTask.execute();
		host.showLoading(R.string.progress_loading);
	}

	/**
	 * Adapter over the page's message list with one row type; rows are recycled through a
	 * MessageViewHolder stored in the view tag.
	 */
	class MessageAdapter extends ItemAdapter {
		private LayoutInflater inflater;
		Context context;
		private List<ContactInfo> items;

		public MessageAdapter(Context context, List<ContactInfo> items) {
			this.inflater = LayoutInflater.from(context);
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int index) {
			// Returns the position rather than the element; getView reads items directly.
			return index;
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public int getItemViewType(int index) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MessageViewHolder holder;
			// A fresh row is inflated and its three text views are looked up once; recycled rows
			// reuse the holder from their tag.
			if (convertView == null) {
				holder = new MessageViewHolder();
				convertView = inflater.inflate(R.layout.layout_my_info_item,
						null);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.my_info_title);
				holder.contentView = (TextView) convertView
						.findViewById(R.id.my_info_content);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.my_info_time);

				convertView.setTag(holder);
			} else {
				holder = (MessageViewHolder) convertView.getTag();
			}

			ContactInfo contactInfo = items.get(position);

			// Title, abstract and the HH:mm time are taken from name, address and phone, as
			// MyMessageCallback filled them.
			holder.titleView.setText(contactInfo.getName());
			holder.contentView.setText(contactInfo.getAddress());
			holder.timeView.setText(contactInfo.getPhone());

			convertView.setId(position);

			return convertView;
		}

		class MessageViewHolder {
			TextView titleView;
			TextView contentView;
			TextView timeView;
		}
	}

	@Override
	public String getPageName() {
		return "我的消息";
	}
}
