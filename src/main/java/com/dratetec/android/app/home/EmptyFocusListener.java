/*
 * Focus-change listener attached to a transit map page whose callback does nothing on either focus
 * gain or focus loss.
 */
package com.dratetec.android.app.home;

import android.view.View;

class EmptyFocusListener
  implements View.OnFocusChangeListener
{
  final TransitMapPage page;

  EmptyFocusListener(TransitMapPage transitMapPage)
  {
    this.page = transitMapPage;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus)
  {
  }
}
