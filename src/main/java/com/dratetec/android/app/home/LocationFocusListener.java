/*
 * Keeps a placeholder label in the transit map page's start field. When the field loses focus
 * empty, the placeholder is written back. When the field gains focus while showing the
 * placeholder, it is selected so typing replaces it.
 */
package com.dratetec.android.app.home;

import android.view.View;

class LocationFocusListener
  implements View.OnFocusChangeListener
{
  final TransitMapPage page;

  LocationFocusListener(TransitMapPage transitMapPage)
  {
    this.page = transitMapPage;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus)
  {
    String content = this.page.startEdit.getText().toString();
    // Blur with text other than empty leaves the user's input untouched.
    if (!hasFocus)
    {
      if ("".equals(content))
      {
        this.page.startEdit.setText("我的位置");
        this.page.startEdit.selectAll();
      }
    }
    else if ("我的位置".equals(content))
      this.page.startEdit.selectAll();
  }
}
