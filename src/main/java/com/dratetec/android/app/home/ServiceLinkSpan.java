/*
 * Clickable span used inside a home page dialog that draws its text blue without an underline. A
 * click records an analytics event and asks the host to show page 36 with an Options object
 * carrying the link url. It then dismisses the dialog and re-applies its drawing to the paint
 * saved during the last draw.
 */
package com.dratetec.android.app.home;

import android.app.Dialog;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dratetec.android.model2.AnimationPresets;
import com.dratetec.android.model2.Options;

import java.util.ArrayList;

class ServiceLinkSpan extends ClickableSpan
{
  /**
   * Saved by updateDrawState, so onClick can repaint with the same TextPaint afterwards.
   */
  private TextPaint paint;
  private boolean colorDisabled = false;
  final HomePage activity;
  final String url;
  final Dialog dialog;

  ServiceLinkSpan(HomePage homePage, String url, Dialog dialog)
  {
    super();
    this.activity = homePage;
    this.url = url;
    this.dialog = dialog;
  }

  @Override
  public void updateDrawState(TextPaint ds)
  {
    // Colour is applied only while colorDisabled is false; the underline is removed in either
    // case.
    if (!this.colorDisabled)
    {
      this.paint = ds;
      ds.setColor(Color.BLUE);
    }
    ds.setUnderlineText(false);
  }

  @Override
  public void onClick(View widget)
  {
    com.umeng.analytics.MobclickAgent.onEvent(this.activity.pageContext, "main_event", "周边服务");
    Options opt = new Options(this.activity.getCurrentPage());
    // The target page reads six extras by position: a title string, the url, "no" and three empty
    // strings, so their order must be kept.
    ArrayList<Object> extras = new ArrayList<>();
    extras.add("活动");
    extras.add(this.url);
    extras.add("no");
    extras.add("");
    extras.add("");
    extras.add("");
    opt.setExtras(extras);
    // The home page's own id is passed as the origin, and -1 fills the slots not used here.
    this.activity.host.showPage(this.activity.getCurrentPage(), 36, -1, opt, -1, AnimationPresets.slideInFromRight, AnimationPresets.slideOutToLeft);
    this.dialog.dismiss();
    updateDrawState(this.paint);
  }
}
