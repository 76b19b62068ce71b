/*
 * Click listener that only dismisses the dialog it was built with; the home page reference plays
 * no part in the click.
 */
package com.dratetec.android.app.home;

import android.app.Dialog;
import android.view.View;

class CancelDialogListener2
  implements View.OnClickListener
{
  final HomePage activity;
  final Dialog dialog;

  CancelDialogListener2(HomePage homePage, Dialog dialog)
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
