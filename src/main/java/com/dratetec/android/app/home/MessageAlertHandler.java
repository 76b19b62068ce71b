/*
 * Turns a message-info server response into a popup on the home page. The body is parsed as JSON.
 * When result is "true", the first entry of retData.messageList is examined, and unless its state
 * is "2" its displayType chooses the text, image or text-with-image dialog on HomePage. When
 * result is anything else, rltMsg is shown as a toast unless it equals "success". An empty body is
 * ignored, and malformed JSON is only printed.
 */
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

  MessageAlertHandler(HomePage homePage)
  {
    this.activity = homePage;
  }

  @Override
  public void onResult(int code, String body)
  {
    if (!body.equals("")){
      try
      {
    	  JSONObject jsonObject = new JSONObject(body);
    	  String result = jsonObject.optString("result");
    	  if (result.equals("true"))
    	  {
    		  JSONObject retData = jsonObject.optJSONObject("retData");
    		  JSONArray messageList = retData.optJSONArray("messageList");
    		  // A missing or empty list means there is nothing to announce, and the handler ends
    		  // silently.
    		  if ((messageList == null) || (messageList.length() == 0))
    			  return;
    		  // n fixes the loop to one pass, so only index 0 is read even when the list holds
    		  // more messages.
    		  int n = 1;
        	  for (int i = 0; i < n; i++)
        	  {
        		  JSONObject message = messageList.getJSONObject(i);
        		  String state = message.optString("state");
			      // A message in state "2" is skipped and produces no dialog.
			      if(!state.equals("2")){
			          String title = message.optString("title");
			          String content = message.optString("content");
			          String linkUrl = message.optString("linkUrl");
			          String displayType = message.optString("displayType");
			          String imageLinkUrl = message.optString("imageLinkUrl");
			          String picPath = message.optString("picPath");
			          // A displayType other than "text", "image" or "text_image" matches no
			          // branch, and no dialog appears.
			          if (displayType.equals("text")){
			        	  this.activity.showInfoDialog(title, content, linkUrl);
			          }else if (displayType.equals("image")){
			        	  this.activity.showImageDialog(picPath, imageLinkUrl);
			          }else if (displayType.equals("text_image")){
			        	  this.activity.showImageTextDialog(title, content, linkUrl, picPath, imageLinkUrl);
			          }
			     }
        	  }
    	  }else{
    		  String message = jsonObject.optString("rltMsg");
    		  // "success" is treated as a non-error message and is not toasted.
    		  if (!"success".equals(message)) {
    			  Toast.makeText(this.activity.pageContext, message, Toast.LENGTH_SHORT).show();
    		  }
    	  }
      }catch (JSONException e){
    	  e.printStackTrace();
      }
    }
  }
}
