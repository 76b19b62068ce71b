/*
 * Lists stations near the device's current location and opens the detail page for a tapped
 * station. On the first animation start it takes the controller's location and either reuses a
 * cached nearby-stations response from the "cache_stations" preferences or asks StationProvider
 * for a search with radius 1000. onActionPerformed handles the replies: action 0 fills the list
 * and caches the raw response, and action 1 (sent when a row is tapped) is packed into a PoiInfo
 * and Options and shown on page 7. The locating flag blocks repeat searches once a location was
 * found; a missing location clears it so a later animation tries again.
 */
package com.dratetec.android.app.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.dratetec.android.R;
import com.dratetec.android.model2.AnimationPresets;
import com.dratetec.android.model2.BasePage;
import com.dratetec.android.model2.PageCallbacks;
import com.dratetec.android.model2.PlaceItem;
import com.dratetec.android.model2.PlaceList;
import com.dratetec.android.model2.Options;
import com.dratetec.android.model2.RecordData;
import com.dratetec.android.model2.RouteSearcher;
import com.dratetec.android.provider.ResponseParser;
import com.dratetec.android.provider.StationProvider;
import com.dratetec.android.tools.Utils;
import com.dratetec.android.widget.ItemAdapter;
import com.dratetec.android.widget.MListView;

