/*
 * Sends sleep-log uploads and download requests to a cloud server as JSON POST bodies, and reports
 * the replies to listeners. Each public request method builds a JSON object and starts an
 * AsyncTask. The task calls POST off the main thread with the URL and body, then parses the reply
 * in onPostExecute. Listeners are set once through setListener and shared by both tasks. POST
 * never throws: on failure it returns a fixed JSON string, and the parsing code turns that into an
 * error report.
 */
package com.solnolix.sts300.cloud;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.solnolix.sts300.InternalListener;
import com.solnolix.sts300.STS300Listener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Cloud {

	/** The cloud's base address; the system property sts300.cloud sets another one. */
	public static final String SERVER = System.getProperty("sts300.cloud", "https://203.0.113.10:8088/api/");
	
	private Context context;
	private STS300Listener sts300Listener;
	/**
	 * Shared instance created by getCloud on first use; later calls return it whatever context
	 * they pass.
	 */
	private static Cloud cloud;
	private InternalListener internalListener;
	/**
	 * Turns the sleep and quality JSON arrays of a download reply into Integer lists.
	 */
	Gson converter = new Gson();
	
	/**
	 * Expects execute(url, body): index 0 is the full endpoint URL and index 1 the JSON text to
	 * send.
	 */
	class UploadSleepLogData extends AsyncTask<String, Void, String> {
		protected String doInBackground(String... urls) {
			return POST(urls[0], urls[1]);
		}
	
		protected void onPostExecute(String result) {
			try {
				// POST always returns text, so an exception here comes from a non-JSON body or a
				// missing or non-numeric status_code, and each one reports false below.
				JsonObject o = new JsonParser().parse(result).getAsJsonObject();
				
				// A response without a numeric status code counts as a failed upload
				boolean uploaded = Integer.parseInt(o.get("status_code").getAsString()) == 0;
				if(internalListener != null) {
					internalListener.sleepLogUploaded(uploaded);
				}
				
			} catch (Exception e) {
				if(internalListener != null) {
					internalListener.sleepLogUploaded(false);
				}
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Takes the same execute(url, body) arguments as the upload task; a reply with status_code 0
	 * becomes a SleepData for the listeners.
	 */
	class DownloadSleepLogData extends AsyncTask<String, Void, String> {
		protected String doInBackground(String... urls) {
			return POST(urls[0], urls[1]);
		}
	
		protected void onPostExecute(String result) {
			try {
				JsonObject o = new JsonParser().parse(result).getAsJsonObject();
				
				int statusCode = Integer.parseInt(o.get("status_code").getAsString());
				if(statusCode == 0) {
					
					// Reading with getAsString before parseInt accepts both JSON numbers and
					// numeric strings, for example 2 or "2".
					int year = Integer.parseInt(o.get("year").getAsString());
					int month = Integer.parseInt(o.get("month").getAsString());
					int day = Integer.parseInt(o.get("day").getAsString());
					
					JsonElement report = o.get("report");
					
					JsonArray sleep = new JsonArray();
					JsonArray quality = new JsonArray();
					JsonArray event = new JsonArray();
					
					// Without report the three arrays stay empty, so SleepData gets zero-length
					// arrays, not null; a report lacking sleep, quality or event throws and is
					// reported as -9.
					if(report != null) {
						JsonObject oo = o.get("report").getAsJsonObject();
						
						sleep = oo.get("sleep").getAsJsonArray();
						quality = oo.get("quality").getAsJsonArray();
						event = oo.get("event").getAsJsonArray();
								
					}
					
					boolean completed = false;
					JsonElement comp = null;
					comp = o.get("completed");
					// A missing completed key leaves the record marked not completed.
					if(comp != null) {
						completed = o.get("completed").getAsBoolean();
					}
					
					SleepData sleepData = new SleepData();

					sleepData.year = year;
					sleepData.month = month;
					sleepData.day = day;
					
					List<Integer> sleep_ = converter.fromJson(sleep, new TypeToken<List<Integer>>(){}.getType());
					sleepData.sleep = sleep_.toArray(new Integer[0]);
					
					List<Integer> quality_ = converter.fromJson(quality, new TypeToken<List<Integer>>(){}.getType());
					sleepData.quality = quality_.toArray(new Integer[0]);
					
					List<String> eList = new ArrayList<String>();
					// Each event object becomes one string, e.g. hour 7, minute 5, second 3, event
					// "X" gives "07:05:03 X".
					for(JsonElement e : event) {
						
						int h = e.getAsJsonObject().get("hour").getAsInt();
						int m = e.getAsJsonObject().get("minute").getAsInt();
						int s = e.getAsJsonObject().get("second").getAsInt();
						String se = e.getAsJsonObject().get("event").getAsString();
						
						eList.add(String.format("%02d:%02d:%02d %s", h, m, s, se));
					}
					sleepData.event = eList.toArray(new String[0]);
					
					sleepData.completed = completed;
					
					if(internalListener != null) {
						// Stores the raw reply text, which SleepDataParser.parseSleepLogFromDB
						// reads back with the same keys.
						internalListener.saveToDatabase(sleepData.year, sleepData.month, sleepData.day, result);
					}
					if(sts300Listener != null) {
						sts300Listener.sleepDataFromCloud(sleepData);
					}
				} else {
					// A nonzero server status is passed on as is, with an empty message.
					if(sts300Listener != null) {
						sts300Listener.errorMessage(statusCode, "");
					}
					
				}
				
				
			} catch (Exception e) {
				// Any parse failure, including the POST fallback text that has no status_code key,
				// is reported as code -9.
				if(sts300Listener != null) {
					sts300Listener.errorMessage(-9, "network error");
				}
				e.printStackTrace();
			}
		}
	}
	
	public Cloud(Context context) {
		this.context = context;
	}
	
	/**
	 * The one object must implement both listener interfaces; if the second cast throws,
	 * sts300Listener is already set. A null argument passes both casts and clears both listeners.
	 */
	public void setListener(Object listener) {
		this.sts300Listener = (STS300Listener)listener;
		this.internalListener = (InternalListener)listener;
	}
	
	public static Cloud getCloud(Context context) {
		if(cloud == null) {
			cloud = new Cloud(context);
		}
		return cloud;
	}
	
	/**
	 * The minute is sent under the key startMinute; the log itself goes as the string value of
	 * data.
	 */
	public void uploadSleepLogData(String account, int year, int month, int day, int hour, int min, int version, String sleepLog) {
		JsonObject param2 = new JsonObject();
	    
	    param2.addProperty("account", account);
	    param2.addProperty("year", year);
	    param2.addProperty("month", month);
	    param2.addProperty("day", day);
	    param2.addProperty("hour", hour);
	    param2.addProperty("startMinute", min);
	    param2.addProperty("version", version);
	    param2.addProperty("data", sleepLog);
	    
	    // The endpoint name is appended directly to SERVER, so SERVER must end with a slash.
	    new UploadSleepLogData().execute(SERVER + "data_upload", param2.toString());
	    
	}
	
	public void downloadSleepLogData(String account, int year, int month, int day) {
		JsonObject param2 = new JsonObject();
	    
	    param2.addProperty("account", account);
	    param2.addProperty("year", year);
	    param2.addProperty("month", month);
	    param2.addProperty("day", day);
	    
	    new DownloadSleepLogData().execute(SERVER + "data_download", param2.toString());
	    
	}
	
	/**
	 * Blocking call, used from doInBackground. Returns the response body only for HTTP 200 with
	 * non-empty content; otherwise it returns the fallback JSON text.
	 */
	public String POST(String url, String param) {
       
	    HttpURLConnection con = null;
		String urlStr = url;
		// Fallback reply for every failure path; it carries statusCode, not status_code.
		String result = "{\"statusCode\":-9, \"message\":\"network error\"}";
		Log.e("sleepbed-cloud", "POST=>param=" + param + ",url is:"+url);
		try {
			

            //建立一个URL对象
            URL tmpurl = new URL(url);
            //向这个URL发起连接
            con = (HttpURLConnection) tmpurl.openConnection();
            
            // Each timeout is 5000 ms, so a dead server fails within seconds instead of hanging
            // the task.
            con.setConnectTimeout(5 * 1000); //设置连接超时时间
            con.setReadTimeout(5 * 1000); //设置读取超时时间
            con.setDoOutput(true); //设置是不是要向服务器上传信息，这里的信息是被封装好的http request
            con.setDoInput(true); //允许读取数据
            con.setRequestMethod("POST");// 设置请求方式 默认为Get
            con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");//设置请求内容类型
            con.setUseCaches(false);
       

            //开始写入内容,对于get来说此步省略
            OutputStream out = con.getOutputStream();
            out.write(param.getBytes());
            out.flush();

            //获取状态码
            
            
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
                InputStream in = con.getInputStream();
                
                String response = readStream(in);
                in.close();
                // An empty body is replaced so callers always receive JSON-shaped text.
                if(response.length() == 0) {
                	response = "{\"statusCode\":-9, \"message\":\"network error\"}";
                }
                return response;
                
            } else {
            	return result;
            }
        } catch (Exception e) {
        	Log.e("sleepbed-cloud", "ERROR:" + urlStr);
            e.printStackTrace();
            return result;
        } finally {

            // Runs on every path, including the returns inside try and catch.
            if (con != null) {
                con.disconnect();
            }

        }
	}
	/**
	 * Joins all lines without separators; an IOException mid-read returns whatever was read so
	 * far, possibly an empty string.
	 */
	private String readStream(InputStream is) {
	        InputStreamReader isr;
	        BufferedReader br = null;
	        String result = "";
	        try {
	            String line = "";
	            isr = new InputStreamReader(is);
	            br = new BufferedReader(isr);
	            while ((line = br.readLine()) != null) {
	                result += line;
	            }
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	        finally {
	            if(br != null) {
	                try {
	                    br.close();
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
	            }
	        }
	        return result;
	    }
}
