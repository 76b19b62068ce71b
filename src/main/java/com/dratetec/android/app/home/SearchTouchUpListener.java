package com.dratetec.android.app.home;

import android.view.MotionEvent;
import android.view.View;

class SearchTouchUpListener
  implements View.OnTouchListener
{
  final TransitMapPage page;

  SearchTouchUpListener(TransitMapPage paramTransitMapPage)
  {
    this.page = paramTransitMapPage;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    if (event.getAction() == 1)
      this.page.showSuggest(v, true);
    return false;
  }
}
