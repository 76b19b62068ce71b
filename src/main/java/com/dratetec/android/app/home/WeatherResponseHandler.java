package com.dratetec.android.app.home;

import android.widget.Toast;

import com.dratetec.android.image.ResultCallback;
import com.dratetec.android.tools.AppPreferences;

import org.json.JSONException;
import org.json.JSONObject;

class WeatherResponseHandler implements ResultCallback
{
  final HomePage activity;
  
  WeatherResponseHandler(HomePage param)
  {
    this.activity = param;
  }
  
  @Override
  public void onResult(int paramInt, String paramString)
  {
    if (!paramString.equals("")){
      try
      {
    	  JSONObject localJSONObject1 = new JSONObject(paramString.toString());
    	  String str2 = localJSONObject1.optString("result");
          if (str2.equals("true"))
          {
        	  JSONObject localJSONObject2 = localJSONObject1.optJSONObject("retData");
        	  String str1 = localJSONObject2.optString("date");
        	  this.activity.detailRecord.setDate(str1);
        	  
        	  String str3 = localJSONObject2.optString("time");
            
            this.activity.detailRecord.setTime(str3);
            String str4 = localJSONObject2.optString("weatherType");
            if (str4.equals(""))
            {
              str4 = "晴";
            }
            this.activity.detailRecord.setWeatherType(str4);
            
            String str5 = localJSONObject2.optString("curTemp");
            this.activity.detailRecord.setCurTemp(str5);
            
            String str6 = localJSONObject2.optString("lowTemp");
            this.activity.detailRecord.setLowTemp(str6);
            
            String str7 = localJSONObject2.optString("highTemp");
            this.activity.detailRecord.setHighTemp(str7);
            
            String str8 = localJSONObject2.optString("fengXiang");
            // text before the first "(" (all of it when there is none) wrapped in parentheses, appended to the wind power
            String windDirection = "("+(str8.indexOf("(") < 0 ? str8 : str8.substring(0,str8.indexOf("(")))+")";
            this.activity.detailRecord.setWindDirection(str8);
            
            String str9 = localJSONObject2.optString("fengLi");
            this.activity.detailRecord.setWindPower(str9);
            
            String str91 = localJSONObject2.optString("sunRise");
            this.activity.detailRecord.setSunRise(str91);
            
            String str92 = localJSONObject2.optString("sunSet");
            this.activity.detailRecord.setSunSet(str92);
            
            //空气质量指数
            String aqi = localJSONObject2.optString("aqi");
            this.activity.detailRecord.setAqi(aqi);

            String pm25 = localJSONObject2.optString("pm25");
            this.activity.detailRecord.setPm25(pm25);
            
            str9+=windDirection;
            
    		AppPreferences.saveWeather(this.activity.context3, str9, str4, str6, str7, pm25);
          }
          else
          {
            String paramStringh8 = localJSONObject1.optString("rltMsg");
            Toast.makeText(this.activity.context3, paramStringh8, 0).show();
            return;
          }
        
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
      }
    }
  }
}
