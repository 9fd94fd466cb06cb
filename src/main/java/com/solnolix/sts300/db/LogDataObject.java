/*
 * Holds one LOG_TABLE row; -1 and "" mark unfilled fields.
 */
package com.solnolix.sts300.db;

public class LogDataObject {

	public String account = "";
	public int year = -1;
	public int month = -1;
	public int day = -1;
	public long last_update = -1;
	public String data = "";
}
