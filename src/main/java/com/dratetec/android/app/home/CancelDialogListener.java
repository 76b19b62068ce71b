/*
 * Click handler that dismisses the dialog it was given and does nothing else.
 */
package com.dratetec.android.app.home;

import android.app.Dialog;
import android.view.View;

class CancelDialogListener implements View.OnClickListener {
    final HomePage host;
    final Dialog dialog;

    CancelDialogListener(HomePage homePage, Dialog dialog) {
        host = homePage;
    this.dialog = dialog;
}

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
