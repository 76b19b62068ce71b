/*
 * Shows the details of one Baidu transit route. showFragment reads the route and the start and end
 * POIs from Options, fills the title and a summary of total time, walking time and stops, and
 * records walking steps by index. startAnimation then builds the step-by-step list once. Tapping a
 * bus step starts a two-stage lookup: a station search through StationProvider, then a bus-line
 * search through RouteSearcher. Both results arrive in onActionPerformed, which opens page state 8
 * with them. The map button opens state 2 with the same route, and back switches to the stored
 * state.
 */
package com.dratetec.android.app.home;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine.TransitStep;
import com.baidu.mapapi.search.route.TransitRouteLine.TransitStep.TransitRouteStepType;
import com.dratetec.android.R;
import com.dratetec.android.model2.AnimationPresets;
import com.dratetec.android.model2.BasePage;
import com.dratetec.android.model2.Options;
import com.dratetec.android.model2.PageCallbacks;
import com.dratetec.android.model2.PlaceList;
import com.dratetec.android.model2.RecordData;
import com.dratetec.android.model2.RouteSearcher;
import com.dratetec.android.provider.StationProvider;
import com.dratetec.android.tools.Utils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class BusTransitDetailPage extends BasePage implements OnClickListener {
	/**
	 * Action codes passed to the providers and matched in onActionPerformed to tell the station
	 * lookup apart from the bus-line lookup.
	 */
	private static final int ACTION_NEAR_STATION = 1;
	private static final int ACTION_BUSLINE_STATION = 3;
	/**
	 * State last given to updateState; refreshContent switches back to it. It is 4 until the first
	 * update.
	 */
	private int pageType = 4;

	private Context context;
	private PageCallbacks pageHost;
	private RouteSearcher routeController;

	private TextView titleView;
	private ViewGroup stepContainer;
	private View mapButton;
	private TextView busNameView;
	private TextView busDescView;
	private TransitRouteLine transitRoute;
	private PoiInfo startPoi;
	private PoiInfo endPoi;
	/**
	 * Walking steps keyed by their index in the route; only key 0 is read, by addStartView, to
	 * show the first walking distance.
	 */
	private Hashtable<Integer, TransitStep> walkingSteps = new Hashtable<Integer, TransitStep>();
	private StationProvider noticeProvider;

	/**
	 * Set by the bus-step click listener and read when the lookups answer; selectedPostCode is
	 * reset to null on each click and filled only when a station uid matches.
	 */
	private TransitStep selectedStep;
	private String selectedPostCode;

	/**
	 * Makes startAnimation add the step views to stepContainer only once per page instance.
	 */
	private boolean animationStarted = false;

	public BusTransitDetailPage(Context context, View parent,
			PageCallbacks callbacks) {
		super(context, parent, callbacks);
		this.context = context;
		this.pageHost = callbacks;

		routeController = pageHost.getRouteSearcher();
		// Both providers report to this page, so the results of both lookups arrive in
		// onActionPerformed.
		routeController.setListener(this);

		noticeProvider = new StationProvider(this.context);
		noticeProvider.setListener(this);

		busNameView = (TextView) parent.findViewById(R.id.bus_name);
		busDescView = (TextView) parent.findViewById(R.id.bus_desc);
		stepContainer = (ViewGroup) parent.findViewById(R.id.step_container);

		// 返回按钮和地图按钮监听器
		View currentView = pageHost.findTitleView(getCurrentPage());
		currentView.findViewById(R.id.btn_goBack).setOnClickListener(this);
		titleView = (TextView) currentView.findViewById(R.id.tv_title);
		mapButton = currentView.findViewById(R.id.btn_map);
		mapButton.setOnClickListener(this);
	}

	@Override
	public void showFragment(int preState, Options options) {
		super.showFragment(preState, options);
		if (options != null) {
			transitRoute = (TransitRouteLine) options.getPayload();
			if (transitRoute != null) {
				ArrayList<Object> extras = options.getExtras();
				// extras must hold the start POI at index 0 and the end POI at index 1; the map
				// button passes them in that same order.
				startPoi = (PoiInfo) extras.get(0);
				endPoi = (PoiInfo) extras.get(1);
				titleView.setText(startPoi.name + "→" + endPoi.name);
				List<String> lineNames = new ArrayList<String>();

				int stationNum = 0;
				int duration = 0;
				// One pass collects line names, sums durations of walking steps only, and counts
				// stops passed on bus and subway steps; e.g. walk 300, bus with 5 stops, walk 120
				// gives duration 420 and stationNum 5.
				int size = transitRoute.getAllStep().size();
				for (int i = 0; i < size; i++) {
					TransitStep transitStep = transitRoute.getAllStep().get(i);

					if (transitStep.getStepType() == TransitRouteStepType.BUSLINE
							|| transitStep.getStepType() == TransitRouteStepType.SUBWAY) {
						lineNames.add(transitStep.getVehicleInfo().getTitle());
					}

					if (transitStep.getStepType() == TransitRouteStepType.WAKLING) {
						walkingSteps.put(i, transitStep);
						duration += transitStep.getDuration();
					} else if (transitStep.getStepType() == TransitRouteStepType.BUSLINE
							|| transitStep.getStepType() == TransitRouteStepType.SUBWAY) {
						stationNum += transitStep.getVehicleInfo()
								.getPassStationNum();
					}
				}
				// Line names are joined with arrows, e.g. A, B, C becomes "A→B→C"; a single name
				// is shown as is, and no names leaves the text empty.
				String busNameHtml = "";
				StringBuffer busNameHTMLBuffer = new StringBuffer();
				if (lineNames.size() == 1) {
					busNameHtml = lineNames.get(0);
				} else if (lineNames.size() != 0) {
					for (int i = 0; i < lineNames.size(); i++) {
						busNameHTMLBuffer.append(lineNames.get(i));
						if (i != lineNames.size() - 1) {
							busNameHTMLBuffer
									.append("→");
						}
					}
					busNameHtml = busNameHTMLBuffer.toString();
				}
				busNameView.setText(busNameHtml);
				// The three red-font values fill the placeholders of label_busline_desc_new in
				// order: total route duration, walking duration, stop count. Html.fromHtml turns
				// the font tags into colored text.
				busDescView
						.setText(Html
								.fromHtml(String
										.format(context.getResources()
												.getString(
														R.string.label_busline_desc_new),
												"<font color=#ff0000>"
														+ Utils.formatDuration(transitRoute
																.getDuration())
														+ "</font>",
												"<font color=#ff0000>"
														+ Utils.formatDuration(duration)
														+ "</font>",
												"<font color=#ff0000>"
														+ stationNum
														+ "</font>")));
			}
		}
	}

	@Override
	public void updateState(int newState, int oldState) {
		pageType = newState;
		if (pageType == 2) {
			mapButton.setVisibility(View.VISIBLE);
		} else {
			mapButton.setVisibility(View.VISIBLE);
		}
		super.updateState(newState, oldState);
	}

	@Override
	public void startAnimation(Animation animation, int state) {
		// Later calls return at once, so rows are never added twice.
		if (!animationStarted) {
			animationStarted = true;
		} else {
			return;
		}

		if (transitRoute != null) {
			LayoutInflater inflater = LayoutInflater.from(context);

			// 添加起点
			View startView = inflater.inflate(R.layout.layout_transit_start,
					null);
			addStartView(startView);
			stepContainer.addView(startView);
			// 循环添加公交和地铁
			int lastWalkingDistance = 0;
			int size = transitRoute.getAllStep().size();
			for (int i = 0; i < size; i++) {
				TransitStep transitStep = transitRoute.getAllStep().get(i);
				// 如果是步行
				if (transitStep.getStepType() == TransitRouteStepType.WAKLING) {
					lastWalkingDistance = transitStep.getDistance();
				}
				// 如果是公交或者地铁
				else {
					View changeView = inflater.inflate(
							R.layout.layout_transit_change, null);
					// Only bus steps get the real-time line listener; subway rows are shown but do
					// not respond to taps.
					if (transitStep.getStepType() == TransitRouteStepType.BUSLINE) {
						changeView
								.setOnClickListener(new TransitStepClickListener(
										transitStep));
					}
					TextView text1 = (TextView) changeView
							.findViewById(R.id.text1);
					String instructions = transitStep.getInstructions();
					// text1 shows the instruction text from index 2 up to its first comma, so the
					// instruction must contain a comma at or after index 2.
					text1.setText(instructions.substring(2,
							instructions.indexOf(",")));

					((TextView) changeView.findViewById(R.id.text2))
							.setText(transitStep.getEntrance().getTitle());
					((TextView) changeView.findViewById(R.id.text3))
							.setText("坐" + transitStep.getVehicleInfo()
									.getPassStationNum() + "站");
					((TextView) changeView.findViewById(R.id.text4))
							.setText(transitStep.getExit().getTitle());

					TextView text2 = (TextView) changeView
							.findViewById(R.id.text5);
					if (transitStep.getStepType() == TransitRouteStepType.WAKLING) {
						text2.setText("步行" + lastWalkingDistance + "米");
					} else {
						text2.setVisibility(View.GONE);
					}
					stepContainer.addView(changeView);
				}
			}

			// 添加最后一步，到达目的地
			View stopView = inflater
					.inflate(R.layout.layout_transit_stop, null);
			TextView endPoint = (TextView) stopView.findViewById(R.id.text1);
			// The final row shows the end POI name read in showFragment.
			endPoint.setText(endPoi.name);

			stepContainer.addView(stopView);
		}
	}

	/**
	 * Fills the start row with the start POI name and, when step 0 is a walking step, its distance
	 * in meters; otherwise the second line is hidden.
	 */
	private void addStartView(View startView) {
		TextView text1 = (TextView) startView.findViewById(R.id.text1);
		TextView text2 = (TextView) startView.findViewById(R.id.text2);

		text1.setText(startPoi.name);
		if (walkingSteps.containsKey(0)) {
			text2.setText("步行"
					+ walkingSteps.get(0).getDistance() + "米");
		} else {
			text2.setVisibility(View.GONE);
		}
	}

	@Override
	public void setCurrentPage(int state) {
		super.setCurrentPage(state);
	}

	@Override
	public int getCurrentPage() {
		// Fixed id 5 identifies this page to the host in switchPage, showPage and findTitleView.
		return 5;
	}

	@Override
	public void refreshContent() {
		// Back from the button or from any key switches to the stored pageType and slides the page
		// out to the right.
		pageHost.switchPage(getCurrentPage(), pageType,
				AnimationPresets.slideInFromLeft,
				AnimationPresets.slideOutToRight);
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		// Every key event is consumed and treated as back.
		refreshContent();
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		routeController.release();
		super.onPause();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_map:
			// 地图查看
			com.umeng.analytics.MobclickAgent.onEvent(
					context,
					"buslinedetail_event", "地图查看");
			ArrayList<Object> transitExtras = new ArrayList<Object>();
			transitExtras.add(startPoi);
			transitExtras.add(endPoi);
			Options options = new Options(getCurrentPage());
			options.withPayload(transitRoute);
			options.setExtras(transitExtras);
			options.setText(startPoi.name + "→" + endPoi.name);
			pageHost.showPage(getCurrentPage(),
					2,
					-1, options, -1,
					AnimationPresets.slideInFromRight, AnimationPresets.slideOutToLeft);
			break;
		case R.id.btn_goBack:
			refreshContent();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActionPerformed(int action, int lastError,
			RecordData recordData) {
		// This is the first answer of a bus-step lookup. On success, it looks for the station
		// whose uid equals the step's vehicle uid and keeps that station's postCode. Any
		// exception, including a payload of another type, is swallowed so the lookup continues.
		if (action == ACTION_NEAR_STATION) {
			if (lastError == 0) { // succeeded
				try {
					String uid = selectedStep.getVehicleInfo().getUid();
					ArrayList<PoiInfo> poiInfos = ((PlaceList) recordData
							.getPayload()).getPois();
					for (int i = 0, size = poiInfos.size(); i < size; i++) {
						PoiInfo poiInfo = poiInfos.get(i);
						if (poiInfo.uid.equals(uid)) {
							selectedPostCode = poiInfo.postCode;
							break;
						}
					}
				} catch (Exception e) {
				}
			}
			// The bus-line search runs whenever a step is selected, even if the station search
			// failed; its answer returns with ACTION_BUSLINE_STATION.
			if (selectedStep == null) {
				pageHost.hideLoading();
			} else {
				routeController.searchBusLine(ACTION_BUSLINE_STATION, "沈阳", selectedStep.getVehicleInfo().getUid());
			}
		} else {
			// Every answer other than the station lookup ends the loading indicator here.
			pageHost.hideLoading();
			if (lastError == 0
					&& action == ACTION_BUSLINE_STATION) {
				try {
					ArrayList<Object> extras = new ArrayList<Object>();
					// The entrance title loses a trailing "站", e.g. "X站" becomes "X". Extras go in
					// the order start POI, line payload, then the post code only when found, so
					// the next page sees two or three extras.
					PoiInfo startPoi = new PoiInfo();
					startPoi.name = selectedStep.getEntrance().getTitle();
					if (startPoi.name.endsWith("站")) {
						startPoi.name = startPoi.name.substring(0,
								startPoi.name.length() - 1);
					}
					extras.add(startPoi);
					extras.add(recordData.getPayload());
					if (!TextUtils.isEmpty(selectedPostCode)) {
						extras.add(selectedPostCode);
					}
					Options options = new Options(getCurrentPage());
					options.setExtras(extras);
					options.setText(selectedStep.getVehicleInfo().getUid());
					pageHost.showPage(getCurrentPage(),
							8,
							-1, options, -1,
							AnimationPresets.slideInFromRight,
							AnimationPresets.slideOutToLeft);
					// Returns early on success so no message is shown; on failure, or on an
					// exception while preparing the page, it falls through and shows recordData's
					// url text if non-empty.
					return;
				} catch (Exception e) {
				}
			}
			if (!TextUtils.isEmpty(recordData.getUrl())) {
				// 显示提示信息
				pageHost.showToast(recordData.getUrl());
			}
		}
	}

	@Override
	public String getPageName() {
		return "公交换乘详细信息";
	}

	/**
	 * Tied to one bus step. A click logs an analytics event, shows loading, records the step,
	 * clears the previous post code and starts the station search with the step's instruction
	 * text.
	 */
	private class TransitStepClickListener implements OnClickListener {
		private TransitStep step;

		public TransitStepClickListener(TransitStep step) {
			super();
			this.step = step;
		}

		@Override
		public void onClick(View view) {

			// 实时线路
			com.umeng.analytics.MobclickAgent.onEvent(context,
					"buslinedetail_event", "实时线路");
			pageHost.showLoading(R.string.progress_searching);
			selectedStep = step;
			selectedPostCode = null;
			noticeProvider.searchStations(ACTION_NEAR_STATION, step.getInstructions());
		}
	}
}
