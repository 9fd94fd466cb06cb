package com.solnolix.sts300.mat.dataObject;

import java.util.Map;
import java.util.TreeMap;

/**
 * One minute of a mat sleep log, filled by DataParser. events maps the second within the minute
 * to the event name (version 1 logs only).
 */
public class SleepLogMinute {
    public int year;
    public int month;
    public int date;
    public int hour;
    public int minute;
    public int breathRate;
    public int status;
    public int calbritaion;
    public int pga;
    public int bigMovementDuration;
    public int bigMovementCount;
    public int smallMovementDuration;
    public int smallMovementCount;
    public int apneaDuration;
    public int apneaCount;
    public int noBreathDuration;
    public int noBreathCount;
    public Map<Integer, String> events = new TreeMap<Integer, String>();
}
