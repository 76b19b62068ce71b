/*
 * Shows a dialog with the tapped bus's text when a bus icon is clicked, and schedules a
 * DismissDialogTask that closes the dialog after a delay.
 */
package com.dratetec.android.app.home;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.Timer;

class BusIconClickListener implements View.OnClickListener{
    private final String busText;
    private final TextView textView;
    final Dialog dialog;
    final RealBusPage owner;

    BusIconClickListener(RealBusPage realBusPage, String busText, TextView textView, Dialog dialog) {
        this.owner = realBusPage;
        this.busText = busText;
        this.textView = textView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Log.i("Click Bus Icon", busText);
        textView.setText(busText);
        dialog.show();
        // Each click creates its own Timer, and the task cancels that Timer after dismissing, so
        // each timer runs one task and ends; the delay of 7000 milliseconds is seven seconds.
        final Timer timer = new Timer();
        timer.schedule(new DismissDialogTask(this, timer), 7000);
    }
}
