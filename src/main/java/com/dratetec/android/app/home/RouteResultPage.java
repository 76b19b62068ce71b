/*
 * Lets the user pick a station from a list handed in by the calling page, then uses the host's
 * shared RouteSearcher either to look up the other endpoint by name or to plan a transit route,
 * and opens the next page with the answer. showFragment must run first, because it stores the
 * other endpoint, the candidate stations and the endpoint flag that updateState, onItemClick and
 * onActionPerformed all read. A tap stores the row index, records the station in search history
 * and sends one of two requests whose codes come back as the action in onActionPerformed. The back
 * button and any key return to the page recorded by updateState.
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
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.dratetec.android.R;
import com.dratetec.android.model2.AnimationPresets;
import com.dratetec.android.model2.BasePage;
import com.dratetec.android.model2.Options;
import com.dratetec.android.model2.PageCallbacks;
import com.dratetec.android.model2.PlaceList;
import com.dratetec.android.model2.RecordData;
import com.dratetec.android.model2.RouteSearcher;
import com.dratetec.android.provider.SearchHistoryDao;
import com.dratetec.android.tools.Utils;
import com.dratetec.android.widget.ItemAdapter;
import com.dratetec.android.widget.MListView;

import java.util.ArrayList;

public class RouteResultPage extends BasePage implements OnClickListener,
        OnItemClickListener {

    private Context context;
    /**
     * Taken from the host and given this page as listener in the constructor, so its answers
     * arrive in onActionPerformed; onPause releases it.
     */
    private RouteSearcher routeSearcher;
    private MListView stationListView;
    private PageCallbacks pageHost;
    private TextView titleView;

    /**
     * Request codes passed to the searcher and echoed back as the action argument of
     * onActionPerformed.
     */
    private static final int REQUEST_START_POINT = 0;
    private static final int REQUEST_ROUTE_PLAN = 1;

    /**
     * Candidate stations from index 1 of the showFragment extras; list positions index straight
     * into it.
     */
    private PlaceList stationResults;

    /**
     * Back target for refreshContent; stays 2 until updateState supplies the calling page.
     */
    private int returnPageId = 2;
    /**
     * Row tapped last, kept because the asynchronous result reads the same station again.
     */
    private int selectedIndex;
    /**
     * Options flags: 1 means the list holds end stations and selectedPoi is the start; any other
     * value makes the listed station the start.
     */
    private int endpointType;
    /**
     * The fixed other endpoint, from index 0 of the showFragment extras.
     */
    private PoiInfo selectedPoi;

    private boolean animationShown = false;

    public RouteResultPage(Context ctx, View root_view, PageCallbacks host) {
        super(ctx, root_view, host);

        this.context = ctx;
        this.pageHost = host;
        this.routeSearcher = this.pageHost.getRouteSearcher();
        this.routeSearcher.setListener(this);
        this.stationListView = (MListView) root_view
                .findViewById(R.id.station_list);
        this.stationListView.setOnItemClickListener(this);

        // The title bar is looked up through the host by this page's id, 3.
        View parentView = this.pageHost.findTitleView(this.getCurrentPage());
        parentView.findViewById(R.id.btn_goBack).setOnClickListener(this);

        this.titleView = (TextView) parentView.findViewById(R.id.tv_title);
    }

    @Override
    public void onActionPerformed(int action, int status, RecordData result) {
        // Hidden first so the prompt shown in onItemClick goes away on every outcome, success or
        // not.
        this.pageHost.hideLoading();
        if (status == 0) {
            switch (action) {
            case REQUEST_START_POINT: {
                PoiInfo item = this.stationResults.getPoi(this.selectedIndex);
                ArrayList<Object> extras = new ArrayList<Object>();
                extras.add(item);
                extras.add(result.getPayload());
                // Extras are [tapped station, lookup payload] with flag 1, and the target id 3
                // equals getCurrentPage(); this matches what showFragment reads, so the chosen
                // station becomes the fixed start and the looked-up places become the new list.
                Options options = new Options(this.getCurrentPage());
                options.setExtras(extras);
                options.setFlags(1);
                this.pageHost.showPage(this.getCurrentPage(),
                        3, -1, options, -1,
                        AnimationPresets.slideInFromRight,
                        AnimationPresets.slideOutToLeft);
            }
                break;
            case REQUEST_ROUTE_PLAN: {
                // With endpointType 1, selectedPoi is the start and the station the end; type 0
                // swaps them, mirroring the point order used in onItemClick.
                PoiInfo startPoint = this.selectedPoi;
                PoiInfo endPoint = this.stationResults
                        .getPoi(this.selectedIndex);
                if (this.endpointType == 0) {
                    startPoint = this.stationResults.getPoi(this.selectedIndex);
                    endPoint = this.selectedPoi;
                }
                ArrayList<Object> extras = new ArrayList<Object>();
                extras.add(startPoint);
                extras.add(endPoint);

                Options options = new Options(this.getCurrentPage());
                // The transit result travels as the payload, with the two endpoints beside it as
                // extras.
                options.withPayload(result.getPayload());
                options.setExtras(extras);
                TransitRouteResult routeResult = (TransitRouteResult) result.getPayload();

                // With no route lines, only a toast is shown and the user stays on this list.
                if (routeResult.getRouteLines() == null) {
                    Toast.makeText(context, "没有搜索到相关信息", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    this.pageHost.showPage(this.getCurrentPage(),
                            4, -1, options, -1,
                            AnimationPresets.slideInFromRight,
                            AnimationPresets.slideOutToLeft);
                }
            }
                break;
            default:
                break;

            }
        } else {
            switch (action) {
            case REQUEST_START_POINT:
                // A failed endpoint lookup has its own toast; other failures show result.getUrl()
                // as message text when it is not empty.
                this.pageHost.showToast(R.string.toast_no_end_station);
                break;
            default:
                if (!TextUtils.isEmpty(result.getUrl())) {
                    this.pageHost.showToast(result.getUrl());
                }
                break;
            }
        }

    }

    @Override
    public void showFragment(int fragment_id, Options options) {
        super.showFragment(fragment_id, options);
        // Null options keep the previous endpoint, list and flag; otherwise index 0 must be a
        // PoiInfo and index 1 a PlaceList, or the casts throw.
        if (options != null) {
            ArrayList<Object> extras = options.getExtras();
            this.selectedPoi = (PoiInfo) extras.get(0);
            this.stationResults = (PlaceList) extras.get(1);
            this.endpointType = options.getFlags();
            if (this.endpointType == 1) {
                this.titleView.setText(R.string.label_select_end_station);
            } else {
                this.titleView.setText(R.string.label_select_start_station);
            }
        }
    }

    @Override
    public void setMode(int mode) {
        super.setMode(mode);
        // Re-applies the title from the stored flag, so a mode change keeps the start/end wording.
        if (this.endpointType == 1) {
            this.titleView.setText(R.string.label_select_end_station);
        } else {
            this.titleView.setText(R.string.label_select_start_station);
        }
    }

    @Override
    public void onPause() {
        this.routeSearcher.release();
        super.onPause();
    }

    public void updateState(int fragment_id, int state) {
        // Records the caller as back target and rebuilds the adapter from stationResults every
        // time; a null list yields an empty adapter.
        this.returnPageId = fragment_id;
        super.updateState(fragment_id, state);
        stationListView.setAdapter(new StationAdapter(this.context,
                this.stationResults));
    }

    public void startAnimation(Animation animation, int orientation) {
        if (!this.animationShown) {
            this.animationShown = true;
        }
    }

    @Override
    public int getCurrentPage() {
        // Used as the sender id for showPage and switchPage, for the title lookup, and as the
        // target when the page reopens itself.
        return 3;
    }

    @Override
    public String getPageName() {
        return "搜索结果";
    }

    @Override
    public void refreshContent() {
        // Serves as back navigation, sliding the previous page in from the left.
        this.pageHost.switchPage(this.getCurrentPage(), this.returnPageId,
                AnimationPresets.slideInFromLeft,
                AnimationPresets.slideOutToRight);
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        this.refreshContent();
        // Any key goes back and is reported as handled.
        return true;
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_goBack:
            this.refreshContent();
            break;
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        this.selectedIndex = position;
        LatLng selectedPoiPoint = this.selectedPoi.location;
        PoiInfo stationPoi = this.stationResults.getPoi(this.selectedIndex);
        // History is written before any request, so a station is recorded even when the search
        // later fails.
        this.saveHistory(stationPoi);
        // A null location or a zero latitude or longitude counts as unknown, e.g. (41.8, 0); the
        // other endpoint is then searched by name in the fixed city, and routing waits until that
        // result reopens the page.
        if (selectedPoiPoint == null || selectedPoiPoint.latitude == 0 || selectedPoiPoint.longitude == 0) {
        	this.pageHost.showLoading(R.string.progress_searching);
        	this.routeSearcher.searchPlace(REQUEST_START_POINT, "沈阳", this.selectedPoi.name);
        	return;
        }
        LatLng points[] = null;
        // The other end is selectedPoi. Mode 0 puts the station first.
        if (this.endpointType == 0) {
            points = new LatLng[2];
            // The station's location must be non-null here; its coordinates are copied into a new
            // LatLng.
            points[0] = new LatLng(stationPoi.location.latitude,
                    stationPoi.location.longitude);
            points[1] = selectedPoiPoint;
        } else {
            points = new LatLng[2];
            points[0] = selectedPoiPoint;
            points[1] = new LatLng(stationPoi.location.latitude,
                    stationPoi.location.longitude);
        }

        this.pageHost.showLoading(R.string.progress_searching);
        PlanNode start = PlanNode.withLocation(points[0]);
        PlanNode end = PlanNode.withLocation(points[1]);
        // Both endpoints go to the searcher as location nodes in the fixed city; the answer
        // returns as REQUEST_ROUTE_PLAN.
        this.routeSearcher.searchRoute(REQUEST_ROUTE_PLAN, "沈阳", start, end);
    }

    private void saveHistory(PoiInfo item) {
        if (item != null) {
            double lat = 0, lng = 0;
            if (item.location != null) {
                lat = item.location.latitude;
                lng = item.location.longitude;
            }
            StringBuffer desc = new StringBuffer(Utils.nullToEmpty(item.address)).append("@" + lat + "@" + lng);
            SearchHistoryDao.saveKeepLatest9(this.context, 4,
                    item.uid, item.name, desc.toString());
        }
    }

    /**
     * Rows map one-to-one onto stationResults; getItem and getItemId return the position, so
     * clicks are resolved by index into the PlaceList.
     */
    private class StationAdapter extends ItemAdapter {
        private LayoutInflater inflater;
        private PlaceList routeStations;

        public StationAdapter(Context context, PlaceList routeStations) {
            this.inflater = LayoutInflater.from(context);
            this.routeStations = routeStations;
        }

        @Override
        public int getCount() {
            // A null list shows as zero rows rather than failing.
            if (routeStations != null) {
                return routeStations.getPoiCount();
            }
            return 0;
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
            // Inflates and caches the two text views once per row view, reusing them through the
            // tag when a view is recycled.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = this.inflater.inflate(
                        R.layout.layout_station_list_item, null);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.text1);
                holder.addressView = (TextView) convertView
                        .findViewById(R.id.text2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The row view's id is set to its position.
            convertView.setId(position);

            PoiInfo info = this.routeStations.getPoi(position);
            String name = info.name;
            // type 1: bus station, type 3: subway station
            if (info.type.getInt() == 1) {
                // Other types show the bare name.
                name += "(公交站)";
            } else if (info.type.getInt() == 3) {
                name += "(地铁站)";
            }
            holder.nameView.setText(name);

            // Reset to hidden first because a recycled row may still be showing an earlier
            // address.
            holder.addressView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(info.address)) {
                holder.addressView.setVisibility(View.VISIBLE);
                holder.addressView.setText(info.address);
            }
            return convertView;
        }

        class ViewHolder {
            TextView nameView;
            TextView addressView;
        }

    }
}
