/*
 * Runs a map page where the user picks a start and an end station, searches for a transit route,
 * and sees a transit route or a bus line drawn on the map. The station fields and a search-history
 * suggestion list fill startPoi and endPoi. The search button either plans a route straight from
 * known coordinates (action 1) or runs a place search for the unresolved side (action 0).
 * onActionPerformed passes either result on to another page through host.showPage. When the host
 * calls showFragment for page 4, 5 or 8, the payload is drawn as a transit overlay with a summary
 * banner or as a bus-line overlay, while currentMode decides which banners show and whether
 * location fixes move the map.
 */
package com.dratetec.android.app.home;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.dratetec.android.R;
import com.dratetec.android.model2.AnimationPresets;
import com.dratetec.android.model2.BasePage;
import com.dratetec.android.model2.GroupList;
import com.dratetec.android.model2.ItemInfo;
import com.dratetec.android.model2.KeyValueStore;
import com.dratetec.android.model2.MapMarker;
import com.dratetec.android.model2.Options;
import com.dratetec.android.model2.PageCallbacks;
import com.dratetec.android.model2.RecordData;
import com.dratetec.android.model2.RouteSearcher;
import com.dratetec.android.provider.SearchHistoryDao;
import com.dratetec.android.tools.BusLineOverlay;
import com.dratetec.android.tools.TransitRouteOverlay;
import com.dratetec.android.tools.Utils;
import com.dratetec.android.widget.ItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图页面
 */

public class TransitMapPage extends BasePage implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Mode values compared with currentMode. In MODE_END (1), resetState clears the inputs and
     * getPageName returns the "going to" name; the other modes this page checks are the literals
     * 4, 5 and 8.
     */
    private static final int MODE_START = 0;
    private static final int MODE_END = 1;
    /**
     * Marker icons for step positions in onActionCancelled: the first for index 0, the second for
     * index 1, the third for every later index. They are created once per page instance and
     * recycled in onPause.
     */
    BitmapDescriptor firstBusIcon = BitmapDescriptorFactory.fromResource(R.drawable.first_bus);
    BitmapDescriptor secondBusIcon = BitmapDescriptorFactory.fromResource(R.drawable.second_bus);
    BitmapDescriptor thirdBusIcon = BitmapDescriptorFactory.fromResource(R.drawable.third_bus);
    private BaiduMap baiduMap;
    private RouteSearcher searcher;
    /**
     * Stays false until startAnimation first runs; until then showSuggest ignores both show and
     * hide requests.
     */
    private boolean suggestReady = false;
    /**
     * Id of the edit text the suggestion list was opened under. onItemClick uses it to pick which
     * field and PoiInfo a chosen entry fills, and 0 means no field.
     */
    private int anchorViewId;
    /**
     * Rows shown by SuggestAdapter; the adapter adds one extra trailing row, so list position
     * history.size() is the clear-history row.
     */
    private ArrayList<PoiInfo> history;
    /**
     * Last state given to updateState or restored by setDialogState.
     */
    int currentMode = MODE_END;
    /**
     * Set by the search button: 0 means the place search ran on the start text, 1 means it ran on
     * the end text because the start side was already known. onActionPerformed uses it to choose
     * which text names the known endpoint and forwards it as the page flags.
     */
    private int reversed = 0;
    EditText startEdit;
    private EditText endEdit;
    private TextView titleView;

    private View searchBanner, suggestContainer;
    ListView suggestList;
    private View transitBanner;
    private MapView mapView;
    /**
     * Endpoints resolved from history entries. StationTextWatcher nulls them when the user edits
     * the matching field, and the swap button exchanges them.
     */
    private PoiInfo startPoi = null;
    private PoiInfo endPoi = null;
    /**
     * Set by trySearchRoute: 0 means both endpoints came from history, 1 means the start came from
     * history and the end is the device location, 2 means the start is the device location and the
     * end came from history, and -1 means none. onActionPerformed rebuilds the endpoint pair from
     * it.
     */
    private int locationCase = -1;
    /**
     * True once a bus line has been drawn for page 8; isInteractive returns it and setCurrentPage
     * clears it.
     */
    private boolean hasBusLine = false;
    private View rootView;
    /**
     * Only the first location fix after this is set recenters and zooms the map, so later fixes do
     * not pull the view away.
     */
    boolean firstLocation = true;
    /**
     * Marks the station position sent with a bus-line result in showFragment.
     */
    BitmapDescriptor myStationIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_mystation);
    PageCallbacks host;
