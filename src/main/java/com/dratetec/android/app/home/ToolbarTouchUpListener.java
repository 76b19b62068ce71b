/*
 * Touch listener for the transit map page's toolbar field that opens the suggestion list on finger
 * lift.
 */
package com.dratetec.android.app.home;

import android.view.MotionEvent;
import android.view.View;

class ToolbarTouchUpListener
  implements View.OnTouchListener
{
  final TransitMapPage page;

  ToolbarTouchUpListener(TransitMapPage transitMapPage)
  {
    this.page = transitMapPage;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    if (event.getAction() == MotionEvent.ACTION_UP)
      this.page.showSuggest(v, true);
    // Returning false lets the view handle the same touch normally after the suggestions open.
    return false;
  }
}
