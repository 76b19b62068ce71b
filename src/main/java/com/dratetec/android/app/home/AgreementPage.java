/*
 * Shows the terms-of-use page and handles leaving it. The page remembers which page opened it,
 * through updateState, and returns there with a left-to-right slide when the title bar's back
 * button or any key is pressed. Accepting hands control to the navigator's handleBack, and
 * declining calls the navigator's finish. The page's id is fixed at 22, and the constructor uses
 * it to find this page's title bar.
 */
package com.dratetec.android.app.home;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;

import com.dratetec.android.R;
import com.dratetec.android.model2.AnimationPresets;
import com.dratetec.android.model2.BasePage;
import com.dratetec.android.model2.Options;
import com.dratetec.android.model2.PageCallbacks;

/**
 * 使用条款界面
 * 
 */
public class AgreementPage extends BasePage implements View.OnClickListener {

    private PageCallbacks pageNavigator;
    /**
     * Return target used when refreshContent runs before updateState has supplied a real source
     * page.
     */
    private int backTarget = 14;
    private boolean agreed = false;

    /**
     * Needs findTitleView to return a view that contains btn_goBack for page 22; if the lookup
     * finds nothing, the chained findViewById call fails during construction.
     */
    public AgreementPage(Context context, View view, PageCallbacks pageNavigator) {
        super(context, view, pageNavigator);
        this.pageNavigator = pageNavigator;
        view.findViewById(R.id.btn_accept).setOnClickListener(this);
        view.findViewById(R.id.btn_noaccept).setOnClickListener(this);

        // go back
        View currentPage = pageNavigator.findTitleView(getCurrentPage());
        View goBack = currentPage.findViewById(R.id.btn_goBack);
        goBack.setOnClickListener(this);
    }

    @Override
    public void forwardData(int param, Options options) {
        super.forwardData(param, options);
    }

    @Override
    public void updateState(int source, int direction) {
        // Stored so that a later back navigation returns to the page this one was opened from.
        backTarget = source;
        super.updateState(source, direction);
    }

    @Override
    public void startAnimation(Animation animation, int direction) {
        if (!agreed) {
            agreed = true;
        }
    }

    @Override
    public int getCurrentPage() {
        return 22;
    }

    @Override
    public void refreshContent() {
        // Goes from page 22 back to backTarget, with the slide animations reversed from the ones
        // used for forward moves.
        pageNavigator.switchPage(getCurrentPage(), backTarget,
                AnimationPresets.slideInFromLeft,
                AnimationPresets.slideOutToRight);
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        // Any key, not only back, returns to the previous page, and returning true consumes the
        // event.
        refreshContent();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Accept and decline leave this page in different ways: accept goes through the
        // navigator's back handling, and decline goes through its finish call.
        case R.id.btn_accept:
            pageNavigator.handleBack();
            break;
        case R.id.btn_noaccept:
            pageNavigator.finish();
            break;
        case R.id.btn_goBack:
            refreshContent();
            break;
        default:
            break;
        }
    }

    @Override
    public String getPageName() {
        return "使用条款";
    }
}