public class NearbyStationPage extends BasePage implements OnClickListener,
		OnItemClickListener {

	private static final int MODE_LOCATE = 0;
	private static final int MODE_DETAIL = 1;

	private Context pageContext;

	private PageCallbacks controller;
	private RouteSearcher pageManager;

	private StationProvider stationProvider;

	private MListView stationList;

	/**
	 * Starts at MODE_DETAIL (1); updateState overwrites it with the calling page's id, which
	 * refreshContent switches back to.
	 */
	private int searchType = MODE_DETAIL;
	private boolean locating = false;

	/**
	 * Last nearby result, cached or fresh; onItemClick and the action 1 reply index into it.
	 */
	private PlaceList searchResult;
	private int selectedIndex;
	/**
	 * Private preferences holding the last search location as "latitude,longitude", its save time
	 * in milliseconds and the raw station response.
	 */
	private SharedPreferences cachePrefs;

	public NearbyStationPage(Context context, View pageView,
			PageCallbacks controller) {
		super(context, pageView, controller);
		this.pageContext = context;
		this.controller = controller;
		pageManager = this.controller.getRouteSearcher();
		// The action codes handled in onActionPerformed, 0 and 1, match the first arguments passed
		// to searchNearby and searchStationPasses.
		pageManager.setListener(this);
		stationProvider = new StationProvider(pageContext);
		stationProvider.setListener(this);
		stationList = (MListView) pageView
				.findViewById(R.id.nearby_station_list);
		// The first adapter is in loading mode and shows one placeholder row until a result
		// arrives.
		stationList.setAdapter(new StationListAdapter(pageContext, null, true));
		stationList.setOnItemClickListener(this);

		View pageLayout = controller.findTitleView(getCurrentPage());
		pageLayout.findViewById(R.id.btn_search_guide).setOnClickListener(this);
		pageLayout.findViewById(R.id.btn_goBack).setOnClickListener(this);
		cachePrefs = pageContext.getSharedPreferences("cache_stations",
				Context.MODE_PRIVATE);
	}

	@Override
	public void showFragment(int result, Options options) {
		super.showFragment(result, options);
	}

	@Override
	public void updateState(int state, int success) {
		searchType = state;
		super.updateState(state, success);
	}

	@Override
	public void startAnimation(Animation anim, int direction) {
		if (!locating) {
			locating = true;
			BDLocation location = controller.getLocation();
			if (location == null) {
				locating = false;
				controller.showToast(R.string.toast_no_location);
			} else {
				// Degrees become integer microdegrees for the search Point, for example 31.2304
				// becomes 31230400; the Point takes longitude as x and latitude as y.
				int lat = (int) (location.getLatitude() * 1E6);
				int lon = (int) (location.getLongitude() * 1E6);

				String cachedLocation = cachePrefs.getString(
						"locations", null);
				String cachedStation = cachePrefs.getString(
						"stationInfo", null);
				Long cachedTime = cachePrefs.getLong(
						"timestamp", -1);
				if (cachedLocation != null && cachedStation != null
						&& cachedTime != -1) {
					// The cached string was written latitude first, so index 0 is latitude and
					// index 1 longitude; calculateDistance below takes longitude first for both
					// points.
					double latitude = Double.parseDouble(cachedLocation
							.split(",")[0]);
					double longitude = Double.parseDouble(cachedLocation
							.split(",")[1]);
					// The distance is truncated to an int, so 200.9 becomes 200 and still counts
					// as near.
					int d = (int) Utils.calculateDistance(
							location.getLongitude(), location.getLatitude(),
							longitude, latitude);
					long time = System.currentTimeMillis();
					// 当前位置与缓存位置相差在200米之内，同时缓存时间小于5分钟
					if (!(d > 200) && !(time - cachedTime >= 5 * 60 * 1000)) {
						RecordData data = ResponseParser
								.parseNearbyStops(cachedStation);
						searchResult = (PlaceList) data.getPayload();
						stationList.setAdapter(new StationListAdapter(
								pageContext, searchResult, false));
						// Returning skips the network search and leaves the cache untouched, so
						// its timestamp keeps counting from the first save and expires five
						// minutes after it.
						return;
					} else {
						// A stale or distant cache loses its old response and gets the new
						// location and time now, so the response stored later on success pairs
						// with this location.
						Editor editor = cachePrefs.edit();
						editor.remove("stationInfo");
						editor.putString("locations",
								location.getLatitude() + ","
										+ location.getLongitude());
						editor.putLong("timestamp",
								System.currentTimeMillis());
						editor.commit();
					}
				} else {
					Editor editor = cachePrefs.edit();
					editor.putString("locations",
							location.getLatitude() + ","
									+ location.getLongitude());
					editor.putLong("timestamp",
							System.currentTimeMillis());
					editor.commit();
				}
				// The reply arrives in onActionPerformed with action 0.
				stationProvider.searchNearby(0, new Point(
						lon, lat), 1000);
			}
		}
	}

	@Override
	public void onActionPerformed(int action, int status, RecordData data) {
		// Called for every reply, including nearby searches, which never show a loading indicator
		// here.
		controller.hideLoading();
		if (data != null) {
			if (status == 0) {
				if (action == 0) {
					searchResult = (PlaceList) data.getPayload();
					if (searchResult != null) {
						stationList.setAdapter(new StationListAdapter(
								pageContext, searchResult, false));
						// Only a successful, non-null result is cached, as data.getNote(), which a
						// later cache hit feeds back through parseNearbyStops.
						Editor editor = cachePrefs.edit();
						editor.putString("stationInfo",
								data.getNote());
						editor.commit();
						return;
					}
				} else if (action == 1) {
					// selectedIndex was set in onItemClick before the request, so this reads the
					// station tapped as long as searchResult has not been replaced meanwhile.
					PlaceItem item = searchResult.getPlace(selectedIndex);
					PoiInfo poi = new PoiInfo();
					poi.name = item.getName();
					poi.location = new LatLng(item.getLatitude(),
							item.getLongitude());
					// The station's description, also the id sent to searchStationPasses, goes
					// into the uid, and its category into the address.
					poi.uid = item.getDescription();
					poi.address = item.getCategory();
					Options options = new Options(getCurrentPage());
					options.withPayload(poi);
					options.setExtras(data.getEntries());
					controller.showPage(getCurrentPage(),
							7, -1, options, -1,
							AnimationPresets.slideInFromRight,
							AnimationPresets.slideOutToLeft);
					return;
				}
			}
			// Reached on a non-zero status, or on status 0 with a null nearby payload: action 0
			// switches the list to the "no nearby station" row, other actions toast the data's url
			// field when it has text.
			if (action == 0) {
				stationList.setAdapter(new StationListAdapter(pageContext, null,
						false));
			} else if (!TextUtils.isEmpty(data.getUrl())) {
				controller.showToast(data.getUrl());
			}
		}
	}

	@Override
	public void setMode(int mode) {
		super.setMode(mode);
	}

	@Override
	public int getCurrentPage() {
		return 6;
	}

	@Override
	public void refreshContent() {
		controller.switchPage(getCurrentPage(), searchType,
				AnimationPresets.slideInFromLeft,
				AnimationPresets.slideOutToRight);
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		refreshContent();
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_goBack:
			refreshContent();
			break;
		case R.id.btn_search_guide:
			com.umeng.analytics.MobclickAgent.onEvent(pageContext, "nearby_event", "搜索");
			// Opens page 17 with no options, sliding forward from the right.
			controller.showPage(getCurrentPage(), 17, -1,
					null, -1, AnimationPresets.slideInFromRight,
					AnimationPresets.slideOutToLeft);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// While only the placeholder row is listed (loading or empty) searchResult is null or
		// empty, so taps are ignored.
		if (searchResult != null && searchResult.getPlaceCount() != 0) {
			selectedIndex = position;
			PlaceItem item = searchResult.getPlace(position);
			controller.showLoading(R.string.progress_searching);
			stationProvider.searchStationPasses(1,
					item.getDescription());
		}
	}

	@Override
	public void clearResults() {
		pageManager.clearResults();
	}

	private class StationListAdapter extends ItemAdapter {

		private LayoutInflater inflater;
		private PlaceList stations;
		private boolean empty;
		private boolean loading;

		public StationListAdapter(Context context, PlaceList stations,
				boolean loading) {
			inflater = LayoutInflater.from(context);
			this.stations = stations;
			this.loading = loading;
			// Empty means not loading and no places; either flag makes the list show one
			// placeholder row.
			if (!this.loading && (stations == null || stations.getPlaceCount() == 0)) {
				empty = true;
			}
		}

		@Override
		public int getCount() {
			// Example: a loading adapter has 1 row, a null list that is not loading is empty and
			// has 1 row, and 5 places give 5 rows.
			return (loading || empty) ? 1
					: ((stations == null) ? 0 : stations.getPlaceCount());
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
			StationViewHolder holder;
			// getViewTypeCount is 1 and each adapter instance stays in one mode, so a recycled
			// view has the layout this mode expects; placeholder holders keep null views and are
			// never filled.
			if (convertView == null) {
				holder = new StationViewHolder();
				if (loading || empty) {
					convertView = inflater.inflate(
							R.layout.layout_loading_item, null);
					MListView.ListLayoutParams params = new MListView.ListLayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					params.fullWidth = true;
					if (empty) {
						((TextView) convertView.findViewById(R.id.text1))
								.setText(R.string.label_no_nearby_station);
					}
					convertView.setLayoutParams(params);
				} else {
					convertView = inflater.inflate(
							R.layout.layout_search_list_item, null);
					holder.nameView = (TextView) convertView
							.findViewById(R.id.text1);
					holder.distanceView = (TextView) convertView
							.findViewById(R.id.text2);
					holder.addressView = (TextView) convertView
							.findViewById(R.id.text3);
					holder.addressView.setVisibility(View.VISIBLE);
				}
				convertView.setTag(holder);
			} else {
				holder = (StationViewHolder) convertView.getTag();
			}
			if (!loading && !empty) {
				PlaceItem station = stations.getPlace(position);
				holder.nameView.setText(station.getName());
				// The place's rank is shown as the distance, with a meters suffix.
				holder.distanceView.setText(station.getRank() + "米");
				if (!TextUtils.isEmpty(station.getCategory())) {
					holder.addressView.setText(station.getCategory());
				} else {
					holder.addressView.setText("暂无");
				}
			}
			// Each row view's id is set to its list position.
			convertView.setId(position);
			return convertView;
		}

		class StationViewHolder {
			TextView nameView;
			TextView distanceView;
			TextView addressView;
		}
	}

	@Override
	public String getPageName() {
		return "到站查询";
	}
}
