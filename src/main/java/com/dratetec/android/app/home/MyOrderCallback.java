/*
 * Parses the order-list response for MyOrderPage. Each order becomes an AddressDetails object
 * whose fields are reused to hold order data; these are appended to the page's order list, and a
 * fresh OrderAdapter is installed over that list.
 */
package com.dratetec.android.app.home;

import android.view.View;
import android.widget.Toast;

import com.dratetec.android.image.ResultCallback;
import com.dratetec.android.model2.AddressDetails;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MyOrderCallback implements ResultCallback {
	final MyOrderPage page;

	MyOrderCallback(MyOrderPage page) {
		this.page = page;
	}

	@Override
	public void onResult(int id, String result) {
		if (result.equals("")) {
			return;
		}
		page.host.hideLoading();
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.optString("result").equals("true")) {
				JSONObject data = jsonObject.optJSONObject("retData");
				JSONArray array = data.optJSONArray("orderInfoList");
				// A missing or empty orderInfoList hides the list and shows the empty-state text;
				// an adapter is still set afterwards.
				if (array == null || array.length() == 0) {
					page.listView.setVisibility(View.GONE);
					page.emptyView.setVisibility(View.VISIBLE);
				} else {
					page.listView.setVisibility(View.VISIBLE);
					page.emptyView.setVisibility(View.GONE);
					for (int i = 0; i < array.length(); i++) {
						JSONObject item = array.getJSONObject(i);
						// Field mapping read back by OrderAdapter: city is the order id, street
						// the description, province the phone, postalCode the creation time,
						// website the raw state code, country the state text and phone the pay
						// amount.
						AddressDetails details = new AddressDetails();
						details.setCity(item
								.optString("id"));
						details.setStreet(item
								.optString("describe"));
						details.setProvince(item
								.optString("assPhone"));
						String state = item
								.optString("state");
						details.setPostalCode(item
								.optString("createTime"));
						details.setWebsite(state);
						details.setCountry(item
								.optString("stateDisplay"));
						details.setPhone(item
								.optString("payAmount"));
						page.orders.add(details);
					}
				}
				page.listView.setAdapter(page.new OrderAdapter(page.context,
						page.orders));
			} else {
				String msg = jsonObject.optString("rltMsg");
				if (!msg.equals("success")) {
					Toast.makeText(page.context, msg, Toast.LENGTH_SHORT)
							.show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
