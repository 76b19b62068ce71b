/*
 * Fragment hosting a ViewPager of ImageViews that can auto-advance and, in infinite mode, loop.
 * setData wires click listeners, installs the adapter and picks the start page. start posts this
 * Runnable after INTERVAL, and run advances one page and reposts. A drag removes the pending post
 * until the pager is idle again. wrapAround silently moves from an end copy to its twin so the
 * carousel seems endless. onCreateView must run before setData, because setViews uses the pager it
 * creates.
 */
package com.dratetec.android.app.control;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Banner carousel. With infinite on, the views are "last, all items, first" and the two ends jump
 * to their twins; positions handed to listeners count the items from 1.
 */
public class CycleViewPager extends Fragment implements ViewPager.OnPageChangeListener, Runnable {
   /**
    * Auto-advance delay of 4 seconds.
    */
   private static final long INTERVAL = 4000L;
   ViewPager viewPager;
   private List<ImageView> views;
   private List<BannerItem> items;
   private OnBannerClickListener listener;
   private boolean infinite = false;
   private boolean autoScroll = false;
   private boolean initialized = false;
   private final Handler handler = new Handler();

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      viewPager = new ViewPager(getActivity());
      viewPager.addOnPageChangeListener(this);
      return viewPager;
   }

   @Override
   public void onDestroyView() {
      handler.removeCallbacks(this);
      super.onDestroyView();
   }

   public void setInfinite(boolean infinite) {
      this.infinite = infinite;
   }

   public void setAutoScroll(boolean autoScroll) {
      this.autoScroll = autoScroll;
   }

   public boolean isInitialized() {
      return initialized;
   }

   public void setData(List<ImageView> views, List<BannerItem> items, OnBannerClickListener listener) {
      this.items = items;
      this.listener = listener;
      setViews(views);
   }

   protected final void setViews(List<ImageView> views) {
      this.views = views;
      for(int i = 0; i < views.size(); i++) {
         views.get(i).setOnClickListener(new BannerClick(this, i));
      }
      viewPager.setAdapter(new ImagePagerAdapter(views));
      // In infinite mode with more than one view, the pager opens on index 1, the first real item,
      // because index 0 is the copy of the last.
      viewPager.setCurrentItem(infinite && views.size() > 1 ? 1 : 0, false);
      initialized = true;
   }

   public void start() {
      // Removing the pending post first keeps at most one advance queued, so repeated start calls
      // do not speed up the carousel.
      handler.removeCallbacks(this);
      if(autoScroll && views != null && views.size() > 1) {
         handler.postDelayed(this, INTERVAL);
      }
   }

   @Override
   public void run() {
      wrapAround();
      // The modulo keeps the target inside the list. With 5 views at index 3 the next target is 4.
      // At index 4 in infinite mode, wrapAround first moves to 1, so the step lands on 2.
      viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % views.size(), true);
      start();
   }

   private void wrapAround() {
      int position = viewPager.getCurrentItem();
      int last = views.size() - 1;
      // Applies only in infinite mode with at least three views. From index 0 (the copy of the
      // last item) it jumps to last - 1, and from last (the copy of the first) it jumps to 1. The
      // jumps are not animated, so no movement is seen.
      if(infinite && last > 1 && position == 0) {
         viewPager.setCurrentItem(last - 1, false);
      } else if(infinite && last > 1 && position == last) {
         viewPager.setCurrentItem(1, false);
      }
   }

   @Override
   public void onPageSelected(int position) {
   }

   @Override
   public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
   }

   @Override
   public void onPageScrollStateChanged(int state) {
      // A drag cancels the pending auto-advance. Once the pager settles, any end copy is swapped
      // for its twin and the timer restarts.
      if(state == ViewPager.SCROLL_STATE_DRAGGING) {
         handler.removeCallbacks(this);
      } else if(state == ViewPager.SCROLL_STATE_IDLE) {
         wrapAround();
         start();
      }
   }

   final void onViewClicked(View view, int index) {
      // Converts a view index to a 1-based item position. Without infinite, index 0 becomes 1. In
      // infinite mode the view index is already the position and the end copies map to their
      // twins: with 5 views, index 0 gives 3 and index 4 gives 1.
      int position = infinite ? index : index + 1;
      if(position < 1) {
         position = views.size() - 2;
      } else if(infinite && position > views.size() - 2) {
         position = 1;
      }
      onBannerClick(view, position);
   }

   protected void onBannerClick(View view, int position) {
      if(listener != null) {
         // The 1-based position is turned back into an index into items, so items must line up
         // with the real views.
         listener.onBannerClick(view, items.get(position - 1).getIntentPath(), position);
      }
   }

   public interface OnBannerClickListener {
      void onBannerClick(View imageView, String intentPath, int index);
   }
}
