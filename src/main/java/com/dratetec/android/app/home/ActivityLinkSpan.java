/*
 * Clickable span for text inside a dialog. It draws as blue, non-underlined text. On tap it logs
 * an analytics event, opens page 36 with the span's URL and closes the dialog.
 */
package com.dratetec.android.app.home;

import android.app.Dialog;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dratetec.android.model2.AnimationPresets;
import com.dratetec.android.model2.Options;

import java.util.ArrayList;

class ActivityLinkSpan extends ClickableSpan {
    final HomePage host;
    final String url;
    final Dialog dialog;

    ActivityLinkSpan(HomePage homePage, String url, Dialog dialog) {
        this.url = url;
        this.dialog = dialog;
        host = homePage;
    }

    /**
     * While this is false, every updateDrawState call colors the text blue and keeps that
     * TextPaint for reuse in onClick.
     */
    private boolean colorApplied = false;
    private TextPaint paint;

    /**
     * 更新绘图状态
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        if (!colorApplied) {
            paint = ds;
            ds.setColor(Color.BLUE);
        }
        // The underline is removed on every draw, whatever colorApplied holds.
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View view) {
        // Analytics event under the main_event id. It is logged before the page opens.
        com.umeng.analytics.MobclickAgent.onEvent(host.pageContext, "main_event", "周边服务");
        Options options = new Options(host.getCurrentPage());
        ArrayList extras = new ArrayList();
        extras.add("活动");
        extras.add(url);
        extras.add("no");
        extras.add("");
        extras.add("");
        extras.add("");
        options.setExtras(extras);

        host.host.showPage(host.getCurrentPage(), 36, -1, options, -1,
                AnimationPresets.slideInFromRight, AnimationPresets.slideOutToLeft);
        dialog.dismiss();
        // Reapplies the draw state to the paint saved by the last updateDrawState call.
        updateDrawState(paint);
    }
}