Context pageContext;

    public TransitMapPage(Context context, View view, PageCallbacks pageCallbacks) {
        super(context, view, pageCallbacks);
        // The page registers itself as the route searcher's listener, so search outcomes arrive in
        // onActionPerformed. The two station fields get different focus and touch listener
        // classes.
        pageContext = context;
        host = pageCallbacks;
        rootView = view;
        mapView = (MapView) view.findViewById(R.id.mapview);
        baiduMap = mapView.getMap();
        searcher = pageCallbacks.getRouteSearcher();
        searcher.setListener(this);

        searchBanner = view.findViewById(R.id.map_searchbanner);
        startEdit = (EditText) view.findViewById(R.id.et_start_station);
        endEdit = (EditText) view.findViewById(R.id.et_end_station);
        startEdit.setLongClickable(false);
        endEdit.setLongClickable(false);
        startEdit.setOnFocusChangeListener(new LocationFocusListener(this));
        endEdit.setOnFocusChangeListener(new EmptyFocusListener(this));
        startEdit.setOnTouchListener(new SearchTouchUpListener(this));
        endEdit.setOnTouchListener(new ToolbarTouchUpListener(this));
        // Each watcher keeps its own field, so onTextChanged can tell which resolved PoiInfo to
        // clear.
        startEdit.addTextChangedListener(new StationTextWatcher(startEdit));
        endEdit.addTextChangedListener(new StationTextWatcher(endEdit));
        view.findViewById(R.id.map_topbanner).setOnClickListener(this);

        View searchBtn = view.findViewById(R.id.btn_search_bus);
        View changeBtn = view.findViewById(R.id.btn_changed_station);
        searchBtn.setOnClickListener(this);
        changeBtn.setOnClickListener(this);

        suggestContainer = view.findViewById(R.id.station_suggest_container);
        suggestList = (ListView) suggestContainer.findViewById(R.id.suggest_list);
        suggestList.setOnItemClickListener(this);

        view.findViewById(R.id.btn_goBack).setOnClickListener(this);
        titleView = (TextView) view.findViewById(R.id.tv_title);

        transitBanner = view.findViewById(R.id.transit_bottom_banner);
        mapView.setOnTouchListener(new TouchDownListener(this));
    }

    /**
     * 显示自己的位置
     *
     * @param location
     */
    public void updateMyLocation(BDLocation location) {
        // The location layer and its configuration are set again on every fix. The heading is
        // fixed at 100 and is not taken from the location.
        baiduMap.setMyLocationEnabled(true);
        baiduMap.setMyLocationConfigeration(
                new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                .direction(100)
                .latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();
        // 设置定位数据
        baiduMap.setMyLocationData(locData);

        // Recenters on the fix at zoom 16 only once per firstLocation reset; later fixes only move
        // the location dot.
        if (firstLocation) {
            firstLocation = false;
            LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(ll).zoom(16.0f);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
    }


    /**
     * 是否显示搜索建议
     *
     * @param visible
     */
    void showSuggest(View anchor, boolean visible) {
        // Ignored until startAnimation has marked the page ready.
        if (!suggestReady) {
            return;
        }
        if (!visible) {
            // Clearing the anchor id means a late item click fills neither station field.
            anchorViewId = 0;

            suggestContainer.setVisibility(View.GONE);
            return;
        }

        // Loads history of type 4, the same type saveHistory writes. With no entries it returns
        // without touching the container, so a list that is already showing stays as it is.
        ArrayList<PoiInfo> list = SearchHistoryDao.loadPoiInfos(pageContext, 4);

        if (list == null || list.isEmpty()) {
            return;
        }
        history = list;
        anchorViewId = anchor.getId();

        Rect anchorRect = new Rect();
        anchor.getGlobalVisibleRect(anchorRect);

        Rect globalRect = new Rect();
        rootView.getGlobalVisibleRect(globalRect);

        if (suggestContainer.getVisibility() != View.VISIBLE) {
            suggestContainer.setVisibility(View.VISIBLE);
        }

        // Places the list right under the anchor. The left margin is the anchor's screen left plus
        // an extra offset, and the top margin is the anchor's bottom made relative to the root
        // view. Example: anchor top 300, height 48, root top 75 gives topMargin 273.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) suggestContainer.getLayoutParams();
        int leftMargin = anchorRect.left +
                pageContext.getResources().getDimensionPixelOffset(R.dimen.station_suggest_marginExtraLeft);
        int topMargin = anchorRect.top + anchorRect.height() - globalRect.top;
        // A new layout is requested only when a margin or the width actually changed, so repeated
        // calls with the same anchor cause no extra layout pass.
        if (params.leftMargin != leftMargin ||
                params.topMargin != topMargin ||
                params.width != anchorRect.width()) {
            params.leftMargin = leftMargin;
            params.topMargin = topMargin;
            params.width = anchorRect.width();

            suggestContainer.requestLayout();
        }

        // The refresh is posted instead of run inline, so it runs on a later pass of the current
        // thread's message loop, after this layout change.
        new Handler().post(new AdapterRefreshTask(this));
    }

    /**
     * Last route options shown for page 4 or 5. setDialogState redraws this route when mode 4 is
     * restored.
     */
    Options pendingResult;

    /**
     * Action 0 is the place search started by the search button, and action 1 is the route search
     * from trySearchRoute; result 0 means success. On failure, action 1 shows the no-route toast
     * and anything else shows the no-station toast.
     */
    @Override
    public void onActionPerformed(int actionID, int result, RecordData data) {
        // The loading prompt is hidden before any branch runs, including the failure toasts.
        host.hideLoading();
        if (result == 0) {
            if (actionID == 0) {

                String startText = startEdit.getText().toString();
                String endText = endEdit.getText().toString();
                PoiInfo poiInfo = new PoiInfo();
                // With reversed 0, the place search used the start text, so the end text is the
                // known endpoint. Its coordinates come from the device for the "my location" label
                // or from endPoi, and otherwise stay null.
                if (reversed == 0) {
                    poiInfo.name = endText;
                    if (endText.equals("我的位置")) {
                        BDLocation bdinfo = host.getLocation();
                        if (bdinfo != null) {
                            poiInfo.location = new LatLng(bdinfo.getLatitude(), bdinfo.getLongitude());
                        }
                    } else {
                        if (endPoi != null) {
                            poiInfo.location = endPoi.location;
                        }
                    }
                } else {
                    poiInfo.name = startText;
                    if (startText.equals("我的位置")) {
                        BDLocation bdinfo = host.getLocation();
                        if (bdinfo != null) {
                            poiInfo.location = new LatLng(bdinfo.getLatitude(), bdinfo.getLongitude());
                        }
                    } else {
                        if (startPoi != null) {
                            poiInfo.location = startPoi.location;
                        }
                    }
                }
                // Extras hold the known endpoint first and the search payload second, and the
                // flags carry reversed, before moving to page 3 with a right-to-left slide.
                ArrayList<Object> list = new ArrayList<Object>();
                list.add(poiInfo);
                list.add(data.getPayload());
                Options options = new Options(getCurrentPage());
                options.setExtras(list);
                options.setFlags(reversed);
                host.showPage(getCurrentPage(), 3, -1, options, -1, AnimationPresets.slideInFromRight, AnimationPresets.slideOutToLeft);
            } else if (actionID == 1) {
                // Even a successful route result goes nowhere without an active connection; the
                // no-station toast is reused for this case.
                if (!isNetworkAvailable()) {
                    host.showToast(R.string.toast_no_station);
                    return;
                }
                PoiInfo sPoi, ePoi;
                try {
                    // The "my location" side is a PoiInfo with only a name and no coordinates. A
                    // locationCase of -1, or any exception while building the pair, returns
                    // without navigating.
                    if (locationCase == 0) {
                        sPoi = startPoi;
                        ePoi = endPoi;

                    } else if (locationCase == 1) {
                        sPoi = startPoi;
                        ePoi = new PoiInfo();
                        ePoi.name = "我的位置";
                    } else if (locationCase == 2) {
                        ePoi = endPoi;
                        sPoi = new PoiInfo();
                        sPoi.name = "我的位置";
                    } else {
                        return;
                    }
                } catch (Exception e) {
                    return;
                }
                ArrayList<Object> list = new ArrayList<Object>();
                list.add(sPoi);
                list.add(ePoi);
                Options options = new Options(getCurrentPage());
                // The route payload travels as the options payload and the endpoint pair as
                // extras, toward page 4.
                options.withPayload(data.getPayload());
                options.setExtras(list);
                host.showPage(getCurrentPage(), 4, -1, options, -1, AnimationPresets.slideInFromRight, AnimationPresets.slideOutToLeft);

            }
        } else if (actionID == 1) {
            host.showToast(R.string.toast_no_transit_route);
        } else {
            host.showToast(R.string.toast_no_station);
        }
    }

    @Override
    public void showFragment(int page, Options options) {
        // Null options are ignored. Pages 4 and 5 draw a transit route with its banner, page 8
        // draws a bus line, and other pages do nothing.
        if (options == null)
            return;
        switch (page) {

            case 4:
            case 5:
                // Kept so a restored mode 4 can redraw the same route in setDialogState.
                pendingResult = options;
                String title = options.getText();
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                }
                TransitRouteLine tRoutes = (TransitRouteLine) options.getPayload();
                showTransitRoute(tRoutes, true);
                break;
            case 8:
                BusLineResult routes = (BusLineResult) options.getPayload();
                if (routes != null) {
                    hasBusLine = true;
                    baiduMap.clear();
                    BusLineOverlay overlay = new BusLineOverlay(baiduMap);
                    // The bus-line overlay receives marker clicks from the map after the map is
                    // cleared.
                    baiduMap.setOnMarkerClickListener(overlay);
                    overlay.setData(routes);
                    overlay.drawOverlays();
                    overlay.zoomToFit();
                    ArrayList<Object> extras = options.getExtras();
                    MapMarker marker = null;
                    if (extras != null && !extras.isEmpty()) {
                        marker = (MapMarker) extras.get(0);
                    }

                    if (marker != null) {
                        // MapMarker positions are integers scaled by 1E6, with y as latitude and x
                        // as longitude. Example: y 41800000 and x 123400000 give (41.8, 123.4).
                        LatLng p = new LatLng(marker.getPosition().y / 1E6, marker.getPosition().x / 1E6);
                        OverlayOptions markerOptions = new MarkerOptions()
                                .position(p)
                                .icon(myStationIcon)
                                .draggable(true);
                        baiduMap.addOverlay(markerOptions);
                    }
                }
                break;
            default:
                break;
        }
    }


    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) pageContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // True only when an active network exists and reports that it is connected.
        return networkInfo != null && networkInfo.isConnected();
    }


    private void showTransitRoute(TransitRouteLine tRoutes, boolean draw) {

        // Clears the map, draws the route and zooms to fit it. draw controls whether the bottom
        // summary banner is filled and shown.
        baiduMap.clear();
        TransitRouteOverlay transitOverlay = new TransitRouteOverlay(baiduMap);
        transitOverlay.setData(tRoutes);
        transitOverlay.drawOverlays();
        transitOverlay.zoomToFit();
        if (draw) {
            List<String> busName = new ArrayList<String>();
            int busStation = 0;
            int walkTime = 0;
            // Totals the steps. Walking steps add their duration to walkTime, and every other step
            // adds its vehicle's passed-station count to busStation.
            int allStep = tRoutes.getAllStep().size();
            for (int i = 0; i < allStep; i++) {
                TransitRouteLine.TransitStep st = tRoutes.getAllStep().get(i);
                // Only bus and subway steps add a line name. Walking steps add to walkTime, and
                // every other step adds its passed-station count.
                if (st.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE ||
                        st.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.SUBWAY) {
                    busName.add(st.getVehicleInfo().getTitle());
                }
                if (st.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING) {
                    walkTime += st.getDuration();
                } else {
                    busStation += st.getVehicleInfo().getPassStationNum();
                }
            }
            StringBuffer buffer = new StringBuffer();
            String buses = "";
            // Line names are joined: one name as is, several with arrows, for example A, B, C
            // becomes "A→B→C", and none gives an empty string.
            if (busName.size() == 1) {
                buses = busName.get(0);
            } else if (busName.size() != 0) {
                for (int i = 0; i < busName.size(); i++) {
                    buffer.append(busName.get(i));
                    if (i != busName.size() - 1) {
                        buffer.append("→");
                    }
                }
                buses = buffer.toString();
            }
            TextView bus_name = (TextView) transitBanner.findViewById(R.id.tv_transit_name);
            TextView transit_time = (TextView) transitBanner.findViewById(R.id.tv_bus_time);
            TextView bus_stations = (TextView) transitBanner.findViewById(R.id.tv_bus_station);
            //handle draw
            bus_name.setText(buses);
            // The total route duration is formatted by Utils and followed by the "minutes" suffix;
            // the station text reads "N stations in total".
            transit_time.setText(Utils.formatDuration(tRoutes.getDuration()) + "分钟");
            bus_stations.setText("共" + busStation + "站");
            transitBanner.setVisibility(View.VISIBLE);
            // A fresh click listener is set on the detail button each time a route is drawn with
            // its banner.
            transitBanner.findViewById(R.id.btn_transit_detail).setOnClickListener(new BottomActionClickListener(this));
        }


    }


    private void resetState() {
        // Always hides the suggestions; the endpoints, the anchor and both texts are cleared only
        // in MODE_END.
        suggestContainer.setVisibility(View.GONE);
        if (currentMode == MODE_END) {
            history = null;
            anchorViewId = 0;

            startPoi = null;
            endPoi = null;

            locationCase = -1;

            startEdit.setText("");
            endEdit.setText("");
        }
    }

    @Override
    public void updateState(int state, int oldState) {
        // The transit banner survives only into states 4 and 5, and resetState runs before the
        // base class handles the change.
        currentMode = state;

        if (currentMode != 4 &&
                currentMode != 5) {
            transitBanner.setVisibility(View.GONE);
        }
        resetState();


        super.updateState(state, oldState);
        BDLocation loc = host.getLocation();
        if (loc != null) {
        }

        // States 4, 5 and 8 are map-only, with no search banner, and only 8 gets the map title. In
        // any other state, the search banner comes back and the start field is prefilled with the
        // "my location" label when a fix exists. It is fully selected, so typing replaces it.
        if (state == 4 ||
                state == 5 ||
                state == 8) {
            searchBanner.setVisibility(View.GONE);
            if (currentMode == 8) {
                titleView.setText(R.string.title_map);
            }
        } else {
            searchBanner.setVisibility(View.VISIBLE);
            titleView.setText(R.string.title_goto);
            if (host.getLocation() != null) {
                startEdit.setText("我的位置");
                startEdit.selectAll();
            }
        }
    }

    @Override
    public void startAnimation(Animation animation, final int state) {
        // Animation start is the only point that enables suggestions; the animation and state
        // arguments are not used.
        if (!suggestReady) {
            suggestReady = true;
        }


    }

    @Override
    public void setMode(int mode) {
        // Modes 3 and 4 bring the search banner and its title back if the banner is hidden, and
        // mode 5 shows the transit banner, before the base class sets the mode.
        if (mode == 3 ||
                mode == 4) {
            if (searchBanner.getVisibility() != View.VISIBLE) {
                searchBanner.setVisibility(View.VISIBLE);
                titleView.setText(R.string.title_goto);
            }
        }
        if (mode == 5) {
            transitBanner.setVisibility(View.VISIBLE);
        }
        super.setMode(mode);
    }

    @Override
    public void setCurrentPage(int page) {
        // Switching pages clears the drawn overlays and the bus-line flag, hides the banner and
        // resets firstLocation, so the next fix recenters the map.
        hasBusLine = false;
        transitBanner.setVisibility(View.GONE);
        baiduMap.clear();
        firstLocation = true;
        super.setCurrentPage(page);
    }

    @Override
    public int getCurrentPage() {
        // Fixed id 2, used as the source page in every showPage and switchPage call here.
        return 2;
    }

    @Override
    public void refreshContent() {
        // Acts as going back: hides the suggestions and the keyboard, then switches pages with
        // left-to-right slides, passing currentMode.
        showSuggest(startEdit, false);
        host.hideSoftInput(startEdit);
        host.switchPage(getCurrentPage(), currentMode,
                AnimationPresets.slideInFromLeft,
                AnimationPresets.slideOutToRight);
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        // Every key event is treated as back and reported as handled.
        refreshContent();
        return true;
    }

    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void setStatus(int status) {
        // The map view is paused on any status change, before the base class handles it.
        mapView.onPause();
        super.setStatus(status);
    }

    @Override
    public void onRestore(Bundle savedState) {
        super.onRestore(savedState);
        mapView.onSaveInstanceState(savedState);
    }

    @Override
    public void onSave(Bundle savedState) {
        super.onSave(savedState);
    }


    @Override
    public void onPause() {
        // Disables the location layer and tears down the map view, the route searcher and all four
        // marker bitmaps before the base pause handling.
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        searcher.destroy();
        myStationIcon.recycle();
        firstBusIcon.recycle();
        secondBusIcon.recycle();
        thirdBusIcon.recycle();
        super.onPause();
    }

    @Override
    public void onLocationUpdate(BDLocation location) {

        // Null fixes are dropped. In states 4, 5 and 8 the location dot is not updated, so the map
        // stays on the drawn overlay.
        if (location == null) {
            return;
        }
        if (currentMode == 4 ||
                currentMode == 5 ||
                currentMode == 8) {
            return;
        }
        updateMyLocation(location);
    }

    @Override
    public boolean isInteractive() {
        return hasBusLine;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Tapping the top banner only hides the suggestion list.
            case R.id.map_topbanner:
                showSuggest(view, false);
                break;
            case R.id.btn_changed_station:
                // Records an analytics event for the endpoint swap.
                com.umeng.analytics.MobclickAgent.onEvent(pageContext,"map_event","起终点对换");
                String startText = startEdit.getText().toString();
                String endText = endEdit.getText().toString();
                // Each field is tagged "change" before its setText, so the watcher consumes the
                // tag and does not null the PoiInfo. The PoiInfos are then swapped to match, and
                // each cursor is placed at the end of its new text.
                startEdit.setTag("change");
                startEdit.setText(endText);
                endEdit.setTag("change");
                endEdit.setText(startText);
                startEdit.setSelection(endText.length());
                endEdit.setSelection(startText.length());
                PoiInfo ps = startPoi;
                startPoi = endPoi;
                endPoi = ps;
                break;
            case R.id.btn_search_bus:
                com.umeng.analytics.MobclickAgent.onEvent(pageContext,"map_event","搜索");
                // A direct route search is tried first. Only when it cannot start does the button
                // fall back to validation and a place search.
                if (trySearchRoute()) {
                    break;
                }
                String startInput = startEdit.getText().toString();
                String endInput = endEdit.getText().toString();
                String startHint = startEdit.getHint().toString();
                String endHint = endEdit.getHint().toString();
                // An empty field shows its own hint text as the toast.
                if (TextUtils.isEmpty(startInput)) {
                    host.showToast(startHint);

                } else if (TextUtils.isEmpty(endInput)) {
                    host.showToast(endHint);
                } else {
                    // The place search covers the unresolved side. Example: a start of "my
                    // location" with end text typed by hand gives reversed 1 and searches the end
                    // text. The city name is fixed.
                    reversed = 0;
                    String city = "沈阳";
                    String word = startInput;
                    if (startPoi != null || startInput.equals("我的位置")) {
                        reversed = 1;
                        word = endInput;
                    }
                    showSuggest(view, false);
                    host.hideSoftInput(startEdit);
                    host.showLoading(R.string.progress_searching);
                    searcher.searchPlace(0, city, word);
                }

                break;
            case R.id.btn_goBack:
                refreshContent();
                break;

            default:
                break;
        }
    }

    /**
     * 检查是否使用历史搜索结果来搜索路线
     *
     * @return
     */
    private boolean trySearchRoute() {
        // Builds plan nodes only when both sides have coordinates, from two history entries, or
        // one entry plus the device fix with the "my location" label on the other side. Both
        // entries take precedence over the label checks.
        Log.i("bbb", "checkUseHistory");
        PlanNode stNode = null, enNode = null;
        locationCase = -1;
        String startText = startEdit.getText().toString();
        String endText = endEdit.getText().toString();
        if (startPoi != null && endPoi != null) {
            PoiInfo sPoi = startPoi;
            PoiInfo ePoi = endPoi;
            if (sPoi.location != null && ePoi.location != null) {
                locationCase = 0;
                stNode = PlanNode.withLocation(new LatLng(sPoi.location.latitude, sPoi.location.longitude));
                enNode = PlanNode.withLocation(new LatLng(ePoi.location.latitude, ePoi.location.longitude));
            }
        } else if (startPoi != null && endText.equals("我的位置")) {
            PoiInfo sPoi = startPoi;
            BDLocation loc = host.getLocation();
            if (sPoi.location != null && loc != null) {
                locationCase = 1;
                stNode = PlanNode.withLocation(new LatLng(sPoi.location.latitude, sPoi.location.longitude));
                enNode = PlanNode.withLocation(new LatLng(loc.getLatitude(), loc.getLongitude()));
            }
        } else if (endPoi != null && startText.equals("我的位置")) {
            PoiInfo sPoi = endPoi;
            BDLocation loc = host.getLocation();
            if (sPoi.location != null && loc != null) {
                stNode = PlanNode.withLocation(new LatLng(loc.getLatitude(), loc.getLongitude()));
                enNode = PlanNode.withLocation(new LatLng(sPoi.location.latitude, sPoi.location.longitude));

                locationCase = 2;
            }
            locationCase = 2;
        }

        // On success it hides the suggestions and the keyboard, shows the loading prompt and
        // starts route search action 1 in the fixed city, then returns true.
        if (stNode != null && enNode != null) {
            showSuggest(startEdit, false);
            host.hideSoftInput(startEdit);
            host.showLoading(R.string.progress_searching);
            searcher.searchRoute(1, "沈阳", stNode, enNode);
            return true;
        }
        return false;
    }

    @Override
    public KeyValueStore getDialogState() {
        // Saves the mode together with the camera: the map center goes into an ItemInfo in slot 0,
        // with the zoom level stored in its rating field.
        KeyValueStore state = new KeyValueStore(currentMode, -1);
        LatLng center = baiduMap.getMapStatus().target;
        ItemInfo position = new ItemInfo(-1, center.latitude, center.longitude);
        position.setRating(baiduMap.getMapStatus().zoom);
        state.put(0, position);
        return state;
    }

    @Override
    public void setDialogState(KeyValueStore state) {
        if (state == null)
            return;
        // Expects slot 0 to hold the ItemInfo written by getDialogState, and moves the camera to
        // its center and zoom.
        currentMode = state.getFirst();
        ItemInfo position = (ItemInfo) state.get(0);
        LatLng target = new LatLng(position.getLatitude(), position.getLongitude());
        float zoomLevel = position.getRating();
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(target, zoomLevel);
        baiduMap.setMapStatus(msu);

        // Restoring mode 4 redraws the pending route without rebuilding the summary banner (draw
        // is false).
        if (currentMode == 4 &&
                pendingResult != null) {
            String title = pendingResult.getText();
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
            showTransitRoute((TransitRouteLine) pendingResult.getPayload(), false);
        }
    }

    @Override
    public void onPrepare() {

    }

    /**
     * Markers for the current step positions; they are removed and rebuilt on each
     * onActionCancelled.
     */
    List<Marker> stepMarkers = new ArrayList<Marker>();

    @Override
    public void onActionCancelled(int actionID, int result, RecordData data) {
        if (!(stepMarkers != null || stepMarkers.size() != 0)) {
            return;
        }
        // Old step markers are removed from the map before any new ones are added.
        int num = stepMarkers.size();
        for (int i = 0; i < num; i++) {
            stepMarkers.get(i).remove();
        }
        stepMarkers.clear();
        // Only a successful result that carries a GroupList adds markers. They are added from the
        // last item to the first, with index 0 getting the first icon, index 1 the second and the
        // rest the third.
        if (data != null && result == 0) {
            //draw all road
            GroupList list = (GroupList) data.getPayload();
            int len = list == null ? 0 : list.size();

            if (list != null && len > 0) {
                Marker marker = null;
                for (int i = len - 1; i >= 0; i--) {
                    Point p = list.getItem(i).getPosition();

                    // The same 1E6 integer scaling as bus-line markers: y is latitude and x is
                    // longitude.
                    LatLng point = new LatLng(p.y / 1E6, p.x / 1E6);
                    //构建MarkerOption，用于在地图上添加Marker
                    if (i == 0) {
                        OverlayOptions options = new MarkerOptions()
                                .position(point)
                                .icon(firstBusIcon)
                                .draggable(true);
                        //在地图上添加Marker，并显示
                        marker = (Marker) baiduMap.addOverlay(options);
                    } else if (i == 1) {
                        OverlayOptions options = new MarkerOptions()
                                .position(point)
                                .icon(secondBusIcon)
                                .draggable(true);
                        //在地图上添加Marker，并显示
                        marker = (Marker) baiduMap.addOverlay(options);
                    } else {
                        OverlayOptions options = new MarkerOptions()
                                .position(point)
                                .icon(thirdBusIcon)
                                .draggable(true);
                        //在地图上添加Marker，并显示
                        marker = (Marker) baiduMap.addOverlay(options);
                    }
                    stepMarkers.add(marker);
                }
            }
        }
    }

    /**
     * Any edit that is not tagged "change" clears the field's resolved PoiInfo, so edited text is
     * searched again. Each tag is used up by one change.
     */
    private class StationTextWatcher implements TextWatcher {
        private View view;

        public StationTextWatcher(View view) {
            super();
            this.view = view;
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            if (view.getId() == R.id.et_start_station) {
                if (startEdit.getTag() == null) {
                    startPoi = null;
                } else {
                    startEdit.setTag(null);
                }

            } else if (view.getId() == R.id.et_end_station) {
                if (endEdit.getTag() == null) {
                    endPoi = null;
                } else {
                    endEdit.setTag(null);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The extra trailing row asks to clear the history; other rows fill the field the list was
        // opened for.
        if (position == history.size()) {
            confirmClearHistory();
        } else {
            // Records an analytics event for choosing a history entry.
            com.umeng.analytics.MobclickAgent.onEvent(pageContext,"map_event","选择历史记录");
            PoiInfo data = history.get(position);
            if (anchorViewId == R.id.et_start_station) {
                startEdit.setText(data.name);
                // The PoiInfo is set after setText, because the text watcher nulls it during that
                // change.
                startPoi = data;
                startEdit.setSelection(data.name.length());
            } else if (anchorViewId == R.id.et_end_station) {
                endEdit.setText(data.name);
                endPoi = data;
                endEdit.setSelection(data.name.length());
            }
            // Hides the list, then saves the chosen entry again through saveHistory.
            showSuggest(view, false);
            saveHistory(data);
        }
    }

    /**
     * 确认清除历史记录
     */
    private void confirmClearHistory() {
        // Records an analytics event, then opens a cancel/confirm dialog whose outcome goes to
        // ConfirmCallback.
        com.umeng.analytics.MobclickAgent.onEvent(pageContext,"map_event","清除历史记录");
        host.openDialog(R.style.v4_dialog, R.layout.v4_dialog, null,
                pageContext.getResources().getString(R.string.label_delhistory_alarm),
                pageContext.getResources().getString(R.string.btn_cancel),
                pageContext.getResources().getString(R.string.btn_ok),
                new ConfirmCallback(this));
    }

    /**
     * 保存历史记录，坐标以 "地址@纬度@经度" 形式附加
     */
    private void saveHistory(PoiInfo data) {
        double longitude = 0.0;
        if (data == null) {
            return;
        }
        double latitude;
        if (data.location != null) {
            latitude = data.location.latitude;
            longitude = data.location.longitude;
        } else {
            latitude = 0.0;
        }
        StringBuffer record = new StringBuffer(Utils.nullToEmpty(data.address))
                .append("@" + latitude + "@" + longitude);
        SearchHistoryDao.saveKeepLatest9(pageContext, 4, data.uid, data.name, record.toString());
    }

    /**
     * Rows come from the page's history field, plus one clear-history row.
     */
    class SuggestAdapter extends ItemAdapter {

        private LayoutInflater inflater = null;

        public SuggestAdapter(Context context) {
            super();

            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            int count = 0;
            if (history != null) {
                // The count is 0 when history is null, and otherwise one more than its size.
                count = history.size() + 1;
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Items and ids are just positions; rows read their data straight from history.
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

            SuggestViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new SuggestViewHolder();
                convertView = inflater.inflate(R.layout.layout_suggest_list_item, null);
                viewHolder.titleText = (TextView) convertView.findViewById(R.id.text1);
                viewHolder.addressText = (TextView) convertView.findViewById(R.id.text2);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (SuggestViewHolder) convertView.getTag();
            }

            // Gravity and title visibility are reset on every bind, because a recycled
            // clear-history row has changed both. The view id is set to the position.
            convertView.setId(position);
            viewHolder.addressText.setGravity(Gravity.CENTER_VERTICAL);
            viewHolder.titleText.setVisibility(View.VISIBLE);
            // Every row except the last shows a history name and address; the last one becomes the
            // centered clear-history label with no title.
            if (position != getCount() - 1) {
                PoiInfo data = history.get(position);
                String title = data.name;
                viewHolder.titleText.setText(title);


                viewHolder.addressText.setText(Utils.nullToEmpty(data.address));
            } else {
                viewHolder.addressText.setGravity(Gravity.CENTER);
                viewHolder.addressText.setText("清除历史记录");
                viewHolder.titleText.setVisibility(View.GONE);
            }

            return convertView;
        }


        class SuggestViewHolder {
            TextView titleText;
            TextView addressText;
        }
    }//end SuggestAdapter

    @Override
    public String getPageName() {
        // Only MODE_END reports the "going to" name; every other mode reports the map-browsing
        // name.
        return currentMode == MODE_END ? "我要去" : "地图浏览";
    }


}
