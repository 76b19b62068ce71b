/*
 * Handles the server reply to an address deletion. On success it shows a confirmation toast and
 * reloads the address list of the AddressPage it was built with. Otherwise it shows the server's
 * rltMsg, unless that message equals "success".
 */
package com.dratetec.android.app.home;

import android.widget.Toast;

import com.dratetec.android.R;
import com.dratetec.android.image.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

class DeleteAddrCallback implements ResultCallback {

	final AddressPage page;

	DeleteAddrCallback(AddressPage page) {
		this.page = page;
	}

	@Override
	public void onResult(int statusCode, String response) {
		// The loading indicator is hidden only when a non-empty reply arrives.
		if (!response.equals("")) {
			page.pageHost.hideLoading();
			try {
				JSONObject json = new JSONObject(response);
				// optString turns a JSON boolean true into "true", so both the boolean and the
				// string form count as success. A missing rltMsg becomes an empty string, which
				// still passes the check below as an empty toast.
				if (json.optString("result").equals("true")) {
					Toast.makeText(page.context, R.string.delete_addr_yes,
							Toast.LENGTH_SHORT).show();
					page.loadAddresses();
				} else {
					String msg = json.optString("rltMsg");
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

}
