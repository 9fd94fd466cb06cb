/*
 * Rebuilds a SleepData from JSON text saved earlier, such as a stored download reply. It uses the
 * same keys and defaults as the cloud download parser, but it does no status check and no error
 * handling.
 */
package com.solnolix.sts300.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SleepDataParser {
	static Gson converter = new Gson();
	
	public static SleepData parseSleepLogFromDB(String json) {
		SleepData sleepData = new SleepData();
		
		// Malformed text, or a missing year, month or day, throws straight to the caller.
		JsonObject o = new JsonParser().parse(json).getAsJsonObject();
		
		int year = Integer.parseInt(o.get("year").getAsString());
		int month = Integer.parseInt(o.get("month").getAsString());
		int day = Integer.parseInt(o.get("day").getAsString());

		JsonElement report = o.get("report");

		JsonArray sleep = new JsonArray();
		JsonArray quality = new JsonArray();
		JsonArray event = new JsonArray();
		
		// A missing report gives empty arrays; a present report must hold sleep, quality and
		// event, or an exception is thrown.
		if(report != null) {
			JsonObject oo = o.get("report").getAsJsonObject();
			
			sleep = oo.get("sleep").getAsJsonArray();
			quality = oo.get("quality").getAsJsonArray();
			event = oo.get("event").getAsJsonArray();
					
		}
		
		boolean completed = false;
		JsonElement comp = null;
		comp = o.get("completed");
		// Absent completed defaults to false.
		if(comp != null) {
			completed = o.get("completed").getAsBoolean();
		}
		
		
		
		sleepData.year = year;
		sleepData.month = month;
		sleepData.day = day;
		
		List<Integer> sleep_ = converter.fromJson(sleep, new TypeToken<List<Integer>>(){}.getType());
		sleepData.sleep = sleep_.toArray(new Integer[0]);
		
		List<Integer> quality_ = converter.fromJson(quality, new TypeToken<List<Integer>>(){}.getType());
		sleepData.quality = quality_.toArray(new Integer[0]);
		
		List<String> eList = new ArrayList<String>();
		// Formats each event as zero-padded hours, minutes and seconds followed by its name, e.g.
		// 23, 0, 9, "Y" becomes "23:00:09 Y".
		for(JsonElement e : event) {
			
			int h = e.getAsJsonObject().get("hour").getAsInt();
			int m = e.getAsJsonObject().get("minute").getAsInt();
			int s = e.getAsJsonObject().get("second").getAsInt();
			String se = e.getAsJsonObject().get("event").getAsString();
			
			eList.add(String.format("%02d:%02d:%02d %s", h, m, s, se));
		}
		sleepData.event = eList.toArray(new String[0]);
		
		sleepData.completed = completed;
		
		return sleepData;
	}
}
