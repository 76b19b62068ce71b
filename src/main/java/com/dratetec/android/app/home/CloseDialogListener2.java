/*
 * Click listener that only dismisses its dialog when clicked; the stored home page is not used by
 * the click.
 */
package com.dratetec.android.app.home;

import android.app.Dialog;
import android.view.View;

class CloseDialogListener2
  implements View.OnClickListener
{
  final HomePage activity;
  final Dialog dialog;

  CloseDialogListener2(HomePage homePage, Dialog dialog)
  {
    this.activity = homePage;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v)
  {
    this.dialog.dismiss();
  }
}
