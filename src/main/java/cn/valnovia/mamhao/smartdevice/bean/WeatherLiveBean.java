package cn.valnovia.mamhao.smartdevice.bean;

/**
 * Current weather of a city, parsed with Gson from the JSON object of weather.com.cn's sk_2d
 * script ("var dataSK={...}"). The field names are the JSON keys; every value is text.
 */
public class WeatherLiveBean {
    /** temperature in ℃, e.g. "27.9" */
    private String temp;
    /** relative humidity, e.g. "28%" */
    private String SD;
    /** PM2.5 value */
    private String aqi_pm25;

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getSD() {
        return SD;
    }

    public void setSD(String SD) {
        this.SD = SD;
    }

    public String getAqi_pm25() {
        return aqi_pm25;
    }

    public void setAqi_pm25(String aqi_pm25) {
        this.aqi_pm25 = aqi_pm25;
    }
}
