/*
 * Click handler for the transit map page's bottom action that acts on the page's currentMode. In
 * mode 5 it goes back through refreshContent; in mode 4 it asks the host to show the same page
 * with 5 as the target and the page's pendingResult. Any other mode ignores the click.
 */
package com.dratetec.android.app.home;

import android.view.View;

import com.dratetec.android.model2.AnimationPresets;

class BottomActionClickListener
  implements View.OnClickListener
{
  final TransitMapPage page;

  BottomActionClickListener(TransitMapPage transitMapPage)
  {
    this.page = transitMapPage;
  }

  @Override
  public void onClick(View v)
  {
    if (this.page.currentMode == 5)
      this.page.refreshContent();
    else if (this.page.currentMode == 4)
      this.page.host.showPage(this.page.getCurrentPage(), 5, -1, this.page.pendingResult, -1, AnimationPresets.slideInFromRight, AnimationPresets.slideOutToLeft);
  }
}
