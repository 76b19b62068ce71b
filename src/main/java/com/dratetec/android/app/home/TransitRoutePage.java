/*
 * Shows the public-transit route options between two places and lets the user open one of them.
 * onPageData receives a TransitRouteResult plus the start and end PoiInfo, sets the title and may
 * record the search in history. onTabSelected then attaches a new TransitRouteAdapter that reads
 * routeResult each time a row is drawn. A tap on a row, or on the button inside a row, calls
 * controller.showPage with the chosen TransitRouteLine as payload and both places as extras. The
 * back button and key events switch to the tab saved in tabMode.
 */
package com.dratetec.android.app.home;

import android.content.Context;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.dratetec.android.R;
import com.dratetec.android.model2.AnimationPresets;
import com.dratetec.android.model2.BasePage;
import com.dratetec.android.model2.Options;
import com.dratetec.android.model2.PageCallbacks;
import com.dratetec.android.provider.SearchHistoryDao;
import com.dratetec.android.tools.Utils;
import com.dratetec.android.widget.ItemAdapter;
import com.dratetec.android.widget.MListView;

import java.util.ArrayList;
import java.util.List;

public class TransitRoutePage extends BasePage implements View.OnClickListener,AdapterView.OnItemClickListener
{
	private PageCallbacks controller;
	
	private Context context;
	
	private TextView titleView;
	
	private TransitRouteResult routeResult;
	
	private PoiInfo startPoi;
	
	private PoiInfo endPoi;
	/**
	 * Passed to switchPage in goBack; it starts at 3 and is replaced in onTabSelected.
	 */
	private int tabMode=3;
	
	private boolean animationDone=false;
	
	private MListView routeList;
	
	/**
	 * The title bar is found through the controller by this page's id, not inside rootView.
	 */
	public TransitRoutePage(Context context, View rootView,PageCallbacks controller) 
	{
		super(context, rootView,controller);
		this.context=context;
		this.controller=controller;
		routeList=(MListView) rootView.findViewById(R.id.transit_list);
		routeList.setOnItemClickListener(this);
		
		View contentView=controller.findTitleView(getPageId());
		contentView.findViewById(R.id.btn_goBack).setOnClickListener(this);
		titleView=(TextView) contentView.findViewById(R.id.tv_title);
	}
	@Override
	public void onPageData(int pageId,Options data)
	{
		super.onPageData(pageId,data);
		if(data!=null)
		{
			// The payload must be a TransitRouteResult, and the extras must hold the start PoiInfo
			// at 0 and the end at 1; otherwise the casts or the get calls throw.
			routeResult=(TransitRouteResult) data.getPayload();
			
			ArrayList<Object> extras=data.getExtras();
			startPoi=(PoiInfo) extras.get(0);
			endPoi=(PoiInfo) extras.get(1);
			
			titleView.setText(startPoi.name+"→"+endPoi.name);
			// History is saved only when both places have coordinates and neither one is named
			// "我的位置".
			if(startPoi.location!=null&&endPoi.location!=null&&!startPoi.name.equals("我的位置")&&!endPoi.name.equals("我的位置"))
			{
				StringBuffer sb=new StringBuffer();
				// Fields are joined with "@", and null parts become empty strings: start uid a and
				// end uid b give "a@b". The text holds the start address, latitude and longitude,
				// then the same three for the end.
				String pUID=Utils.nullToEmpty(startPoi.uid)+"@"+Utils.nullToEmpty(endPoi.uid);
				String pTitle=Utils.nullToEmpty(startPoi.name)+"@"+Utils.nullToEmpty(endPoi.name);
				sb.append(Utils.nullToEmpty(startPoi.address));
				sb.append("@"+startPoi.location.latitude);
				sb.append("@"+startPoi.location.longitude);
				sb.append("@"+Utils.nullToEmpty(endPoi.address));
				sb.append("@"+endPoi.location.latitude);
				sb.append("@"+endPoi.location.longitude);
				String pText=sb.toString();
				SearchHistoryDao.saveKeepLatest19(context, 5,pUID,pTitle,pText);
			}
		}
	}

	@Override
	public void onTabSelected(int oldTab, int newTab)
	{
		// Stores oldTab, which goBack later switches to.
		tabMode=oldTab;
		super.onTabSelected(oldTab, newTab);
		// A new adapter each time makes the list read routeResult again from the start.
		TransitRouteAdapter adapter=new TransitRouteAdapter(context);
		routeList.setAdapter(adapter);
	}

	@Override
	public void startAnimation(Animation animation, int main)
	{
		if(!animationDone)
		{
			animationDone=true;
		}
	}

	@Override
	public int getPageId() 
	{
		return 4;
	}

