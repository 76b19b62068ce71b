/*
 * Handles the server's reply to a banner link lookup and moves to the right page. A reply whose
 * result is "true" and whose linkUrl is not empty leads to navigation. The link "login" opens page
 * 12 when a user id is stored and page 18 when none is. Any other link opens page 36, and the
 * link's data is passed in the Options extras. An empty link, or a result other than "true", only
 * shows a toast. Unparseable JSON is printed and produces no visible change.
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

class ImageLinkCallback implements ResultCallback {

	final NextBusPage page;

	ImageLinkCallback(NextBusPage page) {
		this.page = page;
	}

	@Override
	public void onResult(int state, String result) {

		// An empty response body is ignored silently.
		if (!result.equals("")) {
			JSONObject item;

			try {
				item = new JSONObject(result);
				if (item.optString("result").equals("true")) {

					JSONObject retData = item.optJSONObject("retData");
					String imgUrl = retData.optString("linkUrl");
					String linkTitle = retData.optString("linkTitle");
					String linkContent = retData.optString("linkContent");
					String linkIcon = retData.optString("linkIcon");
					// optString returns "" rather than null for a missing key, so the empty-string
					// check is the one that catches an absent link.
					if (imgUrl != null && !imgUrl.equals("")) {

						// 判断跳转地址是否是登录页面
						if (imgUrl.equals("login")) {
							// 检测是否登录过，有登录信息直接跳转到个人信息页面
							String userId = AppPreferences.getValue(
									page.context, "APP_USERID");
							// A stored APP_USERID that is not empty counts as logged in.
							// NextBusPage's login button applies the same test.
							if (userId != null && !userId.equals("")) {
								page.pageNavigator.showPage(page.getCurrentPage(),
										12, -1, null, -1,
										AnimationPresets.slideInFromRight,
										AnimationPresets.slideOutToLeft);
							} else {
								page.pageNavigator.showPage(page.getCurrentPage(),
										18, -1, null, -1,
										AnimationPresets.slideInFromRight,
										AnimationPresets.slideOutToLeft);
							}
						} else {
							Options options = new Options(page
									.getCurrentPage());
							// The extras are positional: the "返回" label, the link URL, the "no"
							// value, the title, the content and the icon. Keep this order.
							ArrayList<Object> list = new ArrayList<Object>();
							list.add("返回");
							list.add(imgUrl);
							list.add("no");
							list.add(linkTitle);
							list.add(linkContent);
							list.add(linkIcon);

							options.setExtras(list);
							page.pageNavigator.showPage(page.getCurrentPage(),
									36, -1, options, -1,
									AnimationPresets.slideInFromRight,
									AnimationPresets.slideOutToLeft);
						}
					} else {
						Toast.makeText(page.context,
								R.string.toast_no_linkpath, Toast.LENGTH_SHORT)
								.show();
					}

				} else {
					// When rltMsg is missing, optString gives "", and the toast is then empty.
					String msg = item.optString("rltMsg"); // 错误信息
					Toast.makeText(page.context,
							msg, Toast.LENGTH_SHORT)
							.show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

}
