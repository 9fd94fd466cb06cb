/*
 * Holds one row of a health list reply; HealthListModel.analyzeJson builds a list of these from
 * the entries of the reply's rows array, and the getters and setters expose each field. Every
 * value is kept as a String, including figures such as weight, steps or temperature, so code that
 * sorts, charts or compares them must parse them first and handle null. The fields carry no naming
 * annotations, so the JSON mapper (given a Gson TypeToken type) matches reply keys against these
 * Java names, and renaming a field leaves it null on every load.
 */
package com.synono.smartlifeapp.myself.health.model;

/**
 * One record bean shared by every health kind, for the health records and the device dashboard. A
 * response fills only the fields its kind uses, and the rest stay null.
 */
public class HealthItemBean {
    /**
     * The fields are package-private, so the list models in this package can read them without the
     * getters; dates and times arrive as text and nothing here parses or checks their format.
     */
    String createTime,recordTime,bloodOxygen,heartRate,result,testResult,weight,height,dateTime;
    /**
     * No conversion is done on these either: their units and formats are whatever the reply sends,
     * and a row of another kind leaves them null.
     */
    String wakeLength,wakeTime,fallAsleepTime,allDayLightSleep,allDayDeepSleep,allDaySleep,recordDate;
    /**
     * A row of another kind leaves these walking values null, so a reader must check for null
     * before parsing them as numbers.
     */
    String walkSteps,walkDistances,walkDuration,walkCalories;
    /**
     * These share the bean with every other kind; parsing any of them as a number needs a null
     * check first, because a key the reply omits leaves its field null.
     */
    String timeType,bloodSugar,diastole,pulse,shirk,temperature;
    /**
     * The urine-wet alarm count of a day (type 10 records).
     */
    String times;
    /**
     * The category name the device dashboard's models set on a loaded list (体温, 血压, ...); not
     * part of the reply.
     */
    String type;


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

    public String getBloodOxygen() {
        return bloodOxygen;
    }

    public void setBloodOxygen(String bloodOxygen) {
        this.bloodOxygen = bloodOxygen;
    }

    public String getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(String heartRate) {
        this.heartRate = heartRate;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getTestResult() {
        return testResult;
    }

    public void setTestResult(String testResult) {
        this.testResult = testResult;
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

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getWakeLength() {
        return wakeLength;
    }

    public void setWakeLength(String wakeLength) {
        this.wakeLength = wakeLength;
    }

    public String getWakeTime() {
        return wakeTime;
    }

    public void setWakeTime(String wakeTime) {
        this.wakeTime = wakeTime;
    }

    public String getFallAsleepTime() {
        return fallAsleepTime;
    }

    public void setFallAsleepTime(String fallAsleepTime) {
        this.fallAsleepTime = fallAsleepTime;
    }

    public String getAllDayLightSleep() {
        return allDayLightSleep;
    }

    public void setAllDayLightSleep(String allDayLightSleep) {
        this.allDayLightSleep = allDayLightSleep;
    }

    public String getAllDayDeepSleep() {
        return allDayDeepSleep;
    }

    public void setAllDayDeepSleep(String allDayDeepSleep) {
        this.allDayDeepSleep = allDayDeepSleep;
    }

    public String getAllDaySleep() {
        return allDaySleep;
    }

    public void setAllDaySleep(String allDaySleep) {
        this.allDaySleep = allDaySleep;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public String getWalkSteps() {
        return walkSteps;
    }

    public void setWalkSteps(String walkSteps) {
        this.walkSteps = walkSteps;
    }

    public String getWalkDuration() {
        return walkDuration;
    }

    public void setWalkDuration(String walkDuration) {
        this.walkDuration = walkDuration;
    }

    public String getWalkDistances() {
        return walkDistances;
    }

    public void setWalkDistances(String walkDistances) {
        this.walkDistances = walkDistances;
    }

    public String getWalkCalories() {
        return walkCalories;
    }

    public void setWalkCalories(String walkCalories) {
        this.walkCalories = walkCalories;
    }

    public String getTimeType() {
        return timeType;
    }

    public void setTimeType(String timeType) {
        this.timeType = timeType;
    }

    public String getBloodSugar() {
        return bloodSugar;
    }

    public void setBloodSugar(String bloodSugar) {
        this.bloodSugar = bloodSugar;
    }

    public String getPulse() {
        return pulse;
    }

    public void setPulse(String pulse) {
        this.pulse = pulse;
    }

    public String getDiastole() {
        return diastole;
    }

    public void setDiastole(String diastole) {
        this.diastole = diastole;
    }

    public String getShirk() {
        return shirk;
    }

    public void setShirk(String shirk) {
        this.shirk = shirk;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
