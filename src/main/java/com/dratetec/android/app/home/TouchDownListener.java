package com.dratetec.android.app.home;

import android.view.MotionEvent;
import android.view.View;

class TouchDownListener
  implements View.OnTouchListener
{
  final TransitMapPage page;

  TouchDownListener(TransitMapPage paramTransitMapPage)
  {
    this.page = paramTransitMapPage;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    if (event.getAction() == 0)
      this.page.showSuggest(v, false);
    return false;
  }
}
