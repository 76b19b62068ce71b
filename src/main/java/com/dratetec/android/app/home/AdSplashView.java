/*
 * Splash page that shows an advertisement image for up to seven seconds and then moves to page 1.
 * The constructor wires the skip button and starts a background fetch of the ad URL through
 * SplashBannerProvider. It also displays the URL cached by an earlier run, or a default, and
 * starts the countdown. A successful fetch only saves the new URL to SharedPreferences, so it is
 * shown on the next launch, not this one. Expiry, skip and a late key press all end in
 * refreshContent, which hides the ad views, shows page 1 and restores the title bar.
 */
package com.dratetec.android.app.home;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dratetec.android.AppConfig;
import com.dratetec.android.R;
import com.dratetec.android.model2.AnimationPresets;
import com.dratetec.android.model2.BasePage;
import com.dratetec.android.model2.PageCallbacks;
import com.dratetec.android.model2.RecordData;
import com.dratetec.android.model2.Options;
import com.dratetec.android.provider.SplashBannerProvider;

/**
 * 广告页（启动页面）类
 *
 */
public class AdSplashView extends BasePage implements View.OnClickListener {
    private Context context;
    private PageCallbacks callback;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    // 广告页SharedPreferences
    private SharedPreferences prefs;
    // 广告页倒计时
    private int secondsLeft = 7;// 默认进入时显示7秒
    private TextView countText;
    private ImageView adImage;
    /**
     * Counts down secondsLeft. It must be cancelled before any early exit through refreshContent.
     */
    private AdCountDownTimer timer;
    private View skipButton;
    private int lastState = -1;
    private boolean animationDone = false;
    private SplashBannerProvider adLoader;

    public AdSplashView(Context context, View view, PageCallbacks callback) {
        super(context, view, callback);
        this.context = context;
        this.callback = callback;

        this.skipButton = view.findViewById(R.id.skip); // 跳过按钮
        this.skipButton.setVisibility(View.GONE);
        this.skipButton.setOnClickListener(this);
        adImage = (ImageView) view.findViewById(R.id.advertise);
        countText = (TextView) view.findViewById(R.id.time_count);
        countText.setVisibility(View.GONE);
        // Its result arrives later in onActionPerformed. The image loaded just below comes from
        // the existing cache, so this fetch does not change the current screen.
        adLoader = new SplashBannerProvider(this.context);//后台获取广告页图片
        adLoader.setListener(this);
        adLoader.fetchSplash(0);
        // 获取缓存广告URL
        prefs = this.context.getSharedPreferences("cache_adURL", Context.MODE_PRIVATE);
        //加载广告图片
        loadAd();

        ((Activity) this.context).findViewById(R.id.titlebar)
                .setVisibility(View.GONE);
        // 广告倒计时
        timer = new AdCountDownTimer(7000, 1000);
        // Runs 7000 ms with 1000 ms ticks. Each tick lowers secondsLeft by one, and the count and
        // skip button appear on the tick that brings it to 5.
        timer.start();

    }

    // 显示指定的模块碎片
    @Override
    public void showFragment(int page, Options options) {
        super.showFragment(page, options);
    }

    @Override
    public void updateState(int state, int value) {
        lastState = state;
        super.updateState(state, value);
    }

    @Override
    public void startAnimation(Animation animation, int mode) {
        if (!animationDone)
            animationDone = true;
    }

    //获取到广告图片地址后缓存起来
    @Override
    public void onActionPerformed(int id, int result, RecordData data) {
        // Only result 0 is cached. The payload's string form is stored under the key url, which
        // loadAd reads on the next launch.
        if (result == 0) {
            String url = data.getPayload().toString();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("url", url);
            // commit writes synchronously on the calling thread; its boolean result is not
            // checked.
            editor.commit();//保存数值
        }
    }

    @Override
    public int getCurrentPage() {
        return 23;
    }

    // 跳转至首页
    @Override
    public void refreshContent() {
        this.countText.setVisibility(View.GONE);
        this.skipButton.setVisibility(View.GONE);
        this.adImage.setVisibility(View.GONE);
        // Shows page 1 with noMove on both sides. The title bar hidden in the constructor is then
        // made visible again.
        this.callback.showPage(-1, 1, -1, null, -1, AnimationPresets.noMove,
                AnimationPresets.noMove);
        ((Activity) this.context).findViewById(R.id.titlebar).setVisibility(
                View.VISIBLE);
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        if (secondsLeft <= 5) {//倒计时剩余5秒以内才响应按键
            // Cancelling first keeps onFinish from calling refreshContent a second time.
            this.timer.cancel();
            refreshContent();
        }
        // Key events are always consumed, so presses before the count reaches 5 are swallowed
        // without effect.
        return true;
    }

    @Override
    public void onClick(android.view.View view) {
        switch (view.getId()) {
            case R.id.skip:
                // Same order as the key path: stop the timer, then leave.
                timer.cancel();
                refreshContent();
                break;
        }
    }

    @Override
    public String getPageName() {
        return "广告";
    }

    // 广告页倒计时类
    public class AdCountDownTimer extends CountDownTimer {
        public AdCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 7S自动进入，
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Starting from 7, the first tick gives 6, which stays hidden. The next gives 5, which
            // shows the count and the skip button.
            secondsLeft -= 1; // 倒计时秒数减一
            if (secondsLeft <= 5) {//剩余时间不超过5秒时显示倒计时和跳过按钮
                countText.setVisibility(View.VISIBLE);
                countText.setText(secondsLeft + ""); // 秒数设置给界面倒计时控件显示
                skipButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFinish() {
            // Natural end of the countdown. It shows 0 and leaves through the same path as skip.
            countText.setText("0"); // 秒数设置给界面倒计时控件显示
            refreshContent();
        }

    }

//加载广告图片
    public void loadAd() {
        imageLoader = ImageLoader.getInstance();
        // The disk cache is cleared on every load, so the image is fetched again even though
        // cacheOnDisk is set below.
        imageLoader.clearDiskCache();
        //如果本地缓存没加载出来，就加载默认广告页
        String url = prefs.getString("url", AppConfig.SPLASH_ADV_IMAGE_URL);
        // The welcome11 drawable is shown while loading, for an empty URL and when loading fails.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.welcome11)
                .showImageForEmptyUri(R.drawable.welcome11)
                .showImageOnFail(R.drawable.welcome11)
                .cacheInMemory(true).cacheOnDisk(true).build();
        // Loads asynchronously into adImage, so the constructor does not wait for the image.
        imageLoader.displayImage(url, adImage, displayOptions);
    }
}
