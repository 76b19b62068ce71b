/*
 * Drives the activity's main screen. scheduleInit posts a one-time MainInitTask that calls
 * initMainPage one second later. initMainPage sets the content view, builds the title bar
 * switcher, ad banner, map page and page factory, and picks the first page from stored settings.
 * Until then those fields are null: the title methods and getPage need initMainPage first, while
 * the ad methods check for null.
 */
package com.dratetec.android.app.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.dratetec.android.AppConfig;
import com.dratetec.android.R;
import com.dratetec.android.app.home.TransitMapPage;
import com.dratetec.android.base.PageModes;
import com.dratetec.android.model2.AnimationPresets;
import com.dratetec.android.model2.PanelController;
import com.dratetec.android.model2.RouteSearcher;

public class MainController {
   private PageModes activity;
   private Handler handler;
   private PanelController mapPage;
   private TitleBarSwitcher titleBarSwitcher;
   private AdBanner adBanner;
   private PageFactory pageFactory;
   private SharedPreferences cacheSettings;
   private SharedPreferences userSettings;
   private SharedPreferences.Editor settingsEditor;
   /**
    * initScheduled lets scheduleInit post only once; initialized turns true at the end of
    * initMainPage.
    */
   private boolean initScheduled = false;
   private boolean initialized = false;

   public MainController(PageModes activity) {
      this.activity = activity;
      this.handler = new Handler();
   }

   public void validateInput(String input) {
      if(TextUtils.isEmpty(input)) {
      }

   }

   public View findTitleView(int mode) {
      return this.titleBarSwitcher.getTitleView(mode);
   }

   public void showPage(int mode, boolean forward) {
      this.titleBarSwitcher.navigateTo(mode, forward);
   }

   public void switchPage(int mode) {
      this.titleBarSwitcher.showPage(mode);
   }

   public void scheduleInit(int mode) {
      if(!initScheduled) {
         initScheduled = true;
         // Later calls are ignored even before the task has run, because the flag is set when the
         // task is posted.
         this.handler.postDelayed(new MainInitTask(this), 1000L);
      }
   }

   public void refreshAd() {
      if(this.adBanner != null) {
         this.adBanner.refreshAd();
      }

   }

   public PanelController getPage(int mode) {
      // Mode 2 returns the same map page every time. Any other mode builds a new page, and
      // PageFactory throws IllegalArgumentException for modes it has no case for.
      return mode == 2?this.mapPage:this.pageFactory.createPage(mode);
   }

   final void initMainPage() {
      // The content view must be set first, because the lookups below search inside R.layout.main.
      this.activity.setContentView(R.layout.main);
      RelativeLayout mainContainer = (RelativeLayout)this.activity.findViewById(R.id.main_container);
      View titleBar = mainContainer.findViewById(R.id.titlebar);
      this.titleBarSwitcher = new TitleBarSwitcher(this.activity, titleBar, this.activity);
      this.adBanner = new AdBanner(this.activity, this.activity.findViewById(R.id.ad_banner), this.activity);
      RelativeLayout routeContainer = (RelativeLayout)mainContainer.findViewById(R.id.map_container);
      this.mapPage = new PanelController(2, routeContainer, new TransitMapPage(this.activity, routeContainer, this.activity));
      this.pageFactory = new PageFactory(this.activity, this.activity);
      this.cacheSettings = this.activity.getSharedPreferences("cache_adURL", Context.MODE_PRIVATE);
      // A URL cached under "url" replaces the configured splash image URL; without it the current
      // value stays.
      AppConfig.SPLASH_ADV_IMAGE_URL = this.cacheSettings.getString("url", AppConfig.SPLASH_ADV_IMAGE_URL);
      this.userSettings = this.activity.getSharedPreferences("phone", Context.MODE_PRIVATE);
      this.settingsEditor = this.userSettings.edit();
      // When currentState is 6, page 6 is shown and the first-start and version keys are left as
      // they are.
      if(AppConfig.currentState == 6) {
         this.activity.showPage(-1, 6, -1, null, -1, AnimationPresets.noMove, AnimationPresets.noMove);
      } else {
         // First start or upgrade from version 12 shows the introduction page, otherwise the advertisement page
         if(this.userSettings.getBoolean("firststart", true)) {
            this.settingsEditor.putBoolean("firststart", false);
            this.settingsEditor.putInt("versio", 13);
            this.activity.showPage(-1, 26, -1, null, -1, AnimationPresets.noMove, AnimationPresets.noMove);
         } else if(this.userSettings.getInt("versio", 11) == 12) {
            this.settingsEditor.putInt("versio", 13);
            this.activity.showPage(-1, 26, -1, null, -1, AnimationPresets.noMove, AnimationPresets.noMove);
         } else {
            this.activity.showPage(-1, 23, -1, null, -1, AnimationPresets.noMove, AnimationPresets.noMove);
         }
      }

      // A single commit writes whatever the branch above put; nothing new is written when the
      // currentState branch ran.
      this.settingsEditor.commit();
      this.initialized = true;
   }

   public int getVersionCode() {
      // 18 is returned when the package manager cannot find this package's own name.
      int defaultCode = 18;

      int versionCode;
      try {
         versionCode = this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0).versionCode;
      } catch (PackageManager.NameNotFoundException e) {
         e.printStackTrace();
         versionCode = defaultCode;
      }

      return versionCode;
   }

   public void onLocation(BDLocation location) {
      if(this.adBanner != null) {
         this.adBanner.onLocation(location);
      }

   }

   public void pauseAd() {
      if(this.adBanner != null) {
         this.adBanner.pause();
      }

   }

   public boolean handleKey(int keyCode, KeyEvent keyEvent) {
      // Returns true until initMainPage has finished and false afterwards, whatever the key.
      return !this.initialized;
   }

   public void onStart() {
   }

   public void onStop() {
   }

   public RouteSearcher createRouteSearcher() {
      return new DefaultRouteSearcher();
   }
}
