/*
 * Page listing the user's orders. When a network is connected, the constructor posts the stored
 * APP_USERID preference as the phone parameter. MyOrderCallback then fills the shared orders list
 * and sets an OrderAdapter, which shows the id, description, phone, creation time, state text,
 * amount and a payment label for each row. The back button and any key event switch back to the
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
import android.widget.TextView;
import android.widget.Toast;

import com.dratetec.android.R;
import com.dratetec.android.image.HttpPostTask;
import com.dratetec.android.model2.AddressDetails;
import com.dratetec.android.model2.AnimationPresets;
import com.dratetec.android.model2.BasePage;
import com.dratetec.android.model2.Options;
import com.dratetec.android.model2.PageCallbacks;
import com.dratetec.android.tools.AppPreferences;
import com.dratetec.android.widget.ItemAdapter;
import com.dratetec.android.widget.MListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyOrderPage extends BasePage implements View.OnClickListener {

	Context context;
	PageCallbacks host;

	/**
	 * Page to return to; 12 until onPageEntered stores the caller's id.
	 */
	private int returnPageId = 12;
	private boolean animationDone = false;

	MListView listView;
	TextView emptyView;

	/**
	 * Appended to by MyOrderCallback and read by OrderAdapter; created once here and not cleared
	 * in this file.
	 */
	List<AddressDetails> orders;

	public MyOrderPage(Context context, View uiReference,
			PageCallbacks callbacks) {

		super(context, uiReference, callbacks);

		// Keep the context and the page host
		this.context = context;
		this.host = callbacks;

		orders = new ArrayList<AddressDetails>();
		listView = (MListView) uiReference.findViewById(R.id.listview_my_order);
		emptyView = (TextView) uiReference.findViewById(R.id.my_order_no);

		View titleBar = host.findTitleView(getPageId());
		View backButton = titleBar.findViewById(R.id.btn_goBack);
		backButton.setOnClickListener(this);

		if (isNetworkAvailable()) {
			// The saved user id is sent as the phone value; the fetch happens only once, at
			// construction.
			String phone = AppPreferences.getValue(context, "APP_USERID");
			requestOrders(phone);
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
		return 31;
	}

	@Override
	public void refreshContent() {
		// Navigates from this page to returnPageId, sliding in from the left and out to the right.
		host.switchPage(getPageId(), this.returnPageId,
				AnimationPresets.slideInFromLeft,
				AnimationPresets.slideOutToRight);
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent keyEvent) {
		// Any key code goes back and is reported as handled.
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

	/**
	 * Posts the phone to the order-list endpoint; MyOrderCallback hides the loading indicator
	 * shown at the end of this method.
	 */
	private void requestOrders(String phone) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);

		HttpPostTask httpTask = new HttpPostTask();
		httpTask.setUrl("http://203.0.113.10:8080/cdwBusinessServer/project/interfaces/Interface4Client/getOrderInfoList.json");
		httpTask.setParams(params);
		httpTask.setCallback(new MyOrderCallback(this));
		httpTask.execute();
		host.showLoading(R.string.progress_loading);
	}

	public String formatTime(long timestamp) {
		// Formats milliseconds since the epoch as year-month-day hours:minutes:seconds on a
		// 24-hour clock, in the default time zone and locale.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(new Date(timestamp));
	}

	/**
	 * Adapter over the page's order list with one row type; views are recycled through an
	 * OrderViewHolder stored in each row's tag.
	 */
	class OrderAdapter extends ItemAdapter {
		private LayoutInflater inflater;
		Context context;
		private List<AddressDetails> items;

		public OrderAdapter(Context context, List<AddressDetails> items) {
			this.inflater = LayoutInflater.from(context);
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			// A null list yields zero rows.
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int index) {
			// Returns the position itself; getView reads items by position instead.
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
			OrderViewHolder holder;
			// A fresh row is inflated and all seven text views are looked up once; a recycled row
			// takes its holder from the tag.
			if (convertView == null) {
				holder = new OrderViewHolder();
				convertView = inflater.inflate(R.layout.layout_my_order_item,
						null);
				holder.orderNoView = (TextView) convertView
						.findViewById(R.id.tv_my_order_no);
				holder.contentView = (TextView) convertView
						.findViewById(R.id.tv_my_order_content);
				holder.telView = (TextView) convertView
						.findViewById(R.id.tv_my_order_tel);
				holder.dateView = (TextView) convertView
						.findViewById(R.id.tv_my_order_date);
				holder.stateView = (TextView) convertView
						.findViewById(R.id.tv_my_order_state);
				holder.moneyView = (TextView) convertView
						.findViewById(R.id.tv_my_order_money);
				holder.moneyStateView = (TextView) convertView
						.findViewById(R.id.tv_order_money_state);
				convertView.setTag(holder);
			} else {
				holder = (OrderViewHolder) convertView.getTag();
			}

			AddressDetails orderDetails = items.get(position);

			// AddressDetails fields hold order data here: city is the order id, street the
			// description, province the phone, postalCode the time and country the state text.
			holder.orderNoView.setText(orderDetails.getCity());
			holder.contentView.setText(orderDetails.getStreet());
			holder.telView.setText(orderDetails.getProvince());
			holder.dateView.setText(orderDetails.getPostalCode());
			holder.stateView.setText(orderDetails.getCountry());
			String state = orderDetails.getWebsite();
			// The payment label compares the raw state code kept in website. Codes 2, 3 and 9 get
			// text_my_order_money_yes; any other code, including an empty one, gets
			// text_my_order_money_no.
			if (state.equals("2") || state.equals("3") || state.equals("9")) {
				holder.moneyStateView.setText(R.string.text_my_order_money_yes);
			} else {
				holder.moneyStateView.setText(R.string.text_my_order_money_no);
			}
			// The amount comes from the phone field, where MyOrderCallback put payAmount.
			holder.moneyView.setText(orderDetails.getPhone());

			convertView.setId(position);
			return convertView;
		}

		class OrderViewHolder {
			TextView orderNoView;
			TextView contentView;
			TextView telView;
			TextView dateView;
			TextView stateView;
			TextView moneyView;
			TextView moneyStateView;
		}
	}

	@Override
	public String getPageName() {
		return "我的订单";
	}
}
