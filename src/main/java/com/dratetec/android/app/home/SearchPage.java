/*
 * Search screen with a bus line tab and a station tab, each with its own list, last keyword and
 * list view inside a ViewAnimator. The first startAnimation fills both lists from saved history; a
 * search replaces one tab's list with results from StationProvider. Tapping a row sends a detail
 * request, a bus line to the shared RouteSearcher or a station to StationProvider, and
 * onActionPerformed, listener for both, sorts answers by action code: 0 and 1 are keyword results,
 * 2 and 3 are details that open page 8 or 7. currentSearchType and currentTab change together and
 * decide which list searches and taps use.
 */
package com.dratetec.android.app.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.RouteNode;
import com.dratetec.android.R;
import com.dratetec.android.model2.AnimationPresets;
import com.dratetec.android.model2.BasePage;
import com.dratetec.android.model2.Options;
import com.dratetec.android.model2.PageCallbacks;
import com.dratetec.android.model2.PlaceList;
import com.dratetec.android.model2.RecordData;
import com.dratetec.android.model2.RouteSearcher;
import com.dratetec.android.provider.SearchHistoryDao;
import com.dratetec.android.provider.StationProvider;
import com.dratetec.android.widget.ItemAdapter;
import com.dratetec.android.widget.MListView;

import java.util.ArrayList;

