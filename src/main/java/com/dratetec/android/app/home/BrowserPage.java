/*
 * Shows a web page in the app: showFragment takes the URL from the options text and the title from
 * the payload, and the first startAnimation call loads that URL. Key presses walk back through the
 * browser history before closing the page. Closing replaces the fragment using the transition
 * stored by updateState, and onPause releases the web view.
 */
package com.dratetec.android.app.home;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.dratetec.android.R;
import com.dratetec.android.model2.AnimationPresets;
import com.dratetec.android.model2.BasePage;
import com.dratetec.android.model2.Options;
import com.dratetec.android.model2.PageCallbacks;
import com.dratetec.android.widget.BrowserView;

/**
 * The browser page.
 */
public class BrowserPage extends BasePage implements View.OnClickListener{

    private String url;
    /**
     * Overwritten by updateState's first argument and passed to replaceFragment when the page
     * closes.
     */
    private int transitionType = 1;
    /**
     * Keeps the URL from loading again on later startAnimation calls of this instance.
     */
    private boolean loaded = false;

    private PageCallbacks controller;
    private BrowserView browser;
    private TextView titleView;

    /**
     * 构造网页浏览页
     */
    public BrowserPage(Context context, View container, PageCallbacks callbacks) {
        super(context, container, callbacks);
        this.controller = callbacks;

        browser = (BrowserView) container.findViewById(R.id.browser_webview);
        // The web view is sized to the full screen reported by the callbacks.
        browser.setViewSize(callbacks.getScreenWidth(), callbacks.getScreenHeight(), null);
        
        //获取执行头部
        View headerView = controller.findTitleView(getCurrentPage());
        headerView.findViewById(R.id.btn_goBack).setOnClickListener(this);
        titleView = (TextView) headerView.findViewById(R.id.tv_title);
    }

    @Override
    public void updateState(int in, int out) {
        this.transitionType = in;
        super.updateState(in, out);
    }

    @Override
    public void showFragment(int transitionType, Options pageSet) {

        // With a null pageSet, url and title keep their earlier values; the payload must be a
        // String or the cast throws.
        if (pageSet != null){//获取要加载网页的地址
            url = pageSet.getText();
            String title = (String) pageSet.getPayload();
            titleView.setText(title);
        }
    }

    @Override
    public void startAnimation(Animation anim, int page) {

        // Start loading the page after the flipping animation.
        if (!loaded) {
            loaded = true;
            browser.loadPage(url);
        }
    }

    @Override
    public int getCurrentPage() {
        // Fixed id used to look up this page's title bar.
        return 21;
    }

    @Override
    public void refreshContent() {
        controller.replaceFragment(transitionType,
                AnimationPresets.slideInFromLeft,
                AnimationPresets.slideOutToRight);
    }

    //按键时优先让浏览器后退，否则关闭页面
    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent keyEvent) {
        if (browser.canGoBack()) {
            browser.goBack();
        } else {
            refreshContent();
        }
        // Always reports the key as handled.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The web view is released on every pause, after the base class handles its own pause.
        browser.releaseWebView();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_goBack:
                refreshContent();
                break;
            default:
                break;
        }
    }

    @Override
    public String getPageName() {
        return "网页浏览";
    }
}
