/*
 * Reads the special-offer reply. When result is "true", it opens page 24 with the label 特惠精选 and
 * retData as the address to show. Otherwise it shows rltMsg in a toast.
 */
package com.dratetec.android.app.home;

import android.widget.Toast;

import com.dratetec.android.image.ResultCallback;
import com.dratetec.android.model2.AnimationPresets;
import com.dratetec.android.model2.Options;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class SpecialOfferResponseHandler implements ResultCallback {
    final HomePage host;

     SpecialOfferResponseHandler(HomePage homePage) {
        host = homePage;
    }

    @Override
    public void onResult(int state, String body) {
        if (!body.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(body);
                String result = jsonObject.optString("result");
                if (result.equals("true")) {
                    // retData is read as a string and passed on as is. A missing key gives "".
                    String retData = jsonObject.optString("retData");
                    Options options = new Options(host.getCurrentPage());
                    ArrayList extras = new ArrayList();
                    // Page 24 gets three extras: label, retData and "no". This differs from the
                    // six-slot list used for page 36.
                    extras.add("特惠精选");
                    extras.add(retData);
                    extras.add("no");
                    options.setExtras(extras);
                    host.host.showPage(host.getCurrentPage(), 24, -1, options, -1, AnimationPresets.slideInFromRight, AnimationPresets.slideOutToLeft);
                } else {
                    String message = jsonObject.optString("rltMsg");
                    Toast.makeText(host.pageContext, message, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // Parse errors are only printed, and no page opens.
                e.printStackTrace();
            }
        }
    }
}
