/*
 * Rebuilds the home page banner from a summary-list server response. On a "true" result it clears
 * the page's four banner lists, scans the icon directory and deletes all stored image paths. It
 * then adds each summary's picPath and id and starts an icon download for it. If the list is
 * missing or empty, a single default banner drawable is used instead. Finally it initialises the
 * image loader and builds the banner. Any other result toasts rltMsg.
 */
package com.dratetec.android.app.home;

import android.util.Log;
import android.widget.Toast;

import com.dratetec.android.MyApplication;
import com.dratetec.android.R;
import com.dratetec.android.image.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SummaryListHandler
  implements ResultCallback
{
  final HomePage activity;

  SummaryListHandler(HomePage homePage)
  {
    this.activity = homePage;
  }

  @Override
  public void onResult(int state, String body)
  {
    if (!body.equals("")){
      try
      {
    	JSONObject jsonObject = new JSONObject(body);
	    String result = jsonObject.optString("result");
	    if (result.equals("true"))
	    {
		    // All four lists are cleared together because imageUrls and intentPaths are indexed in
		    // parallel by banner position.
		    this.activity.intentPaths.clear();
		    this.activity.imageUrls.clear();
		    this.activity.bannerItems.clear();
		    this.activity.views.clear();
		    this.activity.newDirManager.scanDirectory(this.activity.newDirManager.getIconDir());
		    MyApplication.getInstance().getDbHelper().deleteAllImagePaths();
		    JSONObject retData = jsonObject.optJSONObject("retData");
		    JSONArray summaryList = retData.optJSONArray("summaryList");
		    if ((summaryList == null) || (summaryList.length() == 0)){
		    	Log.i("bbb","else");
		    	// The empty path added next keeps intentPaths the same length as imageUrls for the
		    	// single default image.
		    	this.activity.imageUrls.add("drawable://"+R.drawable.default_banner);
		    	this.activity.intentPaths.add("");
		    }else{
			    for (int i = 0; i < summaryList.length(); i++)
			    {
				      JSONObject summary = summaryList.optJSONObject(i);
				      String picPath = summary.optString("picPath");
				      this.activity.imageUrls.add(picPath);
				      String id = summary.optString("id");
				      this.activity.intentPaths.add(id);
				      // The summary id is passed along with the picture path as the key for the
				      // downloaded icon.
				      this.activity.newDirManager.downloadIcon(picPath, id);
			    }
		    }
		    if ((this.activity.imageUrls == null) || (this.activity.imageUrls.size() == 0)) return;
		    // The image loader is initialised before setupBanner, which runs only after imageUrls
		    // has been filled.
		    this.activity.initImageLoader();
		    this.activity.setupBanner();
	    }else{
	      String rltMsg = jsonObject.optString("rltMsg");
	      // Unlike the message handlers, this toast shows rltMsg even when it says "success".
	      Toast.makeText(this.activity.pageContext, rltMsg, Toast.LENGTH_SHORT).show();
	    }
      }catch (JSONException e){
      	e.printStackTrace();
      }
    }
  }
}
