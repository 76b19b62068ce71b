package com.dratetec.android.app.home;

import android.widget.Toast;

import com.dratetec.android.image.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MessageAlertHandler
  implements ResultCallback
{
  final HomePage activity;

  MessageAlertHandler(HomePage paramHomePage)
  {
    this.activity = paramHomePage;
  }

  @Override
  public void onResult(int paramInt, String paramString)
  {
    if (!paramString.equals("")){
      try
      {
    	  JSONObject localJSONObject1 = new JSONObject(paramString.toString());
    	  String str1 = localJSONObject1.optString("result");
    	  if (str1.equals("true"))
    	  {
    		  JSONObject localJSONObject2 = localJSONObject1.optJSONObject("retData");
    		  JSONArray localJSONArray = localJSONObject2.optJSONArray("messageList");
    		  if ((localJSONArray == null) || (localJSONArray.length() == 0))
    			  return;
    		  int n = 1;
        	  for (int i = 0; i < n; i++)
        	  {
        		  JSONObject message = localJSONArray.getJSONObject(i);
        		  String state = message.optString("state");
			      if(!state.equals("2")){
			          String str5 = message.optString("title");
			          String str6 = message.optString("content");
			          String str7 = message.optString("linkUrl");
			          String str8 = message.optString("displayType");
			          String imageLinkUrl = message.optString("imageLinkUrl");
			          String picPath = message.optString("picPath");
			          if (str8.equals("text")){
			        	  this.activity.showInfoDialog(str5, str6, str7);
			          }else if (str8.equals("image")){
			        	  this.activity.showImageDialog(picPath, imageLinkUrl);
			          }else if (str8.equals("text_image")){
			        	  this.activity.showImageTextDialog(str5, str6, str7, picPath, imageLinkUrl);
			          }
			     }
        	  }
    	  }else{
    		  String str2 = localJSONObject1.optString("rltMsg");
    		  if (!"success".equals(str2)) {
    			  Toast.makeText(this.activity.context3, str2, 0).show();
    		  }
    	  }
      }catch (JSONException localJSONException){
    	  localJSONException.printStackTrace();
      }
    }
  }
}
