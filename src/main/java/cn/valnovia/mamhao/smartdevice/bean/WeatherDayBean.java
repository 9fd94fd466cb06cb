package cn.valnovia.mamhao.smartdevice.bean;

/**
 * Today's forecast of a city, parsed with Gson from weather.com.cn's dingzhi script
 * ("var cityDZ...={"weatherinfo":{...}}"). The field names are the JSON keys.
 */
public class WeatherDayBean {
    private WeatherInfo weatherinfo;

    public WeatherInfo getWeatherinfo() {
        return weatherinfo;
    }

    public void setWeatherinfo(WeatherInfo weatherinfo) {
        this.weatherinfo = weatherinfo;
    }

    public static class WeatherInfo {
        /** day temperature, e.g. "31℃" */
        private String temp;
        /** night temperature */
        private String tempn;
        /** weather text, e.g. "多云" */
        private String weather;
        /** day weather icon code, "d" + number */
        private String weathercode;
        /** night weather icon code, "n" + number */
        private String weathercoden;

        public String getTemp() {
            return temp;
        }

        public void setTemp(String temp) {
            this.temp = temp;
        }

        public String getTempn() {
            return tempn;
        }

        public void setTempn(String tempn) {
            this.tempn = tempn;
        }

        public String getWeather() {
            return weather;
        }

        public void setWeather(String weather) {
            this.weather = weather;
        }

        public String getWeathercode() {
            return weathercode;
        }

        public void setWeathercode(String weathercode) {
            this.weathercode = weathercode;
        }

        public String getWeathercoden() {
            return weathercoden;
        }

        public void setWeathercoden(String weathercoden) {
            this.weathercoden = weathercoden;
        }
    }
}