public class SearchPage extends BasePage implements OnClickListener,
		OnItemClickListener {
	/**
	 * Back target until updateState records the calling page.
	 */
	private int returnPageId = 6;
	private Button stationTabButton;
	private Button buslineTabButton;
	/**
	 * Also the child index shown by resultAnimator.
	 */
	private int currentTab = 0;// 0 -- 线路 ;1-- 站点

	private Context context;
	private RouteSearcher searchManager;
	private PageCallbacks pageHost;
	private EditText keywordInput;
	private MListView buslineList;
	private MListView stationList;
	private ViewAnimator resultAnimator;
	/**
	 * The rows the adapters show; taps and detail results index into these, so each is replaced
	 * together with its adapter.
	 */
	private ArrayList<PoiInfo> buslines;
	private ArrayList<PoiInfo> stations;

	private int selectedIndex = 0;

	/**
	 * doSearch passes these as the request code, so actions 0 and 1 in onActionPerformed tell
	 * which tab the results belong to.
	 */
	private static final int TYPE_BUSLINE = 0;
	private static final int TYPE_STATION = 1;

	/**
	 * Kept apart from 0 and 1 because both sources report to the same onActionPerformed.
	 */
	private static final int REQUEST_BUSLINE_DETAIL = 2;
	private static final int REQUEST_STATION_DETAIL = 3;

	/**
	 * Restored into the input when the user switches back to that tab.
	 */
	private String lastStationKeyword = "";
	private String lastBuslineKeyword = "";

	private int currentSearchType = TYPE_BUSLINE;
	private StationProvider searchProvider;

	/**
	 * Makes startAnimation load history only once, so later searches are not overwritten by
	 * history.
	 */
	private boolean dataLoaded = false;

	public SearchPage(Context context, View root_view, PageCallbacks host) {
		super(context, root_view, host);

		this.context = context;
		this.pageHost = host;

		this.searchManager = this.pageHost.getRouteSearcher();
		// Both the searcher and the provider report to this page, so their action codes must not
		// collide.
		this.searchManager.setListener(this);

		this.searchProvider = new StationProvider(this.context);
		this.searchProvider.setListener(this);

		View v = null;
		v = root_view.findViewById(R.id.btn_search);
		v.setOnClickListener(this);

		this.keywordInput = (EditText) root_view.findViewById(R.id.et_keyword);

		this.resultAnimator = (ViewAnimator) root_view
				.findViewById(R.id.result_animator);
		this.stationList = (MListView) this.resultAnimator
				.findViewById(R.id.station_list);
		this.stationList.setOnItemClickListener(this);
		this.buslineList = (MListView) root_view
				.findViewById(R.id.busline_list);
		this.buslineList.setOnItemClickListener(this);

		View parentView = this.pageHost.findTitleView(this.getCurrentPage());
		// The bus line tab starts selected, matching currentSearchType's initial TYPE_BUSLINE.
		this.stationTabButton = (Button) parentView
				.findViewById(R.id.btn_tab_station);
		this.stationTabButton.setSelected(false);
		this.stationTabButton.setOnClickListener(this);
		this.buslineTabButton = (Button) parentView
				.findViewById(R.id.btn_tab_busline);
		this.buslineTabButton.setSelected(true);
		this.buslineTabButton.setOnClickListener(this);
		v = parentView.findViewById(R.id.btn_goBack);
		v.setOnClickListener(this);
	}

	@Override
	public void showFragment(int fragment_id, Options options) {
		super.showFragment(fragment_id, options);
	}

	public void updateState(int fragment_id, int state) {
		this.returnPageId = fragment_id;
		super.updateState(fragment_id, state);
	}

	public void setMode(int mode) {
		super.setMode(mode);
	}

	public void startAnimation(Animation animation, int orientation) {
		if (!this.dataLoaded) {
			this.dataLoaded = true;
			this.buslineTabButton.setSelected(true);
			this.stationTabButton.setSelected(false);
			// History category 1 supplies bus lines and 0 supplies stations.
			this.buslines = SearchHistoryDao.loadPois(this.context, 1);
			this.stations = SearchHistoryDao.loadPois(this.context, 0);
			this.buslineList.setAdapter(new SearchAdapter(context,
					this.buslines, TYPE_BUSLINE));
			this.stationList.setAdapter(new SearchAdapter(context,
					this.stations, TYPE_STATION));
		}
	}

	@Override
	public int getCurrentPage() {
		return 17;
	}

	public String getPageName() {
		return ("搜索");
	}

	public void refreshContent() {
		// Hides the keyboard before switching back to the calling page.
		this.pageHost.hideSoftInput(keywordInput);
		this.pageHost.switchPage(this.getCurrentPage(), this.returnPageId,
				AnimationPresets.slideInFromLeft,
				AnimationPresets.slideOutToRight);
	}

	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		this.refreshContent();
		return true;
	}

	/**
	 * Takes a copy of the records in a new list (null gives an empty one), so later changes to the
	 * caller's list leave the shown rows unchanged.
	 */
	private class SearchAdapter extends ItemAdapter {
		private LayoutInflater inflater;
		private ArrayList<PoiInfo> items;
		/**
		 * With TYPE_STATION, rows also show a non-empty address; other modes show only the name.
		 */
		private int displayMode = -1;

		public SearchAdapter(Context context, ArrayList<PoiInfo> records,
				int displayMode) {
			this.displayMode = displayMode;
			this.inflater = LayoutInflater.from(context);
			this.items = new ArrayList<PoiInfo>();
			if (records != null) {
				this.items.addAll(records);
			}
		}

		@Override
		public int getCount() {
			return this.items != null ? this.items.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = this.inflater.inflate(
						R.layout.layout_single_search_list_item, null);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.text1);
				holder.addressView = (TextView) convertView
						.findViewById(R.id.text2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Reset to hidden first because a recycled row may still be showing an earlier
			// address.
			holder.addressView.setVisibility(View.GONE);

			PoiInfo item = this.items.get(position);
			holder.nameView.setText(item.name);

			if (this.displayMode == TYPE_STATION
					&& !TextUtils.isEmpty(item.address)) {
				holder.addressView.setVisibility(View.VISIBLE);
				holder.addressView.setText(item.address);
			}

			convertView.setId(position);
			return convertView;
		}

		class ViewHolder {
			TextView nameView;
			TextView addressView;
		}

	}

	private void showBuslineTab() {
		// Already on the bus line tab it does nothing; otherwise it restores that tab's keyword
		// and hint and slides child 0 in from the left.
		if (this.currentSearchType != TYPE_BUSLINE) {
			this.buslineTabButton.setSelected(true);
			this.stationTabButton.setSelected(false);
			this.keywordInput.setText(this.lastBuslineKeyword);
			this.keywordInput.setHint(R.string.hint_input_busline);
			this.currentSearchType = TYPE_BUSLINE;
			this.currentTab = 0;

			this.resultAnimator.setInAnimation(AnimationPresets.slideInFromLeft);
			this.resultAnimator
					.setOutAnimation(AnimationPresets.slideOutToRight);
			this.resultAnimator.setDisplayedChild(this.currentTab);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_tab_busline:
			// Each tap sends an analytics event first.
			com.umeng.analytics.MobclickAgent.onEvent(context, "search_event", "线路");
			showBuslineTab();
			break;
		case R.id.btn_tab_station:
			com.umeng.analytics.MobclickAgent.onEvent(context, "search_event", "站点");
			// Mirrors showBuslineTab for child 1, with the slide running the other way.
			if (this.currentSearchType != TYPE_STATION) {
				this.stationTabButton.setSelected(true);
				this.buslineTabButton.setSelected(false);
				this.keywordInput.setText(this.lastStationKeyword);
				this.keywordInput.setHint(R.string.hint_input_station);
				this.currentSearchType = TYPE_STATION;
				this.currentTab = 1;

				this.resultAnimator
						.setInAnimation(AnimationPresets.slideInFromRight);
				this.resultAnimator
						.setOutAnimation(AnimationPresets.slideOutToLeft);
				this.resultAnimator.setDisplayedChild(this.currentTab);
			}
			break;
		case R.id.btn_search:
			com.umeng.analytics.MobclickAgent.onEvent(context, "search_event", "搜索");
			this.doSearch();
			break;
		case R.id.btn_goBack:
			this.refreshContent();
			break;
		}
	}

	private void doSearch() {
		String keyword = this.keywordInput.getText().toString();
		// An empty keyword only shows the current tab's input hint as a toast and sends nothing.
		if (TextUtils.isEmpty(keyword)) {
			int res = R.string.hint_input_busline;
			if (this.currentSearchType == TYPE_STATION) {
				res = R.string.hint_input_station;
			}
			this.pageHost.showToast(res);
		} else {
			this.pageHost.hideSoftInput(keywordInput);
			this.pageHost.showLoading(R.string.progress_searching);
			if (this.currentSearchType == TYPE_STATION) {
				// The keyword is remembered per tab before the search, and the request code equals
				// the search type.
				this.lastStationKeyword = keyword;
				this.searchProvider.searchStations(this.currentSearchType,
						keyword);
			} else {
				this.lastBuslineKeyword = keyword;
				this.searchProvider.searchLines(this.currentSearchType, keyword);
			}
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		this.selectedIndex = position;
		if (this.currentTab == 0) {// 点击线路
			com.umeng.analytics.MobclickAgent.onEvent(context, "search_event", "点击收藏线路");
			// The position is checked against the list before indexing it.
			if (selectedIndex < this.buslines.size()) {
				PoiInfo item = this.buslines.get(this.selectedIndex);
				this.pageHost.showLoading(R.string.progress_searching);
				// Requests the line detail by uid in the fixed city; the answer returns as
				// REQUEST_BUSLINE_DETAIL.
				this.searchManager.searchBusLine(REQUEST_BUSLINE_DETAIL, "沈阳",
						item.uid);
			}
		} else {
			com.umeng.analytics.MobclickAgent.onEvent(context, "search_event", "点击收藏站点");
			if (this.selectedIndex < this.stations.size()) {
				PoiInfo item = this.stations.get(this.selectedIndex);
				this.pageHost.showLoading(R.string.progress_searching);
				// Station passes are requested by uid from StationProvider, answered as
				// REQUEST_STATION_DETAIL.
				this.searchProvider.searchStationPasses(
						REQUEST_STATION_DETAIL, item.uid);
			}
		}
	}

	/**
	 * The loading prompt is hidden first. A status other than 0, an unmatched action, a null PlaceList or an
	 * exception in the busline detail path ends at the message at the bottom, shown only when
	 * result.getUrl() is not empty.
	 */
	public void onActionPerformed(int action, int status, RecordData result) {
		this.pageHost.hideLoading();
		if (status == 0) {
			switch (action) {
			case TYPE_BUSLINE:
			case TYPE_STATION: {
				PlaceList searchResult = (PlaceList) result.getPayload();
				if (searchResult != null) {
					// Zero results only show a toast and keep the current list and adapter.
					if (searchResult.getPoiCount() > 0) {
						ArrayList<PoiInfo> items = searchResult.getPois();
						if (action == TYPE_BUSLINE) {
							this.buslineList.setAdapter(new SearchAdapter(
									this.context, items, TYPE_BUSLINE));
							this.buslines = items;
						} else {
							this.stationList.setAdapter(new SearchAdapter(
									this.context, items, TYPE_STATION));
							this.stations = items;
						}
					} else {
						this.pageHost.showToast(R.string.toast_no_search_result);
					}
					// Returns so that the failure message at the end is not also shown.
					return;
				}
			}
				break;
			case REQUEST_BUSLINE_DETAIL:
				try {
					// Checked again because the tapped index is read after an asynchronous
					// request.
					if (selectedIndex < this.buslines.size()) {
						BusLineResult lineResult = null;
						ArrayList<Object> extras = new ArrayList<Object>();
						lineResult = (BusLineResult) result.getPayload();
						// The last station's index is size minus one, e.g. 12 stations give 11; an
						// empty list gives -1, whose exception is caught below.
						int last = lineResult.getStations().size() - 1;
						RouteNode end = lineResult.getStations().get(last);
						// A new PoiInfo carrying only the last station's name goes first in the
						// extras.
						PoiInfo start = new PoiInfo();
						start.name = end.getTitle();
						extras.add(start);
						// Extras are [that PoiInfo, the BusLineResult, then the saved postCode
						// when it is not empty], and the line uid rides as text to page 8.
						extras.add(result.getPayload());
						PoiInfo item = this.buslines.get(this.selectedIndex);
						if (!TextUtils.isEmpty(item.postCode)) {
							extras.add(item.postCode);
						}
						Options options = new Options(this.getCurrentPage());
						options.setExtras(extras);
						options.setText(item.uid);
						this.pageHost.showPage(this.getCurrentPage(),
								8, -1, options, -1,
								AnimationPresets.slideInFromRight,
								AnimationPresets.slideOutToLeft);
					}
					// An out-of-range index also returns here, with no message.
					return;
				} catch (Exception e) {
					// a failure falls through to the error message below
				}
				break;
			case REQUEST_STATION_DETAIL:
				if (this.selectedIndex < this.stations.size()) {
					PoiInfo item = this.stations.get(this.selectedIndex);
					Options options = new Options(this.getCurrentPage());
					// The tapped station is the payload and the result entries are the extras for
					// page 7.
					options.withPayload(item);

					options.setExtras(result.getEntries());
					this.pageHost.showPage(this.getCurrentPage(),
							7, -1, options, -1,
							AnimationPresets.slideInFromRight,
							AnimationPresets.slideOutToLeft);
				}
				return;

			}

		}
		// Reached by a non-zero status or by the cases that fall through.
		if (!TextUtils.isEmpty(result.getUrl())) {
			this.pageHost.showToast(result.getUrl());
		}
	}

}
