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

  SummaryListHandler(HomePage paramHomePage)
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
		    this.activity.tempTexts.clear();
		    this.activity.imageUrls.clear();
		    this.activity.bannerItems.clear();
		    this.activity.views.clear();
		    this.activity.newDirManager.scanDirectory(this.activity.newDirManager.getIconDir());
		    MyApplication.getInstance().getDbHelper().deleteAllImagePaths();
		    JSONObject localJSONObject2 = localJSONObject1.optJSONObject("retData");
		    JSONArray localJSONArray = localJSONObject2.optJSONArray("summaryList");
		    if ((localJSONArray == null) || (localJSONArray.length() == 0)){
		    	Log.i("bbb","else");
		    	this.activity.imageUrls.add("drawable://"+R.drawable.default_banner);
		    	this.activity.tempTexts.add("");
		    }else{
			    for (int i = 0; i < localJSONArray.length(); i++)
			    {
				      JSONObject picPath2 = localJSONArray.optJSONObject(i);
				      String picPath = picPath2.optString("picPath");
				      this.activity.imageUrls.add(picPath);
				      String id = picPath2.optString("id");
				      this.activity.tempTexts.add(id);
				      this.activity.newDirManager.downloadIcon(picPath, id);
			    }
		    }
		    if ((this.activity.imageUrls == null) || (this.activity.imageUrls.size() == 0)) return;
		    this.activity.initImageLoader();
		    this.activity.setupBanner();
	    }else{
	      String rltMsg = localJSONObject1.optString("rltMsg");
	      Toast.makeText(this.activity.context3, rltMsg, 0).show();
	    }
      }catch (JSONException localJSONException){
      	localJSONException.printStackTrace();
      }
    }
  }
}
