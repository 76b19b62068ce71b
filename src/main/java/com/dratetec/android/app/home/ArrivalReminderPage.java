/*
 * Back-only settings page that registers under page id 20 and returns to the page it was opened
 * from. updateState records the calling page in mode, and refreshContent switches back to that
 * page with a slide-to-the-right transition. The title bar's back button, found through the host
 * by this page's id, and every key event both lead to refreshContent. The host callbacks must be
 * non-null before the constructor runs, because it wires the back button immediately.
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

public class ArrivalReminderPage extends BasePage
  implements View.OnClickListener
{
  /**
   * Set on the first startAnimation call; the animation argument itself is not played here.
   */
  private boolean animationPlayed = false;
  /**
   * Id of the page to return to, replaced by updateState; 8 is used only if no state update
   * arrives first.
   */
  private int mode = 8;
  private PageCallbacks pageHost;

  public ArrivalReminderPage(Context context, View view, PageCallbacks callbacks)
  {
    super(context, view, callbacks);
    this.pageHost = callbacks;
    // The title view is looked up by this page's own id, so it must match the value getCurrentPage
    // returns.
    this.pageHost.findTitleView(getCurrentPage()).findViewById(R.id.btn_goBack).setOnClickListener(this);
  }

  @Override
  public void showFragment(int pageCode, Options options)
  {
    super.showFragment(pageCode, options);
  }

  @Override
  public void updateState(int fromPage, int state)
  {
    // fromPage becomes the target that refreshContent switches back to.
    this.mode = fromPage;
    super.updateState(fromPage, state);
  }

  @Override
  public void setMode(int closedPage)
  {
    super.setMode(closedPage);
  }

  @Override
  public void startAnimation(Animation animation, int pageId)
  {
    if (!this.animationPlayed)
    {
      this.animationPlayed = true;
    }
  }

  @Override
  public void setCurrentPage(int nextId)
  {
    super.setCurrentPage(nextId);
  }

  @Override
  public int getCurrentPage()
  {
    return 20;
  }

  @Override
  public void refreshContent()
  {
    // The slide-in-from-left and slide-out-to-right presets mirror the forward transitions other
    // pages use, so returning looks like backing out.
    this.pageHost.switchPage(getCurrentPage(), this.mode, AnimationPresets.slideInFromLeft, AnimationPresets.slideOutToRight);
  }

  @Override
  public boolean onKeyEvent(int keyCode, KeyEvent event)
  {
    // Every key, not only back, leaves the page, and returning true consumes the event.
    refreshContent();
    return true;
  }

  @Override
  public void onResume()
  {
    super.onResume();
  }

  @Override
  public void onPause()
  {
    super.onPause();
  }

  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.btn_goBack:
    	refreshContent();
    	break;
    default:
      break;
    }
  }
  
  @Override
  public String getPageName() {
	return "到站提醒设置";
  }
}
