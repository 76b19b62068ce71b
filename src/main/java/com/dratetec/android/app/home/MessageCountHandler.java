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
	MessageCountHandler(UserCenterPage paramUserCenterPage)
	{
		page = paramUserCenterPage;
	}

	@Override
	public void onResult(int paramInt, String paramString)
	{
	    if (!paramString.equals(""))
	    {
	    	try {
			    JSONObject localJSONObject1 = new JSONObject(paramString);
			    String str1 = localJSONObject1.optString("result");
			    if (str1.equals("true"))
			    {
			    	JSONObject localJSONObject2 = localJSONObject1.optJSONObject("retData");
			    	JSONArray localJSONArray = localJSONObject2.optJSONArray("messageList");
			    	if ((localJSONArray == null) || (localJSONArray.length() == 0)){
					      page.moreMarkIcon.setVisibility(View.GONE);
			    	}else{
			    		page.moreMarkIcon.setVisibility(View.VISIBLE);
			    	}
			    }else{
			        String str2 = localJSONObject1.optString("rltMsg");
			        if (!"success".equals(str2)) {
			        	Toast.makeText(page.context, str2, 0).show();
			        }
			    }
		    
			} catch (JSONException localJSONException) {
				localJSONException.printStackTrace();
			}
	    }
	}
}
