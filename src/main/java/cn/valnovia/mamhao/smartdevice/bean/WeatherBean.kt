package cn.valnovia.mamhao.smartdevice.bean

/**
 * No property has a JSON annotation, so mapping depends on the names matching the keys. A renamed
 * property would keep its default.
 */
class WeatherBean {
    /**
     * shidu : 45%
     * pm25 : 23.0
     * pm10 : 62.0
     * quality : 良
     * wendu : 12
     * ganmao : 极少数敏感人群应减少户外活动
     * yesterday : {"date":"4日星期二","sunrise":"06:17","high":"高温 14.0℃","low":"低温 4.0℃","sunset":"18:54","aqi":78.0,"fx":"北风","fl":"微风","type":"多云","notice":"阴晴之间，谨防紫外线侵扰"}
     * forecast : [{"date":"5日星期三","sunrise":"06:16","high":"高温 13.0℃","low":"低温 3.0℃","sunset":"18:55","aqi":120.0,"fx":"东北风","fl":"小于3级","type":"多云","notice":"阴晴之间，谨防紫外线侵扰"},{"date":"6日星期四","sunrise":"06:14","high":"高温 11.0℃","low":"低温 -1.0℃","sunset":"18:56","aqi":79.0,"fx":"北风","fl":"3-4级","type":"晴","notice":"愿你拥有比阳光明媚的心情"},{"date":"7日星期五","sunrise":"06:13","high":"高温 9.0℃","low":"低温 -2.0℃","sunset":"18:57","aqi":176.0,"fx":"北风","fl":"3-4级","type":"多云","notice":"阴晴之间，谨防紫外线侵扰"},{"date":"8日星期六","sunrise":"06:11","high":"高温 6.0℃","low":"低温 -3.0℃","sunset":"18:58","aqi":153.0,"fx":"西北风","fl":"3-4级","type":"雾","notice":"雾里看花，外出小心"}]
     */
    var shidu: String? = null
    /**
     * pm25 and pm10 are numbers, while shidu keeps its percent sign as text, e.g. "45%".
     */
    var pm25: Double = 0.0
    var pm10: Double = 0.0
    var quality: String? = null
    /**
     * wendu arrives as text such as "12" and must be parsed for arithmetic.
     */
    var wendu: String? = null
    var ganmao: String? = null
    var yesterday: YesterdayBean? = null
    /**
     * forecast is null, not empty, when absent.
     */
    var forecast: List<ForecastBean>? = null

    /**
     * high and low carry a label and unit, e.g. "高温 14.0℃", so the number must be cut out before
     * use.
     */
    class YesterdayBean {
        /**
         * date : 4日星期二
         * sunrise : 06:17
         * high : 高温 14.0℃
         * low : 低温 4.0℃
         * sunset : 18:54
         * aqi : 78.0
         * fx : 北风
         * fl : 微风
         * type : 多云
         * notice : 阴晴之间，谨防紫外线侵扰
         */
        var date: String? = null
        var sunrise: String? = null
        var high: String? = null
        var low: String? = null
        var sunset: String? = null
        var aqi: Double = 0.0
        var fx: String? = null
        var fl: String? = null
        var type: String? = null
        var notice: String? = null
    }

    /**
     * Same fields as YesterdayBean, one entry per forecast day.
     */
    class ForecastBean {
        /**
         * date : 5日星期三
         * sunrise : 06:16
         * high : 高温 13.0℃
         * low : 低温 3.0℃
         * sunset : 18:55
         * aqi : 120.0
         * fx : 东北风
         * fl : 小于3级
         * type : 多云
         * notice : 阴晴之间，谨防紫外线侵扰
         */
        var date: String? = null
        var sunrise: String? = null
        var high: String? = null
        var low: String? = null
        var sunset: String? = null
        var aqi: Double = 0.0
        var fx: String? = null
        var fl: String? = null
        var type: String? = null
        var notice: String? = null
    }
}
