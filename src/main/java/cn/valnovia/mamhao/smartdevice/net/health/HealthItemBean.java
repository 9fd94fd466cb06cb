package cn.valnovia.mamhao.smartdevice.net.health;

/**
 * One health record of the dashboard, parsed with Gson from the "rows" of queryHealthData; the
 * field names are the JSON keys. Every value is the reply's text, and a record of one kind leaves
 * the other kinds' fields null.
 */
public class HealthItemBean {
    /** category name set by the model that loaded the list (体温, 血压, 血糖, 胎心, 计步, 睡眠, 成长, 血氧, 尿湿); not part of the reply */
    private String type;
    /** fetal heart rate */
    private String result;
    private String temperature;
    private String weight;
    private String height;
    private String bloodOxygen;
    private String bloodSugar;
    /** systolic pressure */
    private String shirk;
    private String diastole;
    private String pulse;
    private String walkSteps;
    private String allDayDeepSleep;
    private String allDayLightSleep;
    /** urine-wet alarm count */
    private String times;
    private String createTime;
    private String recordTime;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getBloodOxygen() {
        return bloodOxygen;
    }

    public void setBloodOxygen(String bloodOxygen) {
        this.bloodOxygen = bloodOxygen;
    }

    public String getBloodSugar() {
        return bloodSugar;
    }

    public void setBloodSugar(String bloodSugar) {
        this.bloodSugar = bloodSugar;
    }

    public String getShirk() {
        return shirk;
    }

    public void setShirk(String shirk) {
        this.shirk = shirk;
    }

    public String getDiastole() {
        return diastole;
    }

    public void setDiastole(String diastole) {
        this.diastole = diastole;
    }

    public String getPulse() {
        return pulse;
    }

    public void setPulse(String pulse) {
        this.pulse = pulse;
    }

    public String getWalkSteps() {
        return walkSteps;
    }

    public void setWalkSteps(String walkSteps) {
        this.walkSteps = walkSteps;
    }

    public String getAllDayDeepSleep() {
        return allDayDeepSleep;
    }

    public void setAllDayDeepSleep(String allDayDeepSleep) {
        this.allDayDeepSleep = allDayDeepSleep;
    }

    public String getAllDayLightSleep() {
        return allDayLightSleep;
    }

    public void setAllDayLightSleep(String allDayLightSleep) {
        this.allDayLightSleep = allDayLightSleep;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }
}
