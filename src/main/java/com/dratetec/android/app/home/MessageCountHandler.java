/*
 * Sets the visibility of the user center page's red mark icon from a message-info server response.
 * A "true" result with a non-empty retData.messageList shows the mark. A missing or empty list
 * hides it. Any other result toasts rltMsg unless it equals "success". Empty bodies are ignored,
 * and JSON errors are only printed.
 */
package com.dratetec.android.app.home;

import android.view.View;
import android.widget.Toast;

import com.dratetec.android.image.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MessageCountHandler implements ResultCallback
{
	final UserCenterPage page;
	MessageCountHandler(UserCenterPage page)
	{
		this.page = page;
	}

	@Override
	public void onResult(int id, String result)
	{
	    if (!result.equals(""))
	    {
	    	try {
			    JSONObject json = new JSONObject(result);
			    String success = json.optString("result");
			    if (success.equals("true"))
			    {
			    	JSONObject retData = json.optJSONObject("retData");
			    	JSONArray messages = retData.optJSONArray("messageList");
			    	// Hiding on an empty list also clears a mark left visible by an earlier
			    	// response.
			    	if ((messages == null) || (messages.length() == 0)){
					      page.moreMarkIcon.setVisibility(View.GONE);
			    	}else{
			    		page.moreMarkIcon.setVisibility(View.VISIBLE);
			    	}
			    }else{
			        String msg = json.optString("rltMsg");
			        if (!"success".equals(msg)) {
			        	Toast.makeText(page.context, msg, Toast.LENGTH_SHORT).show();
			        }
			    }
		    
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    }
	}
}
