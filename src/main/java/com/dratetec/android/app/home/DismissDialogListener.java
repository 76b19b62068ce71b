/*
 * Click handler that dismisses the dialog it was given and does nothing else.
 */
package com.dratetec.android.app.home;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {
    final HomePage host;
    final Dialog dialog;

    DismissDialogListener(HomePage homePage, Dialog dialog) {
        host = homePage;
    this.dialog = dialog;
}

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
