/*
 * Confirm-dialog callback that logs the user out of the user center page when the dialog is
 * hidden.
 */
package com.dratetec.android.app.home;

import com.dratetec.android.model2.ActionListener;
import com.dratetec.android.tools.AppPreferences;

class LogoutCallback
  implements ActionListener
{
  final UserCenterPage page;

  LogoutCallback(UserCenterPage page)
  {
    this.page = page;
  }

  @Override
  public void onShow()
  {
  }

  @Override
  public void onHide()
  {
    AppPreferences.saveLogin(this.page.context, "", "");
    // Refreshing right after saving makes the page re-read the stored user id and switch to its
    // logged-out layout.
    this.page.refreshLoginState();
  }
}
