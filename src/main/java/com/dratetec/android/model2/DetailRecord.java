/*
 * Holder for one weather reading: date, time, weather type, current, low and high temperatures,
 * wind direction and power, sunrise, sunset, AQI and PM2.5. Every field is a String, so numeric
 * readings keep whatever text the caller passed, with no parsing or units applied.
 */
package com.dratetec.android.model2;

public class DetailRecord {
	private String date;
	private String time;
	private String weatherType;
	private String curTemp;
	private String lowTemp;
	private String highTemp;
	private String windDirection;
	private String windPower;
	private String sunRise;
	private String sunSet;
	private String aqi;
	private String pm25;

	public void setDate(String date) {
		this.date = date;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setWeatherType(String weatherType) {
		this.weatherType = weatherType;
	}

	public void setCurTemp(String curTemp) {
		this.curTemp = curTemp;
	}

	public void setLowTemp(String lowTemp) {
		this.lowTemp = lowTemp;
	}

	public void setHighTemp(String highTemp) {
		this.highTemp = highTemp;
	}

	public void setWindDirection(String windDirection) {
		this.windDirection = windDirection;
	}

	public void setWindPower(String windPower) {
		this.windPower = windPower;
	}

	public void setSunRise(String sunRise) {
		this.sunRise = sunRise;
	}

	public void setSunSet(String sunSet) {
		this.sunSet = sunSet;
	}

	public void setAqi(String aqi) {
		this.aqi = aqi;
	}

	public void setPm25(String pm25) {
		this.pm25 = pm25;
	}
}
