/*
 * Finishes a TitleBarSwitcher transition when one of its outgoing animations ends. It hides the
 * title stored as previousPage, and after a fade-out it also makes the whole root invisible.
 * Incoming animations and the other callbacks do nothing.
 */
package com.dratetec.android.app.control;

import android.view.View;
import android.view.animation.Animation;

class TitleBarAnimationListener implements Animation.AnimationListener {
   final TitleBarSwitcher owner;

   TitleBarAnimationListener(TitleBarSwitcher switcher) {
      this.owner = switcher;
   }

   @Override
   public void onAnimationEnd(Animation animation) {
      if(animation == this.owner.slideOutLeft || animation == this.owner.slideOutRight || animation == this.owner.fadeOut) {
         if(animation == this.owner.fadeOut) {
            // INVISIBLE keeps the bar's space in the layout, unlike GONE.
            this.owner.rootView.setVisibility(View.INVISIBLE);
         }

         // Hide the title bar that was just animated out
         if(this.owner.titleViews.containsKey(this.owner.previousPage)) {
            this.owner.titleViews.get(this.owner.previousPage).setVisibility(View.GONE);
         }
      }

   }

   @Override
   public void onAnimationRepeat(Animation animation) {
   }

   @Override
   public void onAnimationStart(Animation animation) {
   }
}
