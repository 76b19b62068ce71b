/*
 * Fills the page's district names and ids from a district-list reply and refreshes the district
 * spinner. In create mode every district is added in reply order. In edit mode only districts
 * whose cityId equals the selected city are kept, and the one whose id equals the record's
 * getWebsite value goes to index 0 so it is shown and selected first. A failed reply shows rltMsg
 * unless it is "success".
 */
package com.dratetec.android.app.home;

import android.widget.Toast;

import com.dratetec.android.image.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DistrictListCallback implements ResultCallback {
    final AddressEditPage page;

    DistrictListCallback(AddressEditPage addressEditPage) {
        page = addressEditPage;
    }

    @Override
    public void onResult(int httpCode, String result) {
        if (!result.equals("")) {
            // An empty reply leaves the loading indicator up and the lists untouched.
            page.controller.hideLoading();
            try {
                JSONObject json = new JSONObject(result);
                if (json.optString("result").equals("true")) {
                    //返回数据数组
                    JSONObject retdata = json.optJSONObject("retData");
                    JSONArray list = retdata.optJSONArray("districtList");
                    // Cleared together so each district id keeps the index of its name.
                    page.districtNames.clear();
                    page.districtIds.clear();
                    
                    if (list!=null&&list.length()!=0) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject object = list.optJSONObject(i);
                            if (page.editMode!=0) {
                                if (object.optString("cityId").equals(page.selectedCityId)) {
                                    if (object.optString("id").equals(page.currentAddress.getWebsite())) {
                                        // Inserting at 0 shifts earlier entries down: districts X,
                                        // Y with saved Y become Y, X in both lists.
                                        page.districtIds.add(0,object.optString("id"));
                                        page.districtNames.add(0, object.optString("district"));
                                    }else {
                                        page.districtIds.add(object.optString("id"));
                                        page.districtNames.add(object.optString("district"));
                                    }
                            
                            
                                }
                            } else {
                                page.districtIds.add(object.optString("id"));
                                page.districtNames.add(object.optString("district"));
                            }
                            
                        }
            
                        // Notified only when the reply listed at least one district.
                        page.districtAdapter.notifyDataSetChanged();
                        
                    }
                }else {
                    //返回失败
                    String msg = json.optString("rltMsg");
                    if (!msg.equals("success")) {
                        Toast.makeText(page.context, msg, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
