/*
 * Holds one day's sleep record, filled from cloud or stored JSON.
 */
package com.solnolix.sts300.cloud;

public class SleepData {
	public int year;
	public int month;
	public int day;
	public Integer[] sleep;
	public Integer[] quality;
	public String[] event;
	public boolean completed;
	
	
}
