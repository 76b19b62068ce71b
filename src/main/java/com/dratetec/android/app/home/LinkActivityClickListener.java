/*
 * Click handler that opens page 36 for its stored URL with the label 活动, sliding in from the
 * right, then dismisses its dialog.
 */
package com.dratetec.android.app.home;

import android.app.Dialog;
import android.view.View;

import com.dratetec.android.model2.AnimationPresets;
import com.dratetec.android.model2.Options;

import java.util.ArrayList;

class LinkActivityClickListener implements View.OnClickListener {
    final HomePage host;

    final String url;
    final Dialog dialog;

        LinkActivityClickListener(HomePage homePage, String url, Dialog dialog) {
        this.url = url;
        this.dialog = dialog;
        host = homePage;
    }

    @Override
    public void onClick(View view) {
        Options options = new Options(host.getCurrentPage());
        // The title, content and icon slots are kept as empty strings so the URL still sits at
        // index 1 of the six extras page 36 reads.
        ArrayList extras = new ArrayList();
        extras.add("活动");
        extras.add(url);
        extras.add("no");
        extras.add("");//linkTitle
        extras.add("");//linkContent
        extras.add("");//linkIcon
        options.setExtras(extras);
        host.host.showPage(host.getCurrentPage(), 36, -1, options, -1,
                AnimationPresets.slideInFromRight, AnimationPresets.slideOutToLeft);

        dialog.dismiss();
    }
}
