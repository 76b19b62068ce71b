/*
 * Parses the message-list response for MyMessagePage. Each entry becomes a ContactInfo appended to
 * the page's message list, and a new MessageAdapter is installed over that list; when no entries
 * come back, the empty-state text is shown instead.
 */
package com.dratetec.android.app.home;

import android.view.View;
import android.widget.Toast;

import com.dratetec.android.image.ResultCallback;
import com.dratetec.android.model2.ContactInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MyMessageCallback implements ResultCallback {
	final MyMessagePage page;

	MyMessageCallback(MyMessagePage page) {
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
				JSONArray array = data.optJSONArray("messageList");
				if (array == null || array.length() == 0) {
					page.listView.setVisibility(View.GONE);
					page.emptyView.setVisibility(View.VISIBLE);
				} else {
					page.listView.setVisibility(View.VISIBLE);
					page.emptyView.setVisibility(View.GONE);
					for (int i = 0; i < array.length(); i++) {
						JSONObject item = array.getJSONObject(i);
						// ContactInfo fields carry message data: name is the title, address the
						// abstract, email the message id later sent by MessageDetailPage, and
						// phone the short time.
						ContactInfo info = new ContactInfo();
						info.setName(item
								.optString("title"));
						info.setAddress(item
								.optString("messageAbstract"));
						info.setEmail(item
								.optString("id"));
						
						// Keep only the "HH:mm" part of the creation time
						String time = item.optString("createTime");
						// For a createTime of "D 14:05:33", the text after the first space is
						// "14:05:33"; the colon sits at index 2, so characters 0 to 5 give
						// "14:05". Without a space the whole string is kept.
						time = time.substring(time.indexOf(" ") + 1);
						time = time.substring(0, Math.min(time.indexOf(":") + 3, time.length()));
						info.setPhone(time);
						
						page.messages.add(info);
					}
				}
				page.listView.setAdapter(page.new MessageAdapter(
						page.context, page.messages));
				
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
