/*
 * Click listener bound to one banner view. It passes each click, with the view's index in the
 * pager's list, to CycleViewPager.onViewClicked.
 */
package com.dratetec.android.app.control;

import android.view.View;

class BannerClick implements View.OnClickListener {
   final CycleViewPager pager;
   final int index;

   BannerClick(CycleViewPager pager, int index) {
      this.pager = pager;
      this.index = index;
   }

   @Override
   public void onClick(View view) {
      pager.onViewClicked(view, index);
   }
}
