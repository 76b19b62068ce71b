/*
 * Handles the JSON reply to a link request made by HomePage. When result is "true", it reads
 * linkUrl, linkTitle, linkContent and linkIcon from retData and navigates. A linkUrl of login
 * leads to page 18 if no APP_USERID is stored, otherwise to page 12. Any other non-empty linkUrl
 * opens page 36 with the link details, and an empty one shows a toast.
 */
package com.dratetec.android.app.home;

import android.widget.Toast;

import com.dratetec.android.R;
import com.dratetec.android.image.ResultCallback;
import com.dratetec.android.model2.AnimationPresets;
import com.dratetec.android.model2.Options;
import com.dratetec.android.tools.AppPreferences;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class BackLinkResponseHandler implements ResultCallback {
    final HomePage host;

    BackLinkResponseHandler(HomePage homePage) {
        host = homePage;
    }

    @Override
    public void onResult(int state, String body) {
        // An empty body is ignored without any message.
        if (!body.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(body);
                String result = jsonObject.optString("result");
                // Anything but the exact string "true", including a missing key for which
                // optString gives "", takes the else branch.
                if (result.equals("true")) {
                    JSONObject retData = jsonObject.optJSONObject("retData");
                    String linkUrl = retData.optString("linkUrl");
                    String linkTitle = retData.optString("linkTitle");
                    String linkContent = retData.optString("linkContent");
                    String linkIcon = retData.optString("linkIcon");
                    // optString returns "" for a missing key, so an absent linkUrl reaches the
                    // toast branch.
                    if (linkUrl != null && !linkUrl.equals("")) {
                        // Only an exact match of login routes by sign-in state instead of opening
                        // page 36.
                        if (linkUrl.equals("login")) {
                            //请求登录
                            String token = AppPreferences.getValue(host
                                    .pageContext, "APP_USERID");
                            // A null and an empty stored user id are treated alike, as signed out.
                            if (token == null || token.equals("")) {
                                host.host.showPage(host.getCurrentPage(), 18,
                                        -1, null, -1,
                                        AnimationPresets.slideInFromRight,
                                        AnimationPresets.slideOutToLeft);
                            } else {
                                host.host.showPage(host.getCurrentPage(), 12,
                                        -1, null, -1,
                                        AnimationPresets.slideInFromRight,
                                        AnimationPresets.slideOutToLeft);
                            }
                        } else {
                            Options options = new Options(host.getCurrentPage());
                            // Same six-slot order as the other page 36 callers, but with the label
                            // 返回 and the title, content and icon taken from retData.
                            ArrayList extras = new ArrayList();
                            extras.add("返回");
                            extras.add(linkUrl);
                            extras.add("no");
                            extras.add(linkTitle);
                            extras.add(
                                    linkContent);
                            extras.add(
                                        linkIcon);

                            options.setExtras(extras);
                            host.host.showPage(host.getCurrentPage(), 36, -1, options, -1,
                                    AnimationPresets.slideInFromRight, AnimationPresets
                                    .slideOutToLeft);
                        }
                    } else {
                        Toast.makeText(host.pageContext, R.string.toast_no_linkpath, Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    String errorMsg = jsonObject.optString("rltMsg");
                }
            } catch (JSONException e) {
                // Malformed JSON is only printed to the log, and the user sees nothing.
                e.printStackTrace();
            }
        }
    }
}
