/*
 * Parses the JSON reply to the address-list request from AddressPage.loadAddresses and loads it
 * into that page. When result is "true" it rebuilds page.addresses, which is the same list the
 * page's adapter reads. It then switches between the list and the empty view and notifies the
 * adapter. Any other result shows the server message as a toast.
 */
package com.dratetec.android.app.home;

import android.view.View;
import android.widget.Toast;

import com.dratetec.android.model2.FieldRecord;
import com.dratetec.android.image.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AddressListCallback implements ResultCallback {
	final AddressPage page;

	AddressListCallback(AddressPage page) {
		this.page = page;
	}

	@Override
	public void onResult(int id, String response) {
		// An empty response skips all handling, including hiding the loading indicator.
		if (!response.equals("")) {
			page.pageHost.hideLoading();
			try {
				JSONObject json = new JSONObject(response);
				String result = json.optString("result");
				if (result.equals("true")) {
					JSONObject retData = json.optJSONObject("retData");
					JSONArray jsonArray = retData.optJSONArray("addressList");
					// The list is cleared before refilling so a reload does not duplicate rows,
					// since the adapter holds this same list object.
					page.addresses.clear();
					if (jsonArray == null || jsonArray.length() == 0) {
						page.listView.setVisibility(View.GONE);
						page.emptyView.setVisibility(View.VISIBLE);
					}else{
						page.listView.setVisibility(View.VISIBLE);
						page.emptyView.setVisibility(View.GONE);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject contact = jsonArray.optJSONObject(i);
							// Server fields are stored in FieldRecord setters whose names differ
							// from the fields, and AddressAdapter reads them back through the
							// matching getters. For example, contactPerson goes through
							// setFax/getFax for the name, and isDefault through
							// setStartTime/getStartTime. Both sides must change together.
							FieldRecord item = new FieldRecord();
							item.setTitle(contact.optString("assId"));
							item.setSubtitle(contact.optString("assPhone"));
							item.setAddress(contact.optString("cityDisplay"));// 市
							item.setPhone(contact.optString("contactCityId"));
							String contactDetailAddress = contact.optString("contactDetailAddress");
							item.setWebsite(contact.optString("contactDistrictId"));// 区县
							item.setFax(contact.optString("contactPerson"));// 姓名
							item.setRemark(contact.optString("contactPhone"));// 电话
							item.setCity(contact.optString("contactProvinceId"));// 省份
							item.setProvince(contact.optString("createTime"));// 创建时间
							item.setDistrict(contact.optString("districtDisplay"));// 区县
							item.setZipCode(contact.optString("id"));// id
							item.setStartTime(contact.optString("isDefault"));// 1为默认
							item.setEndTime(contact.optString("provinceDisplay"));// 省份
							item.setCategory(contact.optString("remark"));
							item.setEmail(contactDetailAddress);// 详细地址
							page.addresses.add(item);
						}
					}
					page.adapter.notifyDataSetChanged();
				} else {
					String errorMessage = json.optString("rltMsg");
					// A failed result whose message is literally "success" shows no toast.
					if (!errorMessage.equals("success")) {
						Toast.makeText(page.context, errorMessage, Toast.LENGTH_SHORT).show();
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
