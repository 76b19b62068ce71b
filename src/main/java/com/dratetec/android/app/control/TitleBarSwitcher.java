/*
 * Keeps one title bar view per page mode inside a shared root view and switches which one is
 * visible when the page changes. showPage swaps titles at once. navigateTo slides the new title in
 * from the right or the left depending on direction, and fades the whole root out or in when only
 * one side has a title. previousPage and currentPage record each switch. TitleBarAnimationListener
 * reads previousPage and the outgoing animations to hide the old title, or the root, when the
 * animation ends.
 */
package com.dratetec.android.app.control;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dratetec.android.R;
import com.dratetec.android.model2.PageCallbacks;

import java.util.Hashtable;

public class TitleBarSwitcher {
   /**
    * Mode whose title was last switched away from, read by the listener when an outgoing animation
    * ends; -1 until the first switch.
    */
   int previousPage = -1;
   View rootView;
   /**
    * Maps page mode to title view. The constructor fills modes 1 and 3 to 36 and leaves mode 2
    * out.
    */
   Hashtable<Integer, View> titleViews = new Hashtable<Integer, View>();
   /**
    * Starts at 1, so the first switch treats mode 1's title as the one being replaced.
    */
   private int currentPage = 1;
   private Animation slideInLeft;
   Animation slideOutLeft;
   private Animation slideInRight;
   Animation slideOutRight;
   private Animation fadeIn;
   Animation fadeOut;
   /**
    * One listener is shared by all six animations, but it acts only on the outgoing ones.
    */
   private Animation.AnimationListener animListener = new TitleBarAnimationListener(this);

