/*
 * Touch listener that closes the transit map page's suggestion list as soon as a finger goes down
 * on its view.
 */
package com.dratetec.android.app.home;

import android.view.MotionEvent;
import android.view.View;

class TouchDownListener
  implements View.OnTouchListener
{
  final TransitMapPage page;

  TouchDownListener(TransitMapPage transitMapPage)
  {
    this.page = transitMapPage;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    if (event.getAction() == MotionEvent.ACTION_DOWN)
      this.page.showSuggest(v, false);
    // Not consuming the down event keeps the rest of the gesture available to the view.
    return false;
  }
}
