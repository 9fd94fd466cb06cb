/*
 * Keeps outgoing command strings in first-in, first-out order; each add prompts the BLE connection
 * to write, and it pulls commands back out through getCommand.
 */
package com.solnolix.sts300.mat.command;

import com.solnolix.sts300.mat.connection.BLEConnection;

import java.util.ArrayList;
import java.util.List;

public class CommandQueue {
	List<String> data;
	private BLEConnection bleConnection;
	
	public CommandQueue(BLEConnection bleConnection) {
		this.bleConnection = bleConnection;
		data = new ArrayList<String>();
	}
	
	public void addCommand(String tempData){
		data.add(tempData);
		if(bleConnection != null){
			bleConnection.writeNextCommand();
		}
	}
	
	/**
	 * Removes and returns the oldest command, or null when the queue is empty.
	 */
	public String getCommand(){
		if(data.size() > 0){
			String str = data.get(0);
			data.remove(0);
			return str;
		}else{
			return null;
		}
		

	}
}