   public TitleBarSwitcher(Context context, View titleLayout, PageCallbacks callback) {
      this.rootView = titleLayout;
      // Hashtable rejects null values with NullPointerException, so each id looked up here must
      // exist inside titleLayout.
      View mainView = rootView.findViewById(R.id.titlebar_main);
      titleViews.put(1, mainView);
      
      View titleView = rootView.findViewById(R.id.titlebar_station_list);
      titleViews.put(3, titleView);
      titleView = rootView.findViewById(R.id.titlebar_transit_list);
      titleViews.put(4, titleView);
      titleView = rootView.findViewById(R.id.titlebar_busline_detail);
      titleViews.put(5, titleView);
      titleView = rootView.findViewById(R.id.titlebar_search);
      titleViews.put(6, titleView);
      titleView = rootView.findViewById(R.id.titlebar_bus_list);
      titleViews.put(7, titleView);
      titleView = rootView.findViewById(R.id.titlebar_realbus);
      titleViews.put(8, titleView);
      titleView = rootView.findViewById(R.id.titlebar_bulletin);
      titleViews.put(9, titleView);
      titleView = rootView.findViewById(R.id.titlebar_favorite);
      titleViews.put(10, titleView);
      titleView = rootView.findViewById(R.id.titlebar_connect);
      titleViews.put(11, titleView);
      titleView = rootView.findViewById(R.id.titlebar_more);
      titleViews.put(12, titleView);
      titleView = rootView.findViewById(R.id.titlebar_help);
      titleViews.put(13, titleView);
      titleView = rootView.findViewById(R.id.titlebar_about);
      titleViews.put(14, titleView);
      titleView = rootView.findViewById(R.id.titlebar_suggest);
      titleViews.put(15, titleView);
      titleView = rootView.findViewById(R.id.titlebar_bulletin_detail);
      titleViews.put(16, titleView);
      titleView = rootView.findViewById(R.id.titlebar_single_search);
      titleViews.put(17, titleView);
      titleView = rootView.findViewById(R.id.titlebar_login);
      titleViews.put(18, titleView);
      titleView = rootView.findViewById(R.id.titlebar_register);
      titleViews.put(19, titleView);
      titleView = rootView.findViewById(R.id.titlebar_alertsetting);
      titleViews.put(20, titleView);
      titleView = rootView.findViewById(R.id.titlebar_browser);
      titleViews.put(21, titleView);
      titleView = rootView.findViewById(R.id.titlebar_policy);
      titleViews.put(22, titleView);
      titleView = rootView.findViewById(R.id.titlebar_advertise);
      titleViews.put(23, titleView);
      titleView = rootView.findViewById(R.id.titlebar_web);
      titleViews.put(24, titleView);
      titleView = rootView.findViewById(R.id.titlebar_nextbus);
      titleViews.put(25, titleView);
      titleView = rootView.findViewById(R.id.titlebar_jieshao);
      titleViews.put(26, titleView);
      titleView = rootView.findViewById(R.id.titlebar_forgotpwd);
      titleViews.put(27, titleView);
      titleView = rootView.findViewById(R.id.titlebar_respassword);
      titleViews.put(28, titleView);
      titleView = rootView.findViewById(R.id.titlebar_sharecode);
      titleViews.put(29, titleView);
      titleView = rootView.findViewById(R.id.titlebar_myinfo);
      titleViews.put(30, titleView);
      titleView = rootView.findViewById(R.id.titlebar_myorder);
      titleViews.put(31, titleView);
      titleView = rootView.findViewById(R.id.titlebar_contactaddr);
      titleViews.put(32, titleView);
      titleView = rootView.findViewById(R.id.titlebar_myset);
      titleViews.put(33, titleView);
      titleView = rootView.findViewById(R.id.titlebar_my_info_details);
      titleViews.put(34, titleView);
      titleView = rootView.findViewById(R.id.titlebar_newcontactaddr);
      titleViews.put(35, titleView);
      titleView = rootView.findViewById(R.id.titlebar_web_new);
      titleViews.put(36, titleView);
      // Each animation is loaded once and reused by every switch.
      this.slideInLeft = AnimationUtils.loadAnimation(context, R.anim.slide_in_left);
      this.slideInLeft.setAnimationListener(this.animListener);
      this.slideOutLeft = AnimationUtils.loadAnimation(context, R.anim.slide_out_left);
      this.slideOutLeft.setAnimationListener(this.animListener);
      this.slideInRight = AnimationUtils.loadAnimation(context, R.anim.slide_in_right);
      this.slideInRight.setAnimationListener(this.animListener);
      this.slideOutRight = AnimationUtils.loadAnimation(context, R.anim.slide_out_right);
      this.slideOutRight.setAnimationListener(this.animListener);
      this.fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
      this.fadeIn.setAnimationListener(this.animListener);
      this.fadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out);
      this.fadeOut.setAnimationListener(this.animListener);
   }

   /**
    * Switches without animation, and only when the current and the target mode both have a title
    * view; otherwise neither views nor state change.
    */
   public void showPage(int page) {
      int currId = this.resolveId(this.currentPage);
      int targetId = this.resolveId(page);
      if (currId != targetId && this.titleViews.containsKey(currId) && this.titleViews.containsKey(targetId)) {
         this.slideInLeft.cancel();
         this.slideOutLeft.cancel();
         this.slideInRight.cancel();
         this.slideOutRight.cancel();
         this.fadeIn.cancel();
         this.fadeOut.cancel();
         this.previousPage = currId;
         this.currentPage = targetId;
         View currentView = this.titleViews.get(currId);
         View targetView = this.titleViews.get(targetId);
         // The old title is hidden here directly, since no outgoing animation runs for the
         // listener to hide it.
         currentView.setVisibility(View.GONE);
         targetView.setVisibility(View.VISIBLE);
      }

   }

   /**
    * Forward passes orders 0 and 1, which picks slide-in-right and slide-out-left. Back passes 1
    * and 0, which picks slide-in-left and slide-out-right.
    */
   public void navigateTo(int page, boolean forward) {
      if(forward) {
         this.animatePage(this.currentPage, page, 0, 1);
      } else {
         this.animatePage(this.currentPage, page, 1, 0);
      }

   }

   /**
    * Returns id unchanged, so page modes are used directly as keys of titleViews.
    */
   private int resolveId(int id) {
      return id;
   }

   private void animatePage(int sourceId, int targetPage, int sourceOrder, int targetOrder) {
      int currId = this.resolveId(sourceId);
      int targetId = this.resolveId(targetPage);
      // Switching to the current mode does nothing, not even a state update.
      if(currId != targetId) {
         View currentView = null;
         View targetView = null;
         if(this.titleViews.containsKey(currId)) {
            currentView = this.titleViews.get(currId);
         }

         if(this.titleViews.containsKey(targetId)) {
            targetView = this.titleViews.get(targetId);
         }

         this.slideInLeft.cancel();
         this.slideOutLeft.cancel();
         this.slideInRight.cancel();
         this.slideOutRight.cancel();
         this.fadeIn.cancel();
         this.fadeOut.cancel();
         // State changes even when neither mode has a title view; in that case no view is touched.
         this.previousPage = currId;
         this.currentPage = targetId;
         if(currentView != null && targetView != null) {
            currentView.clearAnimation();
            // Clearing any running animation on both views lets the new pair start fresh.
            targetView.clearAnimation();
            // Slide direction depends on which of the two order values is larger
            Animation inAnim = this.slideInRight;
            Animation outAnim = this.slideOutLeft;
            if(sourceOrder > targetOrder) {
               inAnim = this.slideInLeft;
               outAnim = this.slideOutRight;
            }

            targetView.setVisibility(View.VISIBLE);
            // bringToFront draws the incoming title above the outgoing one while both are visible.
            // The outgoing title stays visible until the listener hides it.
            targetView.bringToFront();
            targetView.startAnimation(inAnim);
            currentView.startAnimation(outAnim);
         } else {
            // Here only the current mode has a title, as when moving from mode 1 to mode 2. The
            // whole bar fades out, and the listener then makes the root invisible and hides mode
            // 1's title.
            if(currentView != null) {
               this.rootView.startAnimation(this.fadeOut);
               return;
            }

            // Here only the target has a title, as when going from mode 2 back to mode 1. The root
            // is made visible again before it fades in.
            if(targetView != null) {
               this.rootView.setVisibility(View.VISIBLE);
               targetView.setVisibility(View.VISIBLE);
               targetView.bringToFront();
               this.rootView.startAnimation(this.fadeIn);
               return;
            }
         }
      }

   }

   /**
    * Returns null for mode 2 or any mode without a title view.
    */
   public View getTitleView(int pageId) {
      int actualId = this.resolveId(pageId);
      return this.titleViews.containsKey(actualId)?this.titleViews.get(actualId):null;
   }
}