	@Override
	public void goBack() 
	{
		// The earlier screen slides back in from the left while this one leaves to the right.
		controller.switchPage(getPageId(),tabMode,AnimationPresets.slideInFromLeft,AnimationPresets.slideOutToRight);
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) 
	{
		// Any key, not only back, leaves the page, and the event is always consumed.
		goBack();
		return true;
	}

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.btn_goBack:
				goBack();
				break;
		}
	}
	/**
	 * Rows are built straight from routeResult each time they are drawn; getItem and getItemId
	 * both return the position itself.
	 */
	private class TransitRouteAdapter extends ItemAdapter
	{
        private LayoutInflater inflater;
        
        public TransitRouteAdapter(Context context)
        {
            inflater = LayoutInflater.from(context);
        }
		@Override
		public int getCount() 
		{
			// Zero rows until onPageData has stored a result.
			return (routeResult!=null)?routeResult.getRouteLines().size():0;
		}

		@Override
		public Object getItem(int position) 
		{
			return position;
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}
		@Override
		public int getViewTypeCount() 
		{
			return 1;
		}
		@Override
		public int getItemViewType(int position) 
		{
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			RouteItemHolder holder;
	        if(convertView == null){
	        	holder = new RouteItemHolder();
	            convertView = inflater.inflate(R.layout.layout_transit_list_item, null);
	            holder.titleText = (TextView) convertView
	            		.findViewById(R.id.text1);
	            holder.subtitleText = (TextView) convertView
	            		.findViewById(R.id.text2);
	            
	            convertView.setTag(holder);
	        }else{
	        	holder = (RouteItemHolder)convertView.getTag();
	        }
	        convertView.setId(position);
	        // 复用的条目也要绑定当前位置
	        View itemButton=convertView.findViewById(R.id.btn1);
	        // Each row's button gets its own listener, which holds that row's position.
	        itemButton.setOnClickListener(new TransitItemClickListener(position));
	        
			// The row title is built from the vehicle titles of bus and subway steps, in route
			// order. Walking and other steps add nothing, so a route that is only walking gets an
			// empty title.
			TransitRouteLine route=routeResult.getRouteLines().get(position);
			List<String> onBusStopNames=null;
			{
				onBusStopNames=new ArrayList<String>();
				List<TransitRouteLine.TransitStep> allStep=route.getAllStep();
				for(int i=0;i<allStep.size();i++)
				{
					TransitRouteLine.TransitStep step=allStep.get(i);
					if(step.getStepType()==TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE||step.getStepType()==TransitRouteLine.TransitStep.TransitRouteStepType.SUBWAY)
					{
						onBusStopNames.add(step.getVehicleInfo().getTitle());
					}
				}
			}
			String busStopName="";
			StringBuffer sbuf=new StringBuffer();
			// A single title is used as it is, and none gives an empty string; lines A and B
			// become "A→B".
			if(onBusStopNames.size()==1)
			{
				busStopName=onBusStopNames.get(0);
			}
			else if(onBusStopNames.size()==0)
			{
				busStopName="";
			}
			else
			{
				for(int i=0;i<onBusStopNames.size();i++)
				{
					sbuf.append(onBusStopNames.get(i));
					if(i!=onBusStopNames.size()-1)
					{
						sbuf.append("→");
					}
				}
				busStopName=sbuf.toString();
			}
			
			// Divides by 1000 and rounds to one decimal: 12345 becomes 123.45 + 0.5, which
			// truncates to 123 and then gives 12.3.
			float dist = (int)(route.getDistance()/100.f + 0.5)/10.f;
			// Seconds become whole minutes, and any leftover seconds are dropped before the split
			// into days, hours and minutes.
			int duration = route.getDuration()/60;
			String timeStr="";
			// For example, 45 minutes gives "45", 90 gives "1小时30", and 1666 gives "1天3小时46"
			// because 1666 - 1440 = 226, which is 3 hours and 46 minutes.
			if(duration<60)
			{
				 timeStr+=""+duration;
			}
			else if(duration<60*24)
			{
				int hour=duration/60;
				int min=duration%60;
				timeStr+=hour+"小时"+min;
			}
			else
			{
				int day=duration/(60*24);
				int hour=duration%(60*24)/60;
				int min=duration%(60*24)%60;
				timeStr+=day+"天"+hour+"小时"+min;
			}
			holder.titleText.setText(busStopName);
			// Both values are wrapped in red font tags, put into the label_transit_desc format
			// string and rendered as HTML.
			holder.subtitleText.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.label_transit_desc),"<font color=#ff0000>"+dist+"</font>","<font color=#ff0000>"+timeStr+"</font>")));
			
			return convertView;
		}
		class RouteItemHolder
		{
		      TextView titleText;
		      TextView subtitleText;
		}
	}
	/**
	 * Bound to one row position, so a reused row view gets a fresh instance from getView.
	 */
	private class TransitItemClickListener implements View.OnClickListener
	{
		private int position;
		
		public TransitItemClickListener(int position)
		{
			this.position=position;
		}
		@Override
		public void onClick(View v) 
		{
			//***************************友盟统计**************************//
			com.umeng.analytics.MobclickAgent.onEvent(context, "transitlist_event", "地图查看");
			ArrayList<Object> extras=new ArrayList<Object>();
			extras.add(startPoi);
			extras.add(endPoi);
			
			// Looks the route up by the stored position when tapped, so routeResult must still
			// hold that line.
			TransitRouteLine route=routeResult.getRouteLines().get(position);
			
			Options info=new Options(getPageId());
			info.withPayload(route);
			info.setExtras(extras);
			info.setText(startPoi.name+"→"+endPoi.name);
			
			// Calls showPage with 2, passing the route, both places and the "start→end" text.
			controller.showPage(getPageId(),2,-1,info,-1,AnimationPresets.slideInFromRight,AnimationPresets.slideOutToLeft);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) 
	{
		// A tap on the row itself uses the clicked position as its index into the route lines.
		TransitRouteLine route=routeResult.getRouteLines().get(position);
		
		ArrayList<Object> extras=new ArrayList<Object>();
		extras.add(startPoi);
		extras.add(endPoi);
		Options info=new Options(getPageId());
		info.withPayload(route);
		info.setExtras(extras);
		
		// Calls showPage with 5 and the same route and places, but without setting any text.
		controller.showPage(getPageId(),5,-1,info,-1,AnimationPresets.slideInFromRight,AnimationPresets.slideOutToLeft);
	}
	@Override
	public String getPageName() {
		return "公交换乘列表";
	}

}
