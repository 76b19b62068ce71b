/*
 * Handles countdown ticks for the owning TimeButton on the Looper of the thread that created it,
 * decrementing the owner's remaining time by one second per message.
 */
package com.dratetec.android.tools;

import android.os.Handler;
import android.os.Message;

class CountdownHandler extends Handler {
    final TimeButton owner;

    CountdownHandler(TimeButton owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        owner.setText(owner.remainingMillis / 1000 + owner.countdownSuffix);
        owner.remainingMillis -= 1000;
        // Starting from 3000 ms, the fourth message still shows the 0 reading, leaves -1000 and
        // then re-enables and resets the button.
        if (owner.remainingMillis < 0) {
            owner.setEnabled(true);
            owner.setText("重新获取验证码");
            owner.stopTimer();
        }
    }
}
