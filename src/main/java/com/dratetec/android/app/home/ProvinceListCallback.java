/*
 * Fills the page's province names and ids from a province-list reply and refreshes the province
 * spinner, whose selection then starts the city and district chain. Unlike the city and district
 * callbacks, no entry is filtered out. In edit mode the province whose id equals the record's
 * getCity value is moved to index 0 so the spinner selects it first. A failed reply shows rltMsg
 * unless it is "success".
 */
package com.dratetec.android.app.home;

import android.widget.Toast;

import com.dratetec.android.image.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//获取省列表回调
class ProvinceListCallback implements ResultCallback {
    final AddressEditPage page;

    ProvinceListCallback(AddressEditPage addressEditPage) {
        page = addressEditPage;
    }

    @Override
    public void onResult(int httpCode, String result) {
        if (!result.equals("")) {
            // Loading is hidden only for a non-empty reply; malformed JSON is just printed.
            page.controller.hideLoading();
            try {
                JSONObject json = new JSONObject(result);
                if (json.optString("result").equals("true")) {
                    //返回数据数组
                    JSONObject retdata = json.optJSONObject("retData");
                    JSONArray list = retdata.optJSONArray("provinceList");
                    page.provinceNames.clear();
                    // Cleared together so each province id keeps the index of its name.
                    page.provinceIds.clear();
                    
                    if (list!=null&&list.length()!=0) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject object = list.optJSONObject(i);
                            if (page.editMode!=0) {
                                if (object.optString("id").equals(page.currentAddress.getCity())) {
                                    // Provinces P1, P2, P3 with saved P3 end up ordered P3, P1, P2
                                    // in both lists.
                                    page.provinceIds.add(0,object.optString("id"));
                                    page.provinceNames.add(0,object.optString("province"));
                                } else {
                                    page.provinceIds.add(object.optString("id"));
                                    page.provinceNames.add(object.optString("province"));
                                }
                            }else {
                                page.provinceIds.add(object.optString("id"));
                                page.provinceNames.add(object.optString("province"));
                            }
                            
                            
                        }
                
                        // Notified only when the reply listed at least one province.
                        page.provinceAdapter.notifyDataSetChanged();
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
