/*
 * Sets a station alarm when the dialog's confirm view is clicked. It logs an analytics event,
 * closes the dialog, builds a StationTarget for the line and station, and hands it to the page's
 * host. It then moves the alarm icon on the station list to the chosen station.
 */
package com.dratetec.android.app.home;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.dratetec.android.R;
import com.dratetec.android.model2.StationTarget;
import com.dratetec.android.model2.TextItems;
import com.dratetec.android.tools.Utils;

class SetAlarmClickListener implements View.OnClickListener {
    final RealBusPage owner;
    private final Dialog dialog;
    private final String stationName;
    private final int position;

    SetAlarmClickListener(RealBusPage realBusPage, Dialog alarmRemindDialog, String stationName, int position) {
        this.owner = realBusPage; 
        this.dialog = alarmRemindDialog;
        this.stationName = stationName;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        com.umeng.analytics.MobclickAgent.onEvent(owner.pageContext, "realbus_event", "设置站点提醒");
        dialog.dismiss();
        owner.host.showToast(R.string.toast_alertsetting_succ);
        TextItems textItems = owner.host.getTextItems();
        // tipString stays null when the host has no TextItems.
        String tipString = null;
        if (textItems != null) {
            tipString = textItems.getText();
        }
        StationTarget alarmStation = new StationTarget(owner.lineUid,
                Utils.md5(stationName), tipString);
        alarmStation.setLineName(owner.busLine.getBusLineName());  
        alarmStation.setStationName(stationName); 
        owner.host.setAlarmStation(alarmStation);
        // Clears the icon from the previously marked station first, so after each click only the
        // latest chosen row carries the icon this listener sets.
        if (owner.alarmStationView != null) {
            owner.alarmStationView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        // Rows in stationContainer are indexed in reverse of position: with 10 children, position
        // 0 maps to child 9 and position 9 to child 0.
        int index = (owner.stationContainer.getChildCount() - 1) - position;
        TextView alarmIcon = (TextView) owner.stationContainer.getChildAt(index).findViewById(R.id.text1);
        Drawable drawable = owner.pageContext.getResources().getDrawable(R.drawable.icon_alarm);  
        alarmIcon.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        owner.alarmStationView = alarmIcon;
    }
}
