/*
 * Action callback for the transit map page that acts only when hidden. On hide it closes the
 * suggestion list for the start-point field and deletes the stored search history of kind 4
 * through SearchHistoryDao.
 */
package com.dratetec.android.app.home;

import com.dratetec.android.model2.ActionListener;
import com.dratetec.android.provider.SearchHistoryDao;

class ConfirmCallback
  implements ActionListener
{
  final TransitMapPage page;

  ConfirmCallback(TransitMapPage transitMapPage)
  {
    this.page = transitMapPage;
  }

  @Override
  public void onShow()
  {
  }

  @Override
  public void onHide()
  {
    // Passing false to showSuggest closes the suggestions before the history they were built from
    // is deleted.
    this.page.showSuggest(this.page.startEdit, false);
    SearchHistoryDao.deleteAll(this.page.pageContext, 4);
  }
}
