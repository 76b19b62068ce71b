/*
 * Handles the server's JSON reply for a ForgetPasswordPage, and always hides the host's loading
 * indicator first. If both result and verifyResult read true, it opens page 28 from the current
 * page, with the stored phone number as the only extra, sliding in from the right. Otherwise the
 * reply's rltMsg is shown as a long toast unless it reads success. Malformed JSON is only logged.
 */
package com.dratetec.android.app.home;

import android.widget.Toast;

import com.dratetec.android.image.ResultCallback;
import com.dratetec.android.model2.AnimationPresets;
import com.dratetec.android.model2.Options;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

class SubmitCodeCallback implements ResultCallback {
    final ForgetPasswordPage page;
    private final String phone;

    SubmitCodeCallback(ForgetPasswordPage page, String phone) {
        this.page = page;
        this.phone = phone;
    }

    @Override
    public void onResult(int state, String result) {
        page.host.hideLoading();
        // result must not be null, because equals is called on it directly. An empty reply only
        // hides the loader.
        if (!result.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // optString returns an empty string for a missing key, so an absent field counts
                // as not true instead of throwing.
                if (jsonObject.optString("result").equals("true")
                        && jsonObject.optString("verifyResult").equals("true")) {
                    Options options = new Options(page.getCurrentPage());
                    ArrayList<Object> extras = new ArrayList<Object>();
                    extras.add(phone);
                    options.setExtras(extras);
                    page.host.showPage(page.getCurrentPage(), 28, -1, options, -1,
                            AnimationPresets.slideInFromRight, AnimationPresets.slideOutToLeft);
                } else {
                    String rltMsg = jsonObject.optString("rltMsg");
                    if (!rltMsg.equals("success")) {
                        Toast.makeText(page.context, rltMsg, Toast.LENGTH_LONG).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
