/*
 * Copies a weather server response into the home page's detailRecord and saves a short summary
 * with AppPreferences.saveWeather. On a "true" result, each retData field is written to
 * detailRecord. An empty weatherType is replaced by a fixed default label, and the saved wind
 * string is fengLi followed by the parenthesised direction. Any other result toasts rltMsg and
 * returns. An empty body is ignored, and JSON errors are only printed.
 */
package com.dratetec.android.app.home;

import android.widget.Toast;

import com.dratetec.android.image.ResultCallback;
import com.dratetec.android.tools.AppPreferences;

import org.json.JSONException;
import org.json.JSONObject;

class WeatherResponseHandler implements ResultCallback
{
  final HomePage activity;
  
  WeatherResponseHandler(HomePage homePage)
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
        	  JSONObject retData = jsonObject.optJSONObject("retData");
        	  String date = retData.optString("date");
        	  this.activity.detailRecord.setDate(date);
        	  
        	  String time = retData.optString("time");
            
            this.activity.detailRecord.setTime(time);
            String weatherType = retData.optString("weatherType");
            // A missing weather type yields an empty string from optString, which is replaced so
            // the saved summary never carries a blank type.
            if (weatherType.equals(""))
            {
              weatherType = "晴";
            }
            this.activity.detailRecord.setWeatherType(weatherType);
            
            String curTemp = retData.optString("curTemp");
            this.activity.detailRecord.setCurTemp(curTemp);
            
            String lowTemp = retData.optString("lowTemp");
            this.activity.detailRecord.setLowTemp(lowTemp);
            
            String highTemp = retData.optString("highTemp");
            this.activity.detailRecord.setHighTemp(highTemp);
            
            String fengXiang = retData.optString("fengXiang");
            // text before the first "(" (all of it when there is none) wrapped in parentheses, appended to the wind power
            String windDirection = "("+(fengXiang.indexOf("(") < 0 ? fengXiang : fengXiang.substring(0,fengXiang.indexOf("(")))+")";
            // detailRecord keeps the full fengXiang text; only the preference summary uses the
            // shortened form.
            this.activity.detailRecord.setWindDirection(fengXiang);
            
            String windPower = retData.optString("fengLi");
            this.activity.detailRecord.setWindPower(windPower);
            
            String sunRise = retData.optString("sunRise");
            this.activity.detailRecord.setSunRise(sunRise);
            
            String sunSet = retData.optString("sunSet");
            this.activity.detailRecord.setSunSet(sunSet);
            
            //空气质量指数
            String aqi = retData.optString("aqi");
            this.activity.detailRecord.setAqi(aqi);

            String pm25 = retData.optString("pm25");
            this.activity.detailRecord.setPm25(pm25);
            
            // For example, fengLi "L3" with fengXiang "North(gusty)" gives a saved wind string of
            // "L3(North)".
            windPower+=windDirection;
            
    		// Only wind, weather type, low and high temperature and pm25 are persisted; the other
    		// fields live only in detailRecord.
    		AppPreferences.saveWeather(this.activity.pageContext, windPower, weatherType, lowTemp, highTemp, pm25);
          }
          else
          {
            String message = jsonObject.optString("rltMsg");
            Toast.makeText(this.activity.pageContext, message, Toast.LENGTH_SHORT).show();
            return;
          }
        
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
  }
}
