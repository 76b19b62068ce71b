/*
 * Fills the page's city names and ids from a city-list reply and refreshes the city spinner. In
 * create mode every city is added in reply order. In edit mode only cities whose provinceId equals
 * the selected province are kept, and the one whose id equals the record's getPhone value goes to
 * index 0 so it is selected first. A failed reply shows rltMsg unless it is "success".
 */
package com.dratetec.android.app.home;

import android.widget.Toast;

import com.dratetec.android.image.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CityListCallback implements ResultCallback {
    final AddressEditPage page;

    CityListCallback(AddressEditPage addressEditPage) {
        page = addressEditPage;
    }

    @Override
    public void onResult(int httpCode, String result) {
        if (!result.equals("")) {
            // Loading is hidden only for a non-empty reply; an empty one changes nothing.
            page.controller.hideLoading();
            try {
                JSONObject json = new JSONObject(result);
                if (json.optString("result").equals("true")) {
                    //返回数据数组
                    JSONObject retdata = json.optJSONObject("retData");
                    JSONArray list = retdata.optJSONArray("cityList");
                    // Both lists are cleared together so ids and names stay at matching indices.
                    page.cityNames.clear();
                    page.cityIds.clear();
                
                    
                    if (list!=null&&list.length()!=0) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject object = list.optJSONObject(i);
                            if (page.editMode!=0) {
                                if (object.optString("provinceId").equals(page.selectedProvinceId)) {
                                    if (object.optString("id").equals(page.currentAddress.getPhone())) {
                                        // Inserting id and name at 0 together keeps them aligned:
                                        // cities A, B, C with saved B end up as B, A, C.
                                        page.cityIds.add(0,object.optString("id"));
                                        page.cityNames.add(0,object.optString("city"));
                                    }else {
                                        page.cityIds.add(object.optString("id"));
                                        page.cityNames.add(object.optString("city"));
                                    }
                                
                                }
                            } else {
                                page.cityIds.add(object.optString("id"));
                                page.cityNames.add(object.optString("city"));
                            }
                    
                            
                            
                        }
                    
                        // Notified only when the reply listed at least one city.
                        page.cityAdapter.notifyDataSetChanged();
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
