/*
 * Timer task, scheduled by BusIconClickListener, that closes that listener's dialog and then
 * cancels the Timer that ran it.
 */
package com.dratetec.android.app.home;

import java.util.Timer;
import java.util.TimerTask;

class DismissDialogTask extends TimerTask {
    final BusIconClickListener owner;
    private final Timer timer;

    DismissDialogTask(BusIconClickListener busIconClickListener, Timer timer) {
        this.owner = busIconClickListener;
        this.timer = timer;
    }

    @Override
    public void run() {
        owner.dialog.dismiss();
        timer.cancel();
    }
}
