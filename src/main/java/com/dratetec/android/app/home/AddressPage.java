/*
 * Lists the user's contact addresses and lets them add one, edit or delete one, or mark one as
 * default. loadAddresses posts the user id stored in preferences, and AddressListCallback refills
 * the shared addresses list. AddressAdapter renders that list as one row per address plus a
 * trailing add-new row. Row actions pass the row's record to separate click listeners, and
 * setDefaultAddress and deleteAddress post an address id with their own callbacks. The list is
 * fetched at construction and again each time the page is shown. Back navigation returns to the
 * page last passed to updateState.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratetec.android.R;
import com.dratetec.android.model2.AnimationPresets;
import com.dratetec.android.model2.BasePage;
import com.dratetec.android.model2.FieldRecord;
import com.dratetec.android.model2.Options;
import com.dratetec.android.model2.PageCallbacks;
import com.dratetec.android.image.HttpPostTask;
import com.dratetec.android.tools.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressPage extends BasePage implements View.OnClickListener {
	/**
	 * Page to switch back to on back or key press; it starts at 12 and is replaced by
	 * updateState's fromPage.
	 */
	private int returnPageId = 12;
	private boolean entered = false;
	Context context;
	PageCallbacks pageHost;
	ListView listView;
	AddressAdapter adapter;
	/**
	 * Shared by reference with AddressAdapter. AddressListCallback clears and refills it in place,
	 * so reassigning this field would leave the adapter showing a stale list.
	 */
	List<FieldRecord> addresses = new ArrayList<FieldRecord>();
	LinearLayout emptyView;
	public AddressPage(Context context, View contentView, PageCallbacks pageHost) {
		super(context, contentView, pageHost);
		this.context = context;
		this.pageHost = pageHost;
		listView = (ListView) contentView.findViewById(R.id.addr_listview);
		adapter = new AddressAdapter(context, addresses);
		listView.setAdapter(adapter);
		emptyView = (LinearLayout)contentView.findViewById(R.id.ll_no_have_addr);

		contentView.findViewById(R.id.no_addr_add).setOnClickListener(this);
		View titleBarView = pageHost.findTitleView(getCurrentPage());
		titleBarView.findViewById(R.id.btn_goBack).setOnClickListener(this);
		// This is the first fetch; showFragment repeats it so every showing of the page refetches
		// the list.
		loadAddresses();
	}

	@Override
	public void showFragment(int pageCode, Options options) {
		super.showFragment(pageCode, options);
		loadAddresses();
	}

	@Override
	public void updateState(int fromPage, int state) {
		// The page that opened this one is remembered so refreshContent can slide back to it.
		this.returnPageId = fromPage;
		super.updateState(fromPage, state);
	}

    /**
     * Returns true only when an active network exists and reports itself connected. loadAddresses
     * toasts instead of sending when this is false.
     */
    public boolean isNetworkAvailable() {
 	   ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
 	   NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return  netInfo != null && netInfo.isConnected();
    }
	@Override
	public void startAnimation(Animation animation, int from) {
		if (!entered) {
			entered = true;
		}
	}

	@Override
	public void setCurrentPage(int currentPage) {
		super.setCurrentPage(currentPage);
	}

	@Override
	public int getCurrentPage() {
		return 32;
	}

	@Override
	public void refreshContent() {
		// Back navigation: slides this page out to the right and brings returnPageId in from the
		// left.
		pageHost.switchPage(getCurrentPage(),returnPageId,AnimationPresets.slideInFromLeft,AnimationPresets.slideOutToRight);
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		// Every key is consumed and treated as back.
		this.refreshContent();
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
		// The empty-state add button opens page 35 with code 0, the same target as the add-new row
		// in the adapter.
		case R.id.no_addr_add:
			Options opt = new Options(getCurrentPage());
			opt.withCode(0);
			pageHost.showPage(getCurrentPage(),35, -1, opt, -1, AnimationPresets.slideInFromRight,AnimationPresets.slideOutToLeft);
			break;
		case R.id.btn_goBack:
			this.refreshContent();
			break;
		}
	}

	/**
	 * Sends the stored APP_USERID as the phone parameter. The reply goes to AddressListCallback,
	 * which hides the loading indicator shown here.
	 */
	final void loadAddresses() {
		if (isNetworkAvailable()) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("phone", AppPreferences.getValue(context, "APP_USERID"));
			HttpPostTask task = new HttpPostTask();
			task.setUrl("http://203.0.113.1:8080/cdwBusinessServer/project/interfaces/Interface4Client/getAssociatorAddressList.json");
			task.setParams(params);
			task.setCallback(new AddressListCallback(this));
			task.execute();
			pageHost.showLoading(R.string.progress_loading);
		} else {
			Toast.makeText(context, R.string.toast_no_internet, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Posts the chosen address id; SetDefaultCallback receives the reply while the loading
	 * indicator is up.
	 */
	void setDefaultAddress(String addressId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("addressId", addressId);
		HttpPostTask task = new HttpPostTask();
		task.setUrl("http://203.0.113.1:8080/cdwBusinessServer/project/interfaces/Interface4Client/setDefaultAddress.json");
		task.setParams(params);
		task.setCallback(new SetDefaultCallback(this));
		task.execute();
		pageHost.showLoading(R.string.progress_loading);
	}

	/**
	 * Same request shape as setDefaultAddress, but against the delete endpoint and answered by
	 * DeleteAddrCallback.
	 */
	void deleteAddress(String addressId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("addressId", addressId);
		HttpPostTask task = new HttpPostTask();
		task.setUrl("http://203.0.113.1:8080/cdwBusinessServer/project/interfaces/Interface4Client/deleteAssociatorAddress.json");
		task.setParams(params);
		task.setCallback(new DeleteAddrCallback(this));
		task.execute();
		pageHost.showLoading(R.string.progress_loading);
	}
	
	@Override
	public String getPageName() {
		return "联系地址";
	}
	/**
	 * Renders address rows followed by one add-new row. It reads the page's addresses list
	 * directly, so it sees the callback's changes after notifyDataSetChanged.
	 */
	class AddressAdapter extends BaseAdapter {
		final AddressPage page = AddressPage.this;
		private LayoutInflater inflater;
		Context context;
		private List<FieldRecord> addresses;

		public AddressAdapter(Context context, List<FieldRecord> addresses) {
			inflater = LayoutInflater.from(context);
			this.context = context;
			this.addresses = addresses;
		}

		@Override
		public int getCount() {
			// One extra row beyond the addresses holds the add-new button. Two addresses give a
			// count of 3, with the add row at position 2.
			return addresses != null ?addresses.size()+1:1;
		}

		@Override
		public Object getItem(int index) {
			// getView only calls this for address positions; the last position never reaches it.
			return addresses!=null?addresses.get(index):1;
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
		public int getItemViewType(int position) {
			return 0;
		}

		class AddressViewHolder {
			LinearLayout setDefaultLayout, editLayout, deleteLayout;
			TextView nameText, telText, detailsText;
			ImageView defaultIcon;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The last position is always the add-new row.
			if (position == (getCount() - 1)) {
				convertView = inflater.inflate(R.layout.layout_addnew_item, null);
				LinearLayout addNewButton = (LinearLayout) convertView
						.findViewById(R.id.btn_add_new_addr);
				// The button is hidden only when the add row sits at position 2, which means
				// exactly two addresses are listed. With one or three addresses it stays visible.
				if (position == 2)
					addNewButton.setVisibility(View.GONE);
				addNewButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Options opt = new Options(getCurrentPage());
						opt.withCode(0);
						pageHost.showPage(
								getCurrentPage(),
								35,
								-1, opt,
								-1, AnimationPresets.slideInFromRight, AnimationPresets.slideOutToLeft);
					}
				});

			} else {
				// Rows are inflated fresh on every call instead of reusing convertView, so the
				// holder here only tags the new view.
				AddressViewHolder holder;
				holder = new AddressViewHolder();
				convertView = inflater.inflate(R.layout.layout_contact_addr_item, null);
				holder.setDefaultLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_set_mo);
				holder.editLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_addr_edit);
				holder.deleteLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_addr_delete);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.tv_addr_name);
				holder.telText = (TextView) convertView.findViewById(R.id.tv_addr_tel);
				holder.detailsText = (TextView) convertView.findViewById(R.id.tv_addr_details);
				holder.defaultIcon = (ImageView) convertView.findViewById(R.id.defalt_img);
				convertView.setTag(holder);
				final FieldRecord item = (FieldRecord) getItem(position);
				// The isDefault value was stored in startTime; "1" marks the default address and
				// selects the filled icon.
				if (item.getStartTime().equals("1")) {
					holder.defaultIcon.setImageResource(R.drawable.btn_default_yes);
				} else {
					holder.defaultIcon.setImageResource(R.drawable.btn_default);
				}
				holder.nameText.setText(item.getFax());
				holder.telText.setText(item.getRemark());
				// Joins the province, city, district and detail address, which the callback stored
				// in endTime, address, district and email.
				String address = item.getEndTime() + item.getAddress()
						+ item.getDistrict() + item.getEmail();
				holder.detailsText.setText(address);
				// Each listener captures this row's record, so a tap acts on the address shown in
				// that row.
				holder.setDefaultLayout
						.setOnClickListener(new SetDefaultClickListener(this,holder,item));
				holder.editLayout.setOnClickListener(new EditEntryClickListener(this,item));
				holder.deleteLayout
				.setOnClickListener(new DeleteAddrClickListener(this,item));

				convertView.setId(position);
			}

			return convertView;
		}
	}
}
