package cn.valnovia.mamhao.smartdevice.bean;

/**
 * One entry of assets/city.json: a city name and its weather.com.cn city code.
 */
public class WeatherCityBean {
    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
