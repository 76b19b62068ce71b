/*
 * Records a "realbus_event" analytics event through Umeng's MobclickAgent, using the owning page's
 * context, when the station-alarm dialog is cancelled.
 */
package com.dratetec.android.app.home;

import android.content.DialogInterface;

class CancelAlarmListener implements DialogInterface.OnCancelListener {
    final RealBusPage owner;

    CancelAlarmListener(RealBusPage realBusPage) {
        this.owner = realBusPage;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        com.umeng.analytics.MobclickAgent.onEvent(owner.pageContext, "realbus_event", "取消站点提醒");
    }
}
