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
  private boolean animationPlayed = false;
  private int mode = 8;
  private PageCallbacks pageHost;

  public ArrivalReminderPage(Context paramContext, View paramView, PageCallbacks paramPageCallbacks)
  {
    super(paramContext, paramView, paramPageCallbacks);
    this.pageHost = paramPageCallbacks;
    this.pageHost.findViewById2(getCurrentPage()).findViewById(R.id.btn_goBack).setOnClickListener(this);
  }

  @Override
  public void showFragment(int paramInt, Options paramOptions)
  {
    super.showFragment(paramInt, paramOptions);
  }

  @Override
  public void updateState(int paramInt1, int paramInt2)
  {
    this.mode = paramInt1;
    super.updateState(paramInt1, paramInt2);
  }

  @Override
  public void setMode(int paramInt)
  {
    super.setMode(paramInt);
  }

  @Override
  public void startAnimation(Animation paramAnimation, int paramInt)
  {
    if (!this.animationPlayed)
    {
      this.animationPlayed = true;
    }
  }

  @Override
  public void setCurrentPage(int paramInt)
  {
    super.setCurrentPage(paramInt);
  }

  @Override
  public int getCurrentPage()
  {
    return 20;
  }

  @Override
  public void refreshContent()
  {
    this.pageHost.switchPage(getCurrentPage(), this.mode, AnimationPresets.slideInFromLeft, AnimationPresets.slideOutToRight);
  }

  @Override
  public boolean onKeyEvent(int paramInt, KeyEvent paramKeyEvent)
  {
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
  public void onClick(View paramView)
  {
    switch (paramView.getId())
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
