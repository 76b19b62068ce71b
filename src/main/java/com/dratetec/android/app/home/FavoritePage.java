/*
 * Shows two lists of saved favorites, bus lines and stations, as the two children of a
 * ViewAnimator switched by tab buttons, both loaded from SearchHistoryDao. Outside edit mode,
 * tapping a row remembers its position in selectedIndex and starts an asynchronous search through
 * the host's route searcher or a StationProvider; onActionPerformed then opens page 8 or page 7
 * with the result. In edit mode, row taps toggle check marks instead, and a bottom banner offers
 * select all, clear, and a confirmed delete of the checked rows in the visible tab.
 */
package com.dratetec.android.app.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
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
import com.dratetec.android.model2.PlaceItem;
import com.dratetec.android.model2.RecordData;
import com.dratetec.android.model2.RouteSearcher;
import com.dratetec.android.provider.SearchHistoryDao;
import com.dratetec.android.provider.StationProvider;
import com.dratetec.android.tools.Utils;
import com.dratetec.android.widget.ItemAdapter;
import com.dratetec.android.widget.MListView;

import java.util.ArrayList;

public class FavoritePage extends BasePage implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Tab ids double as ViewAnimator child indexes: 0 is the bus line list and 1 the station list.
	 * SearchHistoryDao is passed TAB_STATION to load bus lines and TAB_BUSLINE to load stations,
	 * so these constants also serve as store types.
	 */
	private static final int TAB_BUSLINE = 0;
	private static final int TAB_STATION = 1;

	private ViewAnimator animator;
	private Button buslineTab;
	private Button stationTab;
	private MListView buslineList;
	private MListView favoriteList;

	/**
	 * Taken from the host rather than created here; the constructor registers this page as its
	 * listener, and onPause clears its results.
	 */
	private RouteSearcher busLineSearcher;
	/**
	 * The click, selection and delete logic reads these lists, while each adapter holds its own
	 * ArrayList. That copy holds the same PlaceItem objects, so selection flags set here show up
	 * in the adapters' rows.
	 */
	private ArrayList<PlaceItem> buslineFavorites;
	private ArrayList<PlaceItem> stationFavorites;
	private StationProvider poiSearcher;
	private TextView editButton;
	private View bottomBanner;
	/**
	 * While true, getView shows the check icons and onItemClick toggles selection instead of
	 * starting a search.
	 */
	private boolean editing;
	/**
	 * Id of the page this one was entered from. It is set by updateState and used by
	 * refreshContent as the back target; it starts at 1.
	 */
	private int pageIndex = 1;
	/**
	 * Position of the row whose search is pending. onActionPerformed reads it to pick the matching
	 * favorite and returns without navigating when it is no longer below the list size.
	 */
	private int selectedIndex = 0;
	/**
	 * Visible tab, TAB_BUSLINE or TAB_STATION. Select all, clear and delete act only on this tab's
	 * list.
	 */
	private int tabIndex = 0;

	private boolean animationStarted = false;
	private PageCallbacks host;
	private Context context;

	/**
	 * Wires both lists and every button to this page and registers it as listener on both
	 * searchers. The back and edit buttons are looked up in the title view found by this page's id
	 * 10.
	 */
	public FavoritePage(Context context, View containerView, PageCallbacks host) {
		super(context, containerView, host);
		this.context = context;
		this.host = host;
		poiSearcher = new StationProvider(this.context);
		poiSearcher.setListener(this);
		busLineSearcher = this.host.getRouteSearcher();
		busLineSearcher.setListener(this);
		animator = (ViewAnimator) containerView
				.findViewById(R.id.favorite_animator);
		buslineList = (MListView) containerView.findViewById(R.id.busline_list);
		buslineList.setOnItemClickListener(this);
		favoriteList = (MListView) containerView
				.findViewById(R.id.favorite_list);
		favoriteList.setOnItemClickListener(this);
		buslineTab = (Button) containerView.findViewById(R.id.btn_tab_busline);
		buslineTab.setOnClickListener(this);
		stationTab = (Button) containerView.findViewById(R.id.btn_tab_station);
		stationTab.setOnClickListener(this);
		bottomBanner = containerView.findViewById(R.id.favorite_bottom_banner);
		View pageView = this.host.findTitleView(getCurrentPage());
		pageView.findViewById(R.id.btn_goBack).setOnClickListener(this);
		editButton = (TextView) pageView.findViewById(R.id.btn_edit_favorite);
		editButton.setOnClickListener(this);
		containerView.findViewById(R.id.btn_cancel_selected).setOnClickListener(this);
		containerView.findViewById(R.id.btn_select_all).setOnClickListener(this);
		containerView.findViewById(R.id.btn_delete_selected).setOnClickListener(this);
	}

	@Override
	public void showFragment(int code, Options options) {
		super.showFragment(code, options);
		if (options != null) {
			// Returning from page 8, the bus line result page opened by onActionPerformed, reloads
			// only the bus line list; returning from page 7 reloads only the station list. Any
			// other source keeps both lists as they are.
			if (options.getSourcePage() == 8) {
				buslineFavorites = SearchHistoryDao.loadStations(context,
						TAB_STATION);
				buslineList
						.setAdapter(new FavoriteListAdapter(context,
								buslineFavorites, 0));
			} else if (options.getSourcePage() == 7) {
				stationFavorites = SearchHistoryDao.loadStations(context,
						TAB_BUSLINE);
				favoriteList.setAdapter(new FavoriteListAdapter(context,
						stationFavorites, 1));
			}
		}
	}

	@Override
	public void onPause() {
		busLineSearcher.clearResults();
		super.onPause();
	}

	@Override
	public void updateState(int id, int code) {
		// Stored before the base call so refreshContent can switch back to it. Afterwards the edit
		// button text and tab highlight are reset, and both lists are rebuilt from the store.
		pageIndex = id;
		super.updateState(id, code);
		editButton.setText(R.string.btn_edit);
		buslineTab.setSelected(true);
		stationTab.setSelected(false);
		buslineFavorites = SearchHistoryDao.loadStations(context,
				TAB_STATION);
		buslineList.setAdapter(new FavoriteListAdapter(context,
				buslineFavorites, 0));
		stationFavorites = SearchHistoryDao.loadStations(context,
				TAB_BUSLINE);
		favoriteList.setAdapter(new FavoriteListAdapter(context,
				stationFavorites, 1));
	}

	@Override
	public void startAnimation(Animation anim, int containerId) {
		if (!animationStarted) {

			animationStarted = true;
		}
	}

	@Override
	public int getCurrentPage() {
		// Fixed id 10, used for the title view lookup, as the Options source, and as the page
		// being left in switchPage and showPage.
		return 10;
	}

	@Override
	public void refreshContent() {
		// Going back slides from this page to the stored pageIndex, moving left to right.
		host.switchPage(getCurrentPage(), pageIndex,
				AnimationPresets.slideInFromLeft,
				AnimationPresets.slideOutToRight);
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		refreshContent();
		// Every key goes back, and returning true reports the event as handled.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_tab_busline:
			// A tap on the already visible tab is ignored. The bus line tab is child 0, so
			// switching to it slides in from the left.
			if (tabIndex != TAB_BUSLINE) {
				buslineTab.setSelected(true);
				stationTab.setSelected(false);
				tabIndex = TAB_BUSLINE;
				animator.setInAnimation(AnimationPresets.slideInFromLeft);
				animator.setOutAnimation(AnimationPresets.slideOutToRight);
				animator.setDisplayedChild(tabIndex);
			}
			break;
		case R.id.btn_tab_station:
			if (tabIndex != TAB_STATION) {
				buslineTab.setSelected(false);
				stationTab.setSelected(true);
				// Moving from the bus line tab to the station tab slides the station list in from
				// the right.
				if (tabIndex == TAB_BUSLINE) {
					animator.setInAnimation(AnimationPresets.slideInFromRight);
					animator.setOutAnimation(AnimationPresets.slideOutToLeft);
				} else {
					animator.setInAnimation(AnimationPresets.slideInFromLeft);
					animator.setOutAnimation(AnimationPresets.slideOutToRight);
				}
				tabIndex = TAB_STATION;
				animator.setDisplayedChild(tabIndex);
			}
			break;
		case R.id.btn_cancel_selected:
			setAllSelected(false);
			break;
		case R.id.btn_select_all:
			setAllSelected(true);
			break;
		case R.id.btn_delete_selected:
			// Deleting needs at least one checked row in the visible tab; otherwise only a hint
			// toast appears.
			if (!hasSelection()) {
				host.showToast(R.string.toast_pl_select);
				break;
			}

			// Nothing is deleted yet: DeleteSelectedConfirmListener calls removeSelected once the
			// dialog hides.
			host.openDialog(R.style.v4_dialog, R.layout.v4_dialog, null,
					context.getResources().getString(
							R.string.label_delselected_alarm), context
							.getResources().getString(R.string.btn_cancel),
					context.getResources().getString(R.string.btn_ok),
					new DeleteSelectedConfirmListener(this));
			break;
		case R.id.btn_goBack:
			refreshContent();
			break;
		case R.id.btn_edit_favorite:
			// Entering edit mode shows the banner with clear, select all and delete. Leaving it
			// hides the banner and unchecks every row in both lists.
			editing = !editing;
			if (editing) {
				editButton.setText(R.string.btn_edit_ok);
				editButton.setCompoundDrawables(null, null, null, null);
				bottomBanner.setVisibility(View.VISIBLE);
			} else {
				editButton.setText(R.string.btn_edit);
				bottomBanner.setVisibility(View.GONE);
				setSelected(buslineFavorites, buslineList, false);
				setSelected(stationFavorites, favoriteList, false);
			}
			// Both lists are redrawn so getView adds or removes the check icons for the new
			// editing state.
			buslineList.refreshList();
			favoriteList.refreshList();
			break;
		default:
			break;
		}
	}

	/**
	 * Looks only at the visible tab's list; a null list counts as having no selection.
	 */
	private boolean hasSelection() {
		boolean selected = false;
		switch (tabIndex) {
		case TAB_BUSLINE:
			selected = hasSelectedIn(buslineFavorites);
			break;
		case TAB_STATION:
			selected = hasSelectedIn(stationFavorites);
			break;
		}
		return selected;
	}

	private boolean hasSelectedIn(ArrayList<PlaceItem> items) {
		if (items != null) {
			final int Count = items.size();
			for (int i = 0; i < Count; i++) {
				if (items.get(i).isSelected()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Deletes the checked favorites of the visible tab through the DAO, and reloads that list only
	 * when the DAO reports success. Each store type passed matches the one its list was loaded
	 * with.
	 */
	final void removeSelected() {
		switch (tabIndex) {
		case TAB_BUSLINE:
			if (SearchHistoryDao.deleteSelectedIds(context, TAB_STATION,
					buslineFavorites)) {
				reloadList(TAB_STATION, buslineList, 0);
			}
			break;
		case TAB_STATION:
			if (SearchHistoryDao.deleteSelectedIds(context, TAB_BUSLINE,
					stationFavorites)) {
				reloadList(TAB_BUSLINE, favoriteList, 1);
			}
			break;
		}
	}

	// type 0 holds the station favorites, type 1 the busline favorites
	private void reloadList(int type, MListView listView, int listType) {
		ArrayList<PlaceItem> items = null;
		switch (type) {
		case 0:
			stationFavorites = SearchHistoryDao.loadStations(context,
					type);
			items = stationFavorites;
			break;
		case 1:
			buslineFavorites = SearchHistoryDao.loadStations(context,
					type);
			items = buslineFavorites;
			break;
		}

		// An empty or null result gets a fresh adapter so the placeholder row appears. Otherwise
		// the existing adapter is refilled and notified in place.
		if (items == null || items.isEmpty()) {
			FavoriteListAdapter adapter = new FavoriteListAdapter(context,
					items, listType);
			listView.setAdapter(adapter);
		} else {
			FavoriteListAdapter adapter = (FavoriteListAdapter) listView
					.getAdapter();
			adapter.setItems(items);
			adapter.notifyDataSetChanged();
		}
	}

	private void setAllSelected(boolean value) {
		switch (tabIndex) {
		case TAB_BUSLINE:
			setSelected(buslineFavorites, buslineList, value);
			break;
		case TAB_STATION:
			setSelected(stationFavorites, favoriteList, value);
			break;
		}
	}

	private void setSelected(ArrayList<PlaceItem> items, MListView listView,
			boolean value) {
		// A null list is skipped, including its refresh.
		if (items != null) {
			int Count = items.size();
			for (int i = 0; i < Count; i++) {
				items.get(i).setSelected(value);
			}
			listView.refreshList();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.busline_list:

			// The size check matters because an empty list still shows its clickable placeholder
			// at position 0. Such a tap fails the check and does nothing.
			if (buslineFavorites != null) {
				if (position < buslineFavorites.size()) {
					PlaceItem item = buslineFavorites.get(position);

					if (editing) {
						boolean value = item.isSelected();
						buslineFavorites.get(position).setSelected(!value);
						buslineList.refreshList();
					} else {
						// The position is remembered so onActionPerformed can find this favorite
						// when the asynchronous result arrives.
						selectedIndex = position;
						host.showLoading(R.string.progress_searching);
						// The line is searched by the favorite's description together with a fixed
						// city string. The leading 0 equals the action onActionPerformed treats as
						// a bus line result.
						busLineSearcher.searchBusLine(0, "沈阳", item.getDescription());
					}
				}
			}
			break;
		case R.id.favorite_list:

			if (stationFavorites != null) {
				if (position < stationFavorites.size()) {
					PlaceItem item = stationFavorites.get(position);
					if (editing) {
						boolean value = item.isSelected();
						stationFavorites.get(position).setSelected(!value);
						favoriteList.refreshList();
					} else {
						selectedIndex = position;
						host.showLoading(R.string.progress_searching);
						// Stations are looked up by Utils.md5 of the favorite's name, not the
						// plain name. The leading 1 equals onActionPerformed's station action.
						poiSearcher
								.searchStationPasses(1, Utils.md5(item.getName()));
					}
				}
			}
			break;
		}
	}

	@Override
	public void onActionPerformed(int action, int result, RecordData data) {
		// Loading is hidden first for every outcome. With result 0, action 0 opens page 8 and
		// action 1 opens page 7, and both return early. Any other result or action, or an
		// exception in the bus line branch, ends in a toast of data.getUrl() when that text is
		// non-empty.
		host.hideLoading();
		if (result == 0) {
			if (action == 0) {
				// 查到公交线路
				try {
					if (selectedIndex >= buslineFavorites.size()) {
						return;
					}
					ArrayList<Object> poiList = new ArrayList<Object>();
					BusLineResult lineResult = (BusLineResult) data.getPayload();
					// The last stop of the found line becomes a PoiInfo carrying only its title; a
					// line with 12 stops uses index 11. An empty stop list makes get(-1) throw,
					// and the catch below sends that case to the toast path.
					RouteNode routeNode = lineResult.getStations().get(
							lineResult.getStations().size() - 1);
					PoiInfo startPoi = new PoiInfo();
					startPoi.name = routeNode.getTitle();
					poiList.add(startPoi);
					// The extras for page 8 are, in order: the end-stop PoiInfo, the BusLineResult
					// itself, and, when present, the favorite's image url.
					poiList.add(data.getPayload());
					PlaceItem favorite = buslineFavorites
							.get(selectedIndex);
					if (!TextUtils.isEmpty(favorite.getImageUrl())) {
						poiList.add(favorite.getImageUrl());
					}
					Options options = new Options(getCurrentPage());
					options.setExtras(poiList);
					options.setText(favorite.getDescription());
					host.showPage(getCurrentPage(), 8, -1,
							options, -1,
							AnimationPresets.slideInFromRight,
							AnimationPresets.slideOutToLeft);
					return;
				} catch (Exception e) {
				}
			} else if (action == 1) {
				// 查到公交站
				if (selectedIndex < stationFavorites.size()) {
					// Page 7 receives a PoiInfo rebuilt from the stored favorite, using its
					// category as address and its description as uid, plus the search entries as
					// extras.
					PlaceItem favorite = stationFavorites.get(selectedIndex);
					PoiInfo poi = new PoiInfo();

					poi.name = favorite.getName();
					poi.address = favorite.getCategory();
					poi.uid = favorite.getDescription();
					Options options = new Options(getCurrentPage());
					options.withPayload(poi);
					options.setExtras(data.getEntries());
					host.showPage(getCurrentPage(),
							7, -1, options, -1,
							AnimationPresets.slideInFromRight,
							AnimationPresets.slideOutToLeft);
				}
				// This return also runs when selectedIndex is out of range, so no toast is shown
				// in that case.
				return;
			}
		}
		if (!TextUtils.isEmpty(data.getUrl())) {
			host.showToast(data.getUrl());
		}
	}

	/**
	 * Adapter used by both lists. listType 0 and 1 choose the no-favorites message. Type 2 selects
	 * a transit row layout whose subtitle comes from the item's PoiInfo data.
	 */
	private class FavoriteListAdapter extends ItemAdapter {

		private int listType;

		private LayoutInflater inflater;
		private ArrayList<PlaceItem> items;
		private boolean empty;

		public FavoriteListAdapter(Context context,
				ArrayList<PlaceItem> items, int type) {
			listType = type;
			inflater = LayoutInflater.from(context);
			this.items = new ArrayList<PlaceItem>();
			if (items != null) {
				this.items.addAll(items);
			}
			// With no items, the adapter enters placeholder mode and shows a single message row.
			if (this.items == null || this.items.isEmpty()) {
				empty = true;
			}
		}

		public void setItems(ArrayList<PlaceItem> items) {
			this.items = new ArrayList<PlaceItem>();
			if (items != null) {
				this.items.addAll(items);
			}
			if (this.items == null || this.items.isEmpty()) {
				empty = true;
			}
		}

		@Override
		public int getCount() {
			// In placeholder mode the count is 1, so an empty list still shows one row; three
			// favorites give 3.
			return empty ? 1 : (items != null ? items.size() : 0);
		}

		@Override
		public Object getItem(int position) {
			// In placeholder mode, the position itself is returned in place of an item.
			return empty ? position : items.get(position);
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
		public View getHeaderView(int position, View convertView,
				ViewGroup parent) {
			// Header rows are built exactly like ordinary rows.
			return getView(position, convertView, parent);
		}

		@Override
		public View getView(int index, View view, ViewGroup parent) {
			FavoriteViewHolder holder = null;
			if (view == null) {
				holder = new FavoriteViewHolder();
				// The placeholder gets full-width list params and a message picked by listType.
				// Its holder's views stay null, so the filling step below is skipped while empty.
				if (empty) {
					view = inflater.inflate(R.layout.layout_loading_item, null);
					MListView.ListLayoutParams params = new MListView.ListLayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					params.fullWidth = true;
					TextView msgView = (TextView) view
							.findViewById(R.id.text1);
					if (listType == 0) {
						msgView.setText(R.string.label_no_favorite_busline);
					} else if (listType == 1) {
						msgView.setText(R.string.label_no_favorite_station);
					}
					view.setLayoutParams(params);
				} else {
					if (listType == 2) {
						view = inflater.inflate(
								R.layout.layout_favorite_transitlist_item, null);
					} else {
						view = inflater.inflate(
								R.layout.layout_favorite_list_item, null);
					}
					holder.title = (TextView) view.findViewById(R.id.text1);
					holder.subtitle = (TextView) view.findViewById(R.id.text2);
					holder.icon = (ImageView) view.findViewById(R.id.icon1);
				}

				// The holder is kept as the view's tag, so a recycled view skips the findViewById
				// lookups.
				view.setTag(holder);
			} else {
				holder = (FavoriteViewHolder) view.getTag();
			}
			if (!empty) {
				PlaceItem favorite = items.get(index);
				holder.title.setText(favorite.getName());
				if (listType == 2) {

					PoiInfo poi = (PoiInfo) favorite.getData();
					if (poi != null) {
						holder.subtitle.setText(poi.name);
					}

				} else {
					// The subtitle is hidden first and shown only when there is a category, so a
					// recycled view doesn't keep an older subtitle.
					holder.subtitle.setVisibility(View.GONE);
					if (!TextUtils.isEmpty(favorite.getCategory())) {
						holder.subtitle.setVisibility(View.VISIBLE);
						holder.subtitle.setText(favorite.getCategory());
					}
				}

				// The icon is reset to hidden, then shown with the selected or unselected image
				// only in edit mode.
				holder.icon.setVisibility(View.GONE);
				if (editing) {
					holder.icon.setVisibility(View.VISIBLE);
					if (favorite.isSelected()) {
						holder.icon.setImageResource(R.drawable.ic_selected);
					} else {
						holder.icon.setImageResource(R.drawable.ic_noselected);
					}
				}
			}
			// Each returned row view takes its position as its view id.
			view.setId(index);
			return view;
		}

		class FavoriteViewHolder {
			TextView title;
			TextView subtitle;
			ImageView icon;
		}
	}

	@Override
	public String getPageName() {
		return "收藏夹";
	}
}
