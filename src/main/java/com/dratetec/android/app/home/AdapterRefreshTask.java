/*
 * Runnable that replaces the transit map page's suggestion list adapter with a new SuggestAdapter
 * built from the page's context.
 */
package com.dratetec.android.app.home;

class AdapterRefreshTask
  implements Runnable
{
  final TransitMapPage page;

  AdapterRefreshTask(TransitMapPage transitMapPage)
  {
    this.page = transitMapPage;
  }

  @Override
  public void run()
  {
    // SuggestAdapter is an inner class of TransitMapPage, so it must be created through the page
    // instance.
    this.page.suggestList.setAdapter(this.page.new SuggestAdapter(this.page.pageContext));
  }
}
