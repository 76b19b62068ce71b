/*
 * Shows the bus lines that pass a chosen stop, keeps their arrival status current, and opens a
 * line's detail when tapped. showFragment receives the stop and an initial line list. The first
 * startAnimation builds the adapter, reads the stop's favorite state and starts polling:
 * RefreshHandler queries the provider after 20 seconds, and onActionPerformed swaps in the new
 * entries and schedules the next round. autoRefresh gates the cycle; stopRefresh clears it, and
 * refreshData restarts it with an immediate query. Tapping a running line starts a bus-line
 * search, and the search listener passes stop, result and distance on to page 8.
 */
package com.dratetec.android.app.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.busline.BusLineSearch;
import com.baidu.mapapi.search.busline.BusLineSearchOption;
import com.baidu.mapapi.search.busline.OnGetBusLineSearchResultListener;
import com.baidu.mapapi.search.core.PoiInfo;
import com.dratetec.android.R;
import com.dratetec.android.model2.AnimationPresets;
import com.dratetec.android.model2.BasePage;
import com.dratetec.android.model2.LocationInfo;
import com.dratetec.android.model2.Options;
import com.dratetec.android.model2.PageCallbacks;
import com.dratetec.android.model2.PanelController;
import com.dratetec.android.model2.RecordData;
import com.dratetec.android.provider.SearchHistoryDao;
import com.dratetec.android.provider.StationProvider;
import com.dratetec.android.tools.Utils;
import com.dratetec.android.widget.ItemAdapter;
import com.dratetec.android.widget.MListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class BusLinePage extends BasePage implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Set from the options payload in showFragment. Its uid keys both the refresh queries and the
	 * favorite record.
	 */
	PoiInfo stop;
	private Context context;
	private MListView listView;
	private TextView titleView;
	/**
	 * Current line entries. Each refresh replaces the whole list, and the search-result listener
	 * indexes it with selectedIndex.
	 */
	private ArrayList<Object> lines;
	private PageCallbacks pageHost;
	/**
	 * Position tapped last. BusLineResultListener reads it when the search returns, so it is
	 * checked against the list size there.
	 */
	private int selectedIndex;
	/**
	 * Page to return to. When it is 10 and the stop is not a favorite, refreshContent takes the
	 * navigateTo path.
	 */
	private int mode = 6;
	private boolean isFavorite = false;
	private ImageView favoriteButton;
    private BusLineSearch searcher = null;
    private boolean loaded = false;
    /**
     * Gate for the 20-second polling cycle. RefreshHandler reads it too, hence its package access.
     */
    boolean autoRefresh = true;
    private Handler refreshHandler = new RefreshHandler(this);
    /**
     * Action code passed to the provider and matched in onActionPerformed; RefreshHandler passes
     * the literal 1 for the same request.
     */
    private static final int REQUEST_BUS_LINES = 1;
    StationProvider busLineProvider;
    
	public BusLinePage(Context context, View rootView,PageCallbacks pageHost) {
		super(context, rootView,pageHost);
		this.context = context;
		this.pageHost = pageHost;
		busLineProvider = new StationProvider(this.context);
		// The page registers itself as the provider's listener.
		busLineProvider.setListener(this);
		listView = (MListView) rootView.findViewById(R.id.bus_list);
		listView.setOnItemClickListener(this);
		View titleBar = pageHost.findTitleView(getCurrentPage());		
		titleBar.findViewById(R.id.btn_goBack).setOnClickListener(this);
		titleView = (TextView) titleBar.findViewById(R.id.tv_title);
		favoriteButton = (ImageView)titleBar.findViewById(R.id.btn_favorite);
		favoriteButton.setOnClickListener(this);
		searcher = BusLineSearch.newInstance();
		searcher.setOnGetBusLineSearchResultListener(new BusLineResultListener());
	}

	@Override
	public void showFragment(int mode, Options options) {
		super.showFragment(mode, options);
		if (options != null) {
			// The payload is cast to PoiInfo and the extras become the line list. With null
			// options, the previous stop and lines are kept.
			stop = (PoiInfo) options.getPayload();
			titleView.setText(stop.name);
			lines = options.getExtras();
		}
	}

	@Override
	public void updateState(int mode, int contentStatusText) {
		this.mode = mode;
		// Resets the favorite icon to off; startAnimation turns it on again if the stop is saved.
		this.favoriteButton.setImageResource(R.drawable.btn_favorite);
		super.updateState(mode, contentStatusText);
	}

	@Override
	public void startAnimation(Animation animation, int from) {
		// loaded makes this block run once per page instance, so later animations neither rebuild
		// the adapter nor restart polling.
		if (!this.loaded) {
			this.loaded = true;
			// At this point the adapter holds the same list object as lines.
			this.listView.setAdapter(new BusLineAdapter(this.context, this.lines));
			if(stop!=null){
				// Favorites are stored under type 0, keyed by the stop uid.
				this.isFavorite = SearchHistoryDao.existsUid(this.context, 0, stop.uid);
				if(this.isFavorite)
					this.favoriteButton.setImageResource(R.drawable.btn_favorite_yes);
			}
			scheduleRefresh();
		}
	}

	private void stopRefresh() {
		// Clearing the flag also stops RefreshHandler and onActionPerformed from rescheduling, and
		// removeMessages drops a refresh that is already queued.
		autoRefresh = false;
		refreshHandler.removeMessages(0);
	}
	private void scheduleRefresh() {
		if (autoRefresh) {
			// Posts message 0 after 20000 ms. RefreshHandler ignores the message content and only
			// checks autoRefresh.
			refreshHandler.sendEmptyMessageDelayed(0, 20 * 1000);
		}
	}

	@Override
	public void setStatus(int status) {
		super.setStatus(status);
		PanelController top = pageHost.getTopPage();
		// Polling stops only if this page is currently the top page.
		if (top != null && top.getListener().getCurrentPage() == getCurrentPage()) {
			stopRefresh();
		}
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		PanelController top = pageHost.getTopPage();
		// Only the top page reacts to a refresh request.
		if (top != null && top.getListener().getCurrentPage() == getCurrentPage()) {
			refreshData();
		}
	}

	@Override
	public void setMode(int mode) {
		super.setMode(mode);
		refreshData();
	}

	private void refreshData() {
		// Restarts only when polling was stopped, so repeated calls while it is running don't
		// stack extra queries or loading dialogs.
		if (!autoRefresh) {
			pageHost.showLoading(R.string.progress_loading);
			autoRefresh = true;
			busLineProvider.searchStationPasses(REQUEST_BUS_LINES,stop.uid);
		}
	}

	@Override
	public void setCurrentPage(int currentPage) {
		stopRefresh();
		super.setCurrentPage(currentPage);
	}

	@Override
	public int getCurrentPage() {
		return 7;
	}

	@Override
	public void refreshContent() {
		// Mode 10 with a stop that is not a favorite navigates to that page with fresh options
		// instead of switching back.
		if(mode==10&&!isFavorite){
			Options ops = new Options(getCurrentPage());
			pageHost.navigateTo(mode,ops,AnimationPresets.slideInFromLeft,AnimationPresets.slideOutToRight);
		}else
			pageHost.switchPage(getCurrentPage(),mode,AnimationPresets.slideInFromLeft,AnimationPresets.slideOutToRight);
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		this.refreshContent();
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_goBack:
			this.refreshContent();
			break;
		case R.id.btn_favorite:
			// Unfavoriting deletes the record by uid. Favoriting is skipped when no stop has been
			// set.
			if(isFavorite){
				MobclickAgent.onEvent(context, "buslist_event", "取消收藏");
				isFavorite = false;
				SearchHistoryDao.deleteByUid(this.context,0,stop.uid);
				this.favoriteButton.setImageResource(R.drawable.btn_favorite);
				pageHost.showToast(R.string.toast_secc_delete_station);
			}else{
				MobclickAgent.onEvent(context, "buslist_event", "点击收藏");
				if(stop!=null){
					isFavorite = true;
					SearchHistoryDao.saveRecord(this.context,0,stop.uid,stop.name,stop.address);
					this.favoriteButton.setImageResource(R.drawable.btn_favorite_yes);
					pageHost.showToast(R.string.toast_secc_favorite_station);
				}
			}
			break;
		}

	}
	private class BusLineResultListener implements OnGetBusLineSearchResultListener {

        @Override
        public void onGetBusLineResult(BusLineResult result) {
			pageHost.hideLoading();
            // A result with no line name means nothing was found, so a toast is shown and no page
            // opens.
            if (result.getBusLineName() == null) {
                pageHost.showToast("没有搜索到相关信息！");
                return;
            }
            // Guards against a refresh having shortened the list between the tap and the search
            // result.
            if (lines == null || selectedIndex >= lines.size() ) {
				return;
			}
            LocationInfo bus = (LocationInfo)lines.get(selectedIndex);
            // The line's summary becomes the distance extra, or an empty string when it is absent.
            String distance = "";
            if (bus.getSummary() != null) {
				distance = bus.getSummary();
			}
            
            // Extras are packed in the order stop, search result, distance, and the line detail
            // goes in as text.
            ArrayList<Object> extras = new ArrayList<Object>();
			extras.add(stop);
			extras.add(result);
			extras.add(distance);
			Options opt = new Options(getCurrentPage());
			opt.setExtras(extras);
			opt.setText(bus.getDetail());
			pageHost.showPage(getCurrentPage(), 
					8, -1, opt,
					-1, AnimationPresets.slideInFromRight,
					AnimationPresets.slideOutToLeft);
        }

    }
	private class BusLineAdapter extends ItemAdapter {
		private LayoutInflater inflater;
		private ArrayList<Object> lines;

		public BusLineAdapter(Context context, ArrayList<Object> lines) {
			inflater = LayoutInflater.from(context);
			this.lines = lines;
		}

		public void setLines(ArrayList<Object> lines) {
			// Copies the entries into the adapter's own list, creating that list first if the
			// adapter started with none.
			if (this.lines == null) {
				this.lines = new ArrayList<Object>();
			}
			this.lines.clear();
			this.lines.addAll(lines);
		}

		@Override
		public int getCount() {
			return lines != null ? lines.size() : 0;
		}

		@Override
		public Object getItem(int index) {
			return lines.get(index);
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

		class BusLineViewHolder {
			TextView titleText;
			TextView statusText;
			TextView distanceText;
			TextView timeText;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BusLineViewHolder holder;
			// Rows are recycled through the tag holder. All three status texts are set below on
			// every call, so a reused row never keeps stale values.
			if (convertView == null) {
				holder = new BusLineViewHolder();
				convertView = inflater.inflate(R.layout.layout_bus_list_item, null);
				holder.titleText = (TextView) convertView.findViewById(R.id.text1);
				holder.statusText = (TextView) convertView.findViewById(R.id.text2);
				holder.distanceText = (TextView) convertView.findViewById(R.id.text3);
				holder.timeText = (TextView) convertView.findViewById(R.id.text4);
				convertView.setTag(holder);

			} else {
				holder = (BusLineViewHolder) convertView.getTag();
			}
			LocationInfo location = (LocationInfo) lines.get(position);
			holder.titleText.setText(location.getTag());
			
			int distance = location.getDistance();
			int limit = location.getTotal();
			int time = location.getCount();
			// A nonzero stop count takes priority. Otherwise the postcode text is shown with its
			// two status words in red, or a placeholder when it is empty.
			if(distance!=0)
				holder.statusText.setText(Html.fromHtml("<font color=#ff0000>"+distance+"</font>站后到达"));
			else{
				String stationText = location.getPostcode();
				if(!TextUtils.isEmpty(stationText)){
					stationText = stationText.replaceAll("已收车", "<font color=#ff0000>"+"已收车"+"</font>");
					stationText = stationText.replaceAll("待发车", "<font color=#ff0000>"+"待发车"+"</font>");
				}else{
					stationText = "暂无";
				}
				holder.statusText.setText(Html.fromHtml(stationText));
			}
			// A nonzero total is formatted by Utils.formatDistance in red. Otherwise the street
			// text is used in the same way.
			if(limit!=0)
				holder.distanceText.setText(Html.fromHtml("距"+Utils.formatDistance(limit, "#ff0000")));
			else{
				String stationText = location.getStreet();
				if(!TextUtils.isEmpty(stationText)){
					// replaceAll takes a regular expression, so the question mark is escaped to
					// match it literally.
					stationText = stationText.replaceAll("\\?", "<font color=#ff0000>"+"?"+"</font>");
					stationText = stationText.replaceAll("停止运行", "<font color=#ff0000>"+"停止运行"+"</font>");
				}else{
					stationText = "暂无";
				}	
				holder.distanceText.setText(Html.fromHtml(stationText));
			}
			// A nonzero count shows an approximate arrival time in minutes. Otherwise the region
			// text is used with the same fallback.
			if(time!=0)
				holder.timeText.setText(Html.fromHtml("约<font color=#ff0000>"+time+"</font>分钟到达"));
			else{
				String stationText = location.getRegion();
				if(!TextUtils.isEmpty(stationText)){
					stationText = stationText.replaceAll("\\?", "<font color=#ff0000>"+"?"+"</font>");
					stationText = stationText.replaceAll("明天再看", "<font color=#ff0000>"+"明天再看"+"</font>");
				}else{
					stationText = "暂无";
				}
				holder.timeText.setText(Html.fromHtml(stationText));
			}
			convertView.setId(position);
			return convertView;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions beyond the list are ignored.
		if(lines!=null&&position<lines.size()){
			this.selectedIndex = position;
			LocationInfo bus = (LocationInfo)lines.get(position);
			// A line whose postcode equals the out-of-service status gets a centered long toast
			// instead of a search.
			if (bus.getPostcode().equals("已收车")) {
				Toast customBroad = Toast.makeText(context.getApplicationContext(), "该线路已收车，请明天再看", Toast.LENGTH_LONG);
				customBroad.setGravity(Gravity.CENTER, 0, 0);
				customBroad.show();
			} else {
				pageHost.showLoading(R.string.progress_searching);
				// Searches by the line uid stored in detail, within a fixed city. The result
				// arrives in BusLineResultListener.
				searcher.searchBusLine((new BusLineSearchOption().city("沈阳").uid(bus.getDetail())));
			}
		}
	}
	@Override
	public void onActionPerformed(int action, int code, RecordData result) {
		pageHost.hideLoading();
		// Once polling is off, results are dropped and no further refresh is scheduled.
		if (autoRefresh) {
			if(result!=null&&code==0){
				if(action==REQUEST_BUS_LINES){
					// Any failure while swapping in the new list is swallowed, so the next refresh
					// is still scheduled.
					try{
						lines = result.getEntries();
						BusLineAdapter adapter = (BusLineAdapter)listView.getAdapter();
						adapter.setLines(lines);
						adapter.notifyDataSetChanged();
					}catch(Exception e){};
				}
			}
			scheduleRefresh();
		}
	}

	@Override
	public void onPause() {
    	// Releases the bus-line searcher before the base pause handling runs.
    	searcher.destroy();
		super.onPause();
	}
	@Override
	public String getPageName() {
		return "途径公交列表";
	}
}
