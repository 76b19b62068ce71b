/*
 * Shows one bus line as a vertical list of stations with one selected station, a marker bar beside
 * it and live bus positions drawn above it. From this page the user can switch stations, set an
 * arrival alarm, favorite the line, open it on a map or jump to the reverse direction.
 * showFragment stores the line, the station and the uids. The first startAnimation builds the list
 * through buildStationList, which ends by sending a realtime query through the host, and
 * onActionCancelled lays out one view per bus from the reply. The station clicks, the map button
 * and the realtime reply all read and rewrite the shared stationPoints list, currentStationIndex
 * and dotOffset. A successful reverse search swaps lineUid with reverseUid and rebuilds every
 * view.
 */
package com.dratetec.android.app.home;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.busline.BusLineResult.BusStation;
import com.baidu.mapapi.search.busline.BusLineSearch;
import com.baidu.mapapi.search.busline.BusLineSearchOption;
import com.baidu.mapapi.search.busline.OnGetBusLineSearchResultListener;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dratetec.android.R;
import com.dratetec.android.model2.AnimationPresets;
import com.dratetec.android.model2.BasePage;
import com.dratetec.android.model2.StationTarget;
import com.dratetec.android.model2.GroupList;
import com.dratetec.android.model2.LocationInfo;
import com.dratetec.android.model2.MapMarker;
import com.dratetec.android.model2.Options;
import com.dratetec.android.model2.PageCallbacks;
import com.dratetec.android.model2.PanelController;
import com.dratetec.android.model2.RecordData;
import com.dratetec.android.model2.ViewState;
import com.dratetec.android.provider.SearchHistoryDao;
import com.dratetec.android.tools.AppPreferences;
import com.dratetec.android.tools.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RealBusPage extends BasePage implements View.OnClickListener {
    private TextView titleBarText;
    ViewGroup stationContainer;
    ScrollView stationScroller;
    private LinearLayout busSegLayout;
    private TextView beginText;
    private TextView endText;
    private TextView timeText;
    /**
     * Page id to go back to. It starts at 7 and is replaced on each updateState call, and
     * refreshContent handles the value 10 differently when the line is not a favorite.
     */
    private int pageType = 7;
    Context pageContext;
    /**
     * Index into busLine.getStations() of the highlighted station. Because stations are added in
     * reverse order, its row sits at child position childCount - 1 - index in stationContainer.
     */
    private int currentStationIndex;
    private String currentStationName;
    BusLineResult busLine;
    private ImageView favoriteButton;
    private boolean isFavorite = false;
    /**
     * Uid of the shown line, taken from Options.getText. It keys the favorite record and the
     * realtime query, and it trades places with reverseUid after a reverse search succeeds.
     */
    String lineUid;
    private String reverseUid;
    private TextView titleView;
    private BusLineSearch busLineSearch = null;
    PageCallbacks host;
    /**
     * Makes startAnimation build the station list on its first call only.
     */
    private boolean animationDone = false;
    private RelativeLayout realBusContainer;
    private TextView accessDestText;
    /**
     * Set just before the map page opens and consumed by refreshOnReturn.
     */
    private boolean skipNextRefresh = false;
    /**
     * Index 0 holds the selected station's MapMarker, and each later entry is one bus marker from
     * the latest realtime reply. The whole list is handed to the map page as extras.
     */
    private ArrayList<Object> stationPoints;
    /**
     * Y position in realBusContainer just below the 8-pixel bar. Bus views are placed downward
     * from here, and station clicks shift it by the height between the old and new station.
     */
    private int dotOffset;
    private RelativeLayout stationDotsLayout;
    /**
     * Text view of the station row that carries the alarm icon, set by buildStationList when the
     * stored alarm matches this line.
     */
    TextView alarmStationView;
    private View spacerView;

    public RealBusPage(Context context, View rootView, PageCallbacks callbacks) {
        super(context, rootView, callbacks);

        pageContext = context;
        host = callbacks;

        stationContainer = (ViewGroup) rootView.findViewById(R.id.station_container);
        realBusContainer = (RelativeLayout) rootView.findViewById(R.id.realbus_container);
        stationScroller = (ScrollView) rootView.findViewById(R.id.station_scroller);

        // 构造公交线路相关信息
        busSegLayout = (LinearLayout) rootView.findViewById(R.id.tv_bus_seg);
        beginText = (TextView) rootView.findViewById(R.id.tv_bus_begin);
        endText = (TextView) rootView.findViewById(R.id.tv_bus_end);
        timeText = (TextView) rootView.findViewById(R.id.tv_bus_time);
        // The reverse button starts a line search by reverseUid. The result arrives in
        // BusLineListener.
        rootView.findViewById(R.id.btn_reverse).setOnClickListener(this);

        // The title bar is not part of rootView, so the host looks it up by this page's id.
        View titleBar = callbacks.findTitleView(getCurrentPage());
        titleBar.findViewById(R.id.btn_goBack).setOnClickListener(this);
        titleView = (TextView) titleBar.findViewById(R.id.tv_title);
        titleBar.findViewById(R.id.btn_map).setOnClickListener(this);
        favoriteButton = (ImageView) titleBar.findViewById(R.id.btn_favorite);
        favoriteButton.setOnClickListener(this);
        
        accessDestText = (TextView) rootView.findViewById(R.id.tv_bus_access_dest);

        // 支持反向线路引导
        busLineSearch = BusLineSearch.newInstance();
        // A successful result replaces busLine and swaps the two uids, so a second reverse press
        // searches back the original line.
        busLineSearch.setOnGetBusLineSearchResultListener(new BusLineListener());
    }

    @Override
    public void setViewState(ViewState state) {
        // A null state leaves the label unchanged. A level of 0 hides it, and any other level is
        // shown as the number of users following the line.
        if (state != null) {
            if (state.getLevel() != 0) {
                accessDestText.setVisibility(View.VISIBLE);
                accessDestText.setText("10分钟内共有" + state.getLevel() + "用户正在关注此线路");
            } else {
                accessDestText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showFragment(int anim, Options options) {
        super.showFragment(anim, options);
        // The expected extras are: index 0 is the PoiInfo of the chosen station, index 1 is the
        // BusLineResult, and an optional index 2 is the reverse line uid. Fewer than two extras
        // throws here.
        if (options != null) {
            ArrayList<Object> extras = options.getExtras();
            currentStationName = ((PoiInfo) extras.get(0)).name;
            busLine = (BusLineResult) extras.get(1);
            if (extras.size() > 2) {
                reverseUid = (String) extras.get(2);
            }
            lineUid = options.getText();

            // 绑定公交线路概要
            bindBusLineHeader();
        }
    }

    /**
     * Used after a reverse search. It clears the old rows and bus views and scrolls back to the
     * top, because StationScrollTask scrolls by a relative amount and needs to start from 0.
     */
    private void rebuildViews() {
        stationContainer.removeAllViews();
        realBusContainer.removeAllViews();
        stationScroller.scrollTo(0, 0);

        // 绑定公交线路概要
        bindBusLineHeader();

        // 直接构建站点
        buildStationList();

        refreshFavoriteIcon();
    }

    private void bindBusLineHeader() {
        try {
            String lineName = null;
            String title = null;
            String lineDesc = busLine.getBusLineName();
            int parenIndex = lineDesc.indexOf("(");
            if (parenIndex != -1) {
                lineName = lineDesc.substring(0, lineDesc.indexOf("("));
                title = lineDesc.substring(lineDesc.indexOf("(") + 1);
                if (title.endsWith(")")) {
                    title = title.substring(0, title.length() - 1);
                }
            } else {
                // With no "(", split returns a single element, so reading index 1 throws and the
                // catch leaves the header views as they were.
                lineName = lineDesc.split("\\(")[0];
                title = lineDesc.split("\\(")[1].replaceAll("\\)", "");
            }

            String replacedTitle = title.replaceAll("-", "→");
            // If the route has no dash, lastIndexOf returns -1. The next substring(0, -1) then
            // throws, and the begin, end and time texts are left unset.
            String to = replacedTitle.substring(replacedTitle.lastIndexOf("→") + 1);
            String from = replacedTitle.substring(0, replacedTitle.lastIndexOf("→"));
            beginText.setText(from);
            endText.setText(to);
            String startTime = formatTime(busLine.getStartTime());
            String endTime = formatTime(busLine.getEndTime());
            // Times are formatted as 24-hour "HH:mm" for the first and last departures.
            timeText.setText("首班:" + startTime + "   末班:" + endTime);
            titleView.setText(lineName);
        } catch (Exception e) {
        }
    }

    private String formatTime(Date time) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(time);
    }

    @Override
    public void updateState(int type, int fromPage) {
        // Records where back navigation should go. It also resets the favorite icon and hides the
        // follower label until refreshFavoriteIcon and setViewState set them again.
        pageType = type;
        accessDestText.setVisibility(View.GONE);
        favoriteButton.setImageResource(R.drawable.btn_favorite);
        super.updateState(type, fromPage);
    }

    @Override
    public void startAnimation(Animation animation, int mode) {
        // 显示
        if (!animationDone) {
            // The Animation and mode arguments are not used here.
            animationDone = true;
            refreshFavoriteIcon();
            buildStationList();
        }
    }

    private void refreshFavoriteIcon() {
        // With an empty uid nothing is queried, and isFavorite and the icon keep their previous
        // state.
        if (!TextUtils.isEmpty(lineUid)) {
            isFavorite = SearchHistoryDao.existsUid(pageContext, 1, lineUid);
            if (isFavorite) {
                favoriteButton.setImageResource(R.drawable.btn_favorite_yes);
            } else {
                favoriteButton.setImageResource(R.drawable.btn_favorite);
            }
        }
    }

    /**
     * Adds one row per station in reverse index order, so the highest index ends up at the top. It
     * highlights the target station, draws an 8-pixel bar at that row, adds an overlay sized to
     * the whole list for bus views, scrolls the target into view and sends the realtime query.
     */
    private void buildStationList() {
        // 使用公交线路对象生成站点列表
        if (busLine != null) {
            LayoutInflater inflater = LayoutInflater.from(pageContext);

            boolean bFindAlarm = false;
            // The alarm is shown only when the stored alarm station's line id equals this line's
            // uid. Its station name is then matched against station names.
            StationTarget alarmStation = host.getAlarmStation();
            if (alarmStation != null) {
                if (alarmStation.getLineId().equals(lineUid)) {
                    bFindAlarm = true;
                }
            }

            // An empty name means no station was chosen. The first row visited, which is the
            // highest index, then becomes the target.
            String targetStation = "";
            if (!TextUtils.isEmpty(currentStationName)) {
                targetStation = currentStationName;
            }

            int stationIndex = 0;
            int prevHeight = 0;
            int thisHeight = 0;
            boolean hasFind = false;
            int totalHeight = 0;
            stationPoints = new ArrayList<Object>();
            // Iterating from the last index down means child 0 is the last station and child n-1
            // is station 0. Example: with 5 stations, station 4 is child 0 and station 0 is child
            // 4.
            for (stationIndex = busLine.getStations().size() - 1; stationIndex >= 0; stationIndex--) {
                BusStation busStation = busLine.getStations().get(stationIndex);
                String stationName = busStation.getTitle();
                if (TextUtils.isEmpty(targetStation)) {
                    currentStationName = stationName;
                    targetStation = stationName;
                }
                View itemView = inflater.inflate(R.layout.layout_realbus_station_item, null);
                TextView tv = (TextView) itemView.findViewById(R.id.text1);
                tv.setText(stationName);

                // bFindAlarm is cleared on the first name match, so only the first matching row
                // visited gets the alarm icon, even if the name repeats.
                if (bFindAlarm) {
                    if (stationName.equals(alarmStation.getStationName())) {
                        bFindAlarm = false;
                        Resources resources = pageContext.getResources();
                        Drawable alarmDrawable = resources.getDrawable(R.drawable.icon_alarm);
                        tv.setCompoundDrawablesWithIntrinsicBounds(null, null, alarmDrawable, null);
                        alarmStationView = tv;
                    }
                }

                // A station matches if its name equals the target or equals the target plus the
                // suffix "站". So a target "X" also selects a station titled "X站".
                if (targetStation.equals(stationName) || (targetStation + "站").equals(stationName)) {
                    currentStationName = stationName;
                    currentStationIndex = stationIndex;
                    // The Point is built as (longitudeE6, latitudeE6), so x is longitude and y is
                    // latitude. The map branch reads it back in that order.
                    MapMarker marker = new MapMarker(stationIndex, 0, busStation.getTitle(), new Point((int) busStation.getLocation().longitudeE6, (int) busStation.getLocation().latitudeE6));
                    stationPoints.add(marker);
                    tv.setTextColor(0xffffffff);
                    tv.setBackgroundResource(R.drawable.bg_station_selected);
                    hasFind = true;
                }

                itemView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                stationContainer.addView(itemView);
                StationClickListener clickListener = new StationClickListener(stationIndex);
                itemView.setOnClickListener(clickListener);
                itemView.setOnLongClickListener(clickListener);

                // The row is not laid out yet, so an unspecified measure gives its natural height
                // for the offset sums below.
                itemView.measure(0, 0);
                int itemHeight = itemView.getMeasuredHeight();
                // prevHeight sums the rows added above the target. thisHeight takes the target
                // row's own height, and totalHeight sums every row.
                if (!hasFind) {
                    prevHeight += itemHeight;
                } else if(thisHeight == 0) {
                    thisHeight = itemHeight;
                }
                totalHeight += itemHeight;
            }
            // 未找到目标站点
            if (!hasFind) {
                // With no match, the last station, which is the top row at child 0, is selected.
                // The bar then goes at the top.
                currentStationIndex = busLine.getStations().size() - 1;
                BusStation busStation = busLine.getStations().get(currentStationIndex);
                currentStationName = busStation.getTitle();
                MapMarker marker = new MapMarker(currentStationIndex, 0, currentStationName, new Point((int) busStation.getLocation().longitudeE6, (int) busStation.getLocation().latitudeE6));
                stationPoints.add(marker);
                // childCount - 1 - index maps a station index to its row. For the last index this
                // is child 0.
                TextView tv = (TextView) stationContainer.getChildAt(stationContainer.getChildCount() - 1 - currentStationIndex).findViewById(R.id.text1);
                tv.setTextColor(0xffffffff);
                tv.setBackgroundResource(R.drawable.bg_station_selected);
                prevHeight = 0;
                thisHeight = tv.getMeasuredHeight();
            }

            // The bar sits 3/5 of the way down the target row. Example: with 100-pixel rows and
            // the target third from the top, prevHeight is 200 and move is 60. The bar's top is
            // then 260 and dotOffset is 268.
            int move = thisHeight * 3 / 5;
            int dotStart = prevHeight + move;
            View bar = new View(pageContext);
            RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 8);
            barParams.topMargin = dotStart;
            bar.setLayoutParams(barParams);
            bar.setBackgroundColor(0xff9bb811);
            // StationClickListener finds the bar again by this tag to move it.
            bar.setTag(10000);
            realBusContainer.addView(bar);
            dotOffset = dotStart + 8;

            stationDotsLayout = new RelativeLayout(pageContext);
            // The overlay is as tall as the station list, so bus views placed by y line up with
            // the rows.
            stationDotsLayout.setLayoutParams(new android.view.ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, totalHeight));
            realBusContainer.addView(stationDotsLayout);

            // Scrolls only when the list is taller than the viewport, and stops so the list bottom
            // meets the viewport bottom. Example: total 2000, viewport 800, prevHeight 1500. Only
            // 500 remains below the target, so the scroll becomes 2000 - 800 = 1200.
            if (totalHeight > stationScroller.getMeasuredHeight()) {
                int stationY = prevHeight;
                if ((totalHeight - prevHeight < stationScroller.getMeasuredHeight())) {
                    stationY = totalHeight - stationScroller.getMeasuredHeight();
                }
                // Posting with a delay lets the new rows be laid out before scrollBy runs.
                Handler handler = new Handler();
                handler.postDelayed(new StationScrollTask(this, stationY), 10);
            }

            requestRealtimeData();
        }
    }

    private void requestRealtimeData() {
        // The query uses request code 1005, the line uid and an MD5 of the current station name.
        // onActionCancelled is where the loading indicator is hidden and the bus views are drawn.
        host.startStopQuery(1005, lineUid, Utils.md5(currentStationName));
        host.showLoading(null, R.string.progress_loading);
    }

    private void refreshOnReturn() {
        // A one-shot flag: it suppresses exactly one host.clearStopQuery call, the one after
        // returning from the map page.
        if (skipNextRefresh) {
            skipNextRefresh = false;
        } else {
            host.clearStopQuery();
        }
    }

    @Override
    public void onActionCancelled(int request, int result, RecordData data) {
        // The loading indicator is hidden for any reply. Bus views are redrawn only when data is
        // non-null, the result is 0 and the overlay already exists.
        host.hideLoading();
        if (data != null) {
            if (result == 0) {
                if (stationDotsLayout != null) {
                    stationDotsLayout.removeAllViews();
                    // Keeps only the station marker at index 0 and drops the bus markers from the
                    // previous reply. buildStationList and station clicks leave at least that one
                    // entry.
                    stationPoints.subList(1, stationPoints.size()).clear();
                    GroupList groupList = (GroupList) data.getPayload();
                    if (groupList != null) {
                        // A non-empty group id from the reply becomes the reverse uid whenever it
                        // differs from the stored one, so the reverse button can work without an
                        // uid from the extras.
                        if (!TextUtils.isEmpty(groupList.getGroupId()) && (TextUtils.isEmpty(reverseUid) || !reverseUid.equals(groupList.getGroupId()))) {
                            reverseUid = groupList.getGroupId();
                        }

                        int stationTotal = groupList.size();
                        if (groupList != null && stationTotal > 0) {
                            int curX = 0;
                            // Vertical space from the bar down to the bottom of the overlay. Each
                            // bus view's height is a fraction of this space.
                            int lineHeight = stationDotsLayout.getMeasuredHeight() - dotOffset;
                            int gapWidth = 10;
                            LayoutInflater inflater = LayoutInflater.from(pageContext);
                            for (int index = 0; index < stationTotal; index++) {
                                LocationInfo busInfo = groupList.getItem(index);
                                View view = inflater.inflate(R.layout.layout_realbus_item, null);
                                TextView textView = (TextView) view.findViewById(R.id.tv_bus_desc);
                                View aView = view.findViewById(R.id.iv_busline_arrow);
                                int distance = busInfo.getTotal();
                                int timer = busInfo.getCount();
                                String distanceText;
                                // Example: 850 gives "850米". For 1234, the value 12.34 + 0.5 is
                                // truncated to 12 and then divided by 10, giving "1.2公里". For 1250
                                // the same steps give 13, so "1.3公里".
                                if (distance < 1000) {
                                    distanceText = distance + "米";
                                } else {
                                    distanceText = ((int) (distance / 100f + 0.5)) / 10f + "公里";
                                }
                                String startMessage = "距" + distanceText + ",约" + timer + "分钟到达";
                                String content = "距" + distanceText + "\n约" + timer + "分钟";
                                // A timer of 0 minutes replaces the minute count with the
                                // "arriving now" wording in both the marker text and the view
                                // text.
                                if (timer == 0) {
                                    startMessage = "距" + distanceText + ",马上到达";
                                    content = "距" + distanceText + "\n马上到达";
                                }
                                textView.setText(content);
                                ImageView biconView = (ImageView) view.findViewById(R.id.iv_bus);
                                // The first bus gets its own icon and red text, the second its own
                                // icon, and every later bus shares the third icon.
                                if (index == 0) {
                                    biconView.setImageResource(R.drawable.first_bus);
                                    textView.setTextColor(0xffff0000);
                                } else if (index == 1) {
                                    biconView.setImageResource(R.drawable.second_bus);
                                } else {
                                    biconView.setImageResource(R.drawable.third_bus);
                                }
                                // The map branch reads this distance back through getWidth() and
                                // places the marker along the line. The null position is filled in
                                // there.
                                MapMarker busMarker = new MapMarker(-1, distance, startMessage, null);
                                stationPoints.add(busMarker);

                                String info = "距 " + currentStationName + " 站\n" + "还有" + distanceText + "\n预计" + timer + "分钟到达";
                                View dialogView = inflater.inflate(R.layout.layout_bus_info_dialog, null);
                                TextView busPopView = (TextView) dialogView.findViewById(R.id.bus_info_dialog);
                                // A dialog is built for every bus up front and handed to the
                                // icon's click listener together with the info text.
                                final Dialog dialog = new Dialog(pageContext, R.style.bus_info_dialog);
                                dialog.setContentView(dialogView.findViewById(R.id.bus_dialog_layout), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                                Window window = dialog.getWindow();
                                window.getDecorView().setPadding(0, 0, 0, 0);
                                WindowManager.LayoutParams lp = window.getAttributes();
                                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                window.setAttributes(lp);
                                biconView.setOnClickListener(new BusIconClickListener(this, info, busPopView, dialog));

                                // 计算显示高度
                                double dotsY = busInfo.getRating();
                                view.measure(0, 0);
                                int viewWidthMeasure = view.getMeasuredWidth();
                                int y = dotOffset;
                                // Example: with lineHeight 1000, a view 80 high and rating 0.5,
                                // height is 500 + 40 = 540, so the arrow shows. With rating 0.02,
                                // height is 20 + 40 = 60, which is not above 80. The view then
                                // moves up 20 pixels, keeps its 80 height and hides the arrow.
                                int height = (int) (dotsY * lineHeight + 0.5) + view.getMeasuredHeight() / 2;
                                if (height - view.getMeasuredHeight() <= 0) {
                                    y += height - view.getMeasuredHeight();
                                    height = view.getMeasuredHeight();
                                    aView.setVisibility(View.GONE);
                                } else {
                                    // Caps the view so it does not run past the bottom of the
                                    // overlay.
                                    if (height > lineHeight) {
                                        height = lineHeight;
                                    }
                                    aView.setVisibility(View.VISIBLE);
                                }

                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height);
                                params.leftMargin = curX;
                                params.topMargin = y;
                                stationDotsLayout.addView(view, params);
                                // Buses are laid out left to right as columns, each 10 pixels
                                // after the previous one's measured width.
                                curX += viewWidthMeasure + gapWidth;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * One instance per station row, holding that row's station index. A tap selects the station
     * and a long press offers an arrival alarm.
     */
    private class StationClickListener implements View.OnClickListener, View.OnLongClickListener {
        private int stationIndex;

        public StationClickListener(int stationIndex) {
            this.stationIndex = stationIndex;
        }

        @Override
        public void onClick(View v) {
            com.umeng.analytics.MobclickAgent.onEvent(pageContext, "realbus_event", "切换站点");
            // Tapping the already selected station does nothing.
            if (currentStationIndex != stationIndex) {
                // Clears the running query for the old station, unless the skip flag is set,
                // before querying the new one.
                refreshOnReturn();
                BusStation busStation = busLine.getStations().get(stationIndex);
                currentStationName = busStation.getTitle();
                requestRealtimeData();
                // The list is reset to just the new station's marker. The bus markers come back
                // with the next reply.
                stationPoints.clear();
                MapMarker eachPoint = new MapMarker(stationIndex, 0, currentStationName, new Point((int) busStation.getLocation().longitudeE6, (int) busStation.getLocation().latitudeE6));
                stationPoints.add(0, eachPoint);

                // The last child index. stationTotal - index maps a station index to its row.
                int stationTotal = stationContainer.getChildCount() - 1;
                TextView old = (TextView) stationContainer.getChildAt(stationTotal - currentStationIndex).findViewById(R.id.text1);
                old.setTextColor(0xff649a0d);
                old.setBackgroundResource(R.drawable.bg_station);
                TextView seletedTv = (TextView) stationContainer.getChildAt(stationTotal - stationIndex).findViewById(R.id.text1);
                seletedTv.setTextColor(0xffffffff);
                seletedTv.setBackgroundResource(R.drawable.bg_station_selected);

                // Sums the row heights for indices from the lower one up to, but not including,
                // the higher one. The bar moves down when the new index is lower and up when it is
                // higher, since higher indices sit nearer the top. Example: from station 2 to
                // station 4, the heights of rows 2 and 3 are subtracted.
                int step = 1;
                int selecteredStationY = 0;
                int start = Math.min(stationIndex, currentStationIndex);
                int end = Math.max(stationIndex, currentStationIndex);
                if (stationIndex > currentStationIndex) {
                    step = -1;
                }
                for (int i = start; i < end; i++) {
                    View view = stationContainer.getChildAt(stationTotal - i);
                    selecteredStationY += view.getMeasuredHeight();
                }

                dotOffset += selecteredStationY * step;
                ((android.widget.RelativeLayout.LayoutParams) realBusContainer.findViewWithTag(10000).getLayoutParams()).topMargin = dotOffset - 8;
                // The old bus views are removed until the next realtime reply redraws them at the
                // new offset.
                stationDotsLayout.removeAllViews();
                realBusContainer.requestLayout();
                currentStationIndex = stationIndex;
            }
        }

        @Override
        public boolean onLongClick(View v) {
            com.umeng.analytics.MobclickAgent.onEvent(pageContext, "realbus_event", "长按站点");
            String userId = AppPreferences.getValue(pageContext, "APP_USERID");
            // Without a stored user id, a toast is shown and the host opens page 18 instead of the
            // alarm dialog.
            if (userId == null || userId.equals("")) {
                host.showToast(R.string.toast_login_first);
                host.showPage(getCurrentPage(), 18, -1, null, -1, AnimationPresets.slideInFromRight, AnimationPresets.slideOutToLeft);
            } else {
                showAlertDialog(stationIndex);
            }
            // Returning false leaves the long press unconsumed, so Android can still deliver a
            // click on release, and that click selects this station too.
            return false;
        }
    }

    /**
     * Fills the dialog with the full line name and the chosen station's name. Any exception while
     * building it means no dialog is shown.
     */
    private void showAlertDialog(final int nextIndex) {
        try {
            final Dialog dialog = new Dialog(pageContext, R.style.pop_dialog);
            LayoutInflater inflater = LayoutInflater.from(pageContext);
            View layout = inflater.inflate(R.layout.pop_dialog, null);
            dialog.setContentView(layout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            TextView stationTipView = (TextView) layout.findViewById(R.id.tv_alert_station);
            TextView busTipView = (TextView) layout.findViewById(R.id.tv_alert_bus);
            String busLineName = busLine.getBusLineName();
            busTipView.setText(String.format(pageContext.getResources().getString(R.string.label_alert_bus), busLineName));
            String stationName = busLine.getStations().get(nextIndex).getTitle();
            stationTipView.setText(String.format(pageContext.getResources().getString(R.string.label_alert_station), stationName));
            View btnDoSetting = layout.findViewById(R.id.btn_do_setting);
            // The setting listener receives the dialog, the station name and its index. Canceling
            // goes to CancelAlarmListener instead.
            btnDoSetting.setOnClickListener(new SetAlarmClickListener(this, dialog, stationName, nextIndex));
            dialog.setCancelable(true);
            dialog.setOnCancelListener(new CancelAlarmListener(this));
            dialog.show();
        } catch (Exception ex) {
        }
    }

    @Override
    public void setMode(int mode) {
        super.setMode(mode);
        // Each mode change sends a fresh realtime query for the current station.
        requestRealtimeData();
    }

    @Override
    public void setCurrentPage(int page) {
        // Leaving or entering a page clears the running query, except right after the map page
        // opens.
        refreshOnReturn();
        super.setCurrentPage(page);
    }

    @Override
    public void setStatus(int status) {
        super.setStatus(status);
        PanelController topContent = host.getTopPage();
        // Acts only when this page is the host's top page, so status changes while it is hidden do
        // not touch the query.
        if (topContent != null && topContent.getListener().getCurrentPage() == getCurrentPage()) {
            refreshOnReturn();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        PanelController topContent = host.getTopPage();
        // Re-queries only while this page is on top.
        if (topContent != null && topContent.getListener().getCurrentPage() == getCurrentPage()) {
            requestRealtimeData();
        }
    }

    @Override
    public int getCurrentPage() {
        // The id this page passes as its own in title lookup and navigation calls.
        return 8;
    }

    @Override
    public void refreshContent() {
        // When back navigation targets page 10 and the line is not a favorite, the host navigates
        // there with fresh Options. Every other case switches back to pageType directly.
        if (pageType == 10 && !isFavorite) {
            Options options = new Options(getCurrentPage());
            host.navigateTo(pageType, options, AnimationPresets.slideInFromLeft, AnimationPresets.slideOutToRight);
        } else {
            host.switchPage(getCurrentPage(), pageType, AnimationPresets.slideInFromLeft, AnimationPresets.slideOutToRight);
        }
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        // Any key is handled as back and is consumed.
        refreshContent();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reverse:
                com.umeng.analytics.MobclickAgent.onEvent(pageContext, "realbus_event", "点击反向线路");
                // The reverse uid comes from extras index 2 or from a realtime reply's group id.
                // Without one, only a toast is shown.
                if (TextUtils.isEmpty(reverseUid)) {
                    host.showToast("该线路暂无相关反向公交！");
                } else {
                    host.showLoading(R.string.progress_searching);
                    // The search is limited to a fixed city name and looked up by uid.
                    busLineSearch.searchBusLine((new BusLineSearchOption()).city("沈阳").uid(reverseUid));
                }
                break;
            case R.id.btn_goBack:
                refreshContent();
                break;
            case R.id.btn_favorite:
                // Favorites need both a uid and a loaded line. The record is stored under type 1
                // with the line name and the reverse uid, or an empty string if there is none.
                if (!TextUtils.isEmpty(lineUid) && busLine != null) {
                    if (isFavorite) {
                        com.umeng.analytics.MobclickAgent.onEvent(pageContext, "realbus_event", "取消收藏");
                        isFavorite = false;
                        SearchHistoryDao.deleteByUid(pageContext, 1, lineUid);
                        favoriteButton.setImageResource(R.drawable.btn_favorite);
                        host.showToast(R.string.toast_secc_delete_busline);
                    } else {
                        com.umeng.analytics.MobclickAgent.onEvent(pageContext, "realbus_event", "点击收藏");
                        isFavorite = true;
                        String ruid = "";
                        if (!TextUtils.isEmpty(reverseUid)) {
                            ruid = reverseUid;
                        }
                        SearchHistoryDao.saveRecord(pageContext, 1, lineUid, busLine.getBusLineName(), ruid);
                        favoriteButton.setImageResource(R.drawable.btn_favorite_yes);
                        host.showToast(R.string.toast_secc_favorite_busline);
                    }
                }
                break;
            case R.id.btn_map:
                com.umeng.analytics.MobclickAgent.onEvent(pageContext, "realbus_event", "地图查看");
                // Before opening the map, the selected station is projected onto the line and each
                // bus marker is given a position by walking back along the stations by its
                // distance.
                if (busLine != null) {
                    List<BusStation> points = busLine.getStations();
                    if (points != null && !points.isEmpty()) {
                        MapMarker bus = (MapMarker) stationPoints.get(0);
                        LatLng busLatLng = new LatLng(bus.getPosition().y, bus.getPosition().x);
                        // 求所选站点在线路上最近的投影点
                        double distance = Double.MAX_VALUE;
                        int tmpIndex = 0;
                        LatLng down = null;
                        int total = points.size();
                        LatLng previous = null;
                        // For each segment between consecutive non-null stations, the nearest
                        // point to the selected station is computed. tmpIndex keeps the end index
                        // of the closest segment, and down keeps that projection.
                        for (int j = 0; j < total; j++) {
                            BusStation temp = points.get(j);
                            if (temp != null) {
                                LatLng location = temp.getLocation();
                                if (previous != null) {
                                    LatLng projection = Utils.nearestPointOnSegment(previous, location, busLatLng);
                                    double tmpDistance = DistanceUtil.getDistance(busLatLng, projection);
                                    if (tmpDistance < distance) {
                                        distance = tmpDistance;
                                        down = projection;
                                        tmpIndex = j;
                                    }
                                }
                                previous = location;
                            }
                        }
                        // 沿线路向前回溯，按距离推算各车辆的位置
                        int stationTotal = stationPoints.size();
                        // Runs only when bus markers are present after index 0.
                        if (stationTotal > 1) {
                            double totalDis = 0;
                            int i = tmpIndex;
                            LatLng last = null;
                            // Walks from tmpIndex toward station 0. The first pass only sets last
                            // to the projection. Each later pass adds one segment to totalDis and
                            // places each bus still unplaced, either on this segment or by storing
                            // the distance still left past it.
                            while (i >= 0) {
                                BusStation temp = points.get(i);
                                if (temp != null) {
                                    LatLng location = temp.getLocation();
                                    if (last != null) {
                                        totalDis += DistanceUtil.getDistance(last, location);
                                        for (int j = 1; j < stationTotal; j++) {
                                            MapMarker station = (MapMarker) stationPoints.get(j);
                                            if (station.getBounds() == null) {
                                                // If the bus falls within the walked distance, it is
                                                // placed on the current segment by interpolating
                                                // with the stored remaining distance. Otherwise,
                                                // distance minus totalDis is saved as what remains
                                                // from the next segment's start.
                                                if (totalDis >= station.getWidth()) {
                                                    ((MapMarker) stationPoints.get(j)).setBounds(Utils.interpolatePoint(last, location, station.getHeight()));
                                                } else {
                                                    ((MapMarker) stationPoints.get(j)).setHeight((int) (station.getWidth() - totalDis));
                                                }
                                            }
                                        }
                                        last = location;
                                    } else {
                                        last = down;
                                    }
                                }
                                i--;
                            }
                        }
                        // The station marker keeps its projection as (latitudeE6, longitudeE6) and
                        // the index of the nearest segment's end.
                        bus.setBounds(new Point((int) down.latitudeE6, (int) down.longitudeE6));
                        bus.setOffsetY(tmpIndex);
                        stationPoints.remove(0);
                        stationPoints.add(0, bus);
                    }
                    // Opening the map changes pages, and this flag keeps that single change from
                    // clearing the running query.
                    skipNextRefresh = true;
                    Options options = new Options(getCurrentPage());
                    options.withPayload(busLine);
                    options.setExtras(stationPoints);
                    host.showPage(getCurrentPage(), 2, -1, options, -1, AnimationPresets.slideInFromRight, AnimationPresets.slideOutToLeft);
                }
                break;
        }
    }

    @Override
    public boolean isInteractive() {
        return true;
    }

    @Override
    public void onPause() {
        // The search instance is created once in the constructor and released here.
        busLineSearch.destroy();
        super.onPause();
    }

    @Override
    public String getTitle() {
        return "实时公交";
    }

    /**
     * Handles reverse-line search results started from the reverse button.
     */
    private class BusLineListener implements OnGetBusLineSearchResultListener {

        @Override
        public void onGetBusLineResult(BusLineResult result) {
            host.hideLoading();
            // A result without a line name is treated as nothing found, and the current line
            // stays.
            if (result.getBusLineName() == null) {
                host.showToast("没有搜索到相关信息！");
            } else {
                // Clears the old line's query before lineUid changes, since requestRealtimeData
                // will use the new uid.
                refreshOnReturn();

                // After the swap, the old line becomes the reverse of the new one, so the favorite
                // and reverse actions follow the shown line.
                String tmpUid = lineUid;
                lineUid = reverseUid;
                reverseUid = tmpUid;
                busLine = result;
                // 刷新
                rebuildViews();
            }
        }
    }
}
