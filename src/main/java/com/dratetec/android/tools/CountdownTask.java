/*
 * Timer task whose every run posts message 1 to the owner's handler, moving each tick onto that
 * handler's thread.
 */
package com.dratetec.android.tools;

import java.util.TimerTask;

class CountdownTask extends TimerTask {
    final TimeButton owner;

    CountdownTask(TimeButton owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.handler.sendEmptyMessage(1);
    }
}
