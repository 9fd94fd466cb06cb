/*
 * Parses a weather XML string into one map per d element and loads the bundled city list from the
 * city.json asset into WeatherCityBean objects. analyzeJson reads the asset through
 * convertStreamToString, takes the "city" array from the top-level object and passes it to
 * JsonUtils along with a Gson TypeToken for the list type. The XML parser lets exceptions
 * propagate, while the JSON path logs failures and gives an empty string or a null list.
 */
package com.tordazo.utils;

import android.content.Context;
import android.util.Log;

import com.tordazo.bean.WeatherCityBean;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/** 功能描述：xml文件解析 */

public class XmlUtils {

    //解析该天气xml文件的时候，关键要看它的最小结构的构成

    /***
     * @param xmlData
     * @return 每个d元素结束时加入一个Map
     */
    public static List<Map<String, String>> parseXMLWithPull(String xmlData) throws Exception {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new StringReader(xmlData));
        // The parser starts on START_DOCUMENT, so the loop checks the event before the first next
        // call.
        int eventType = parser.getEventType();
        List<Map<String, String>> list = new ArrayList<>();
        // Values read after the last closing d are dropped, and a repeated d1 or d2 inside one d
        // overwrites the earlier value.
        Map<String, String> map = new HashMap<>();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            // getName is null for text and document events; comparing from the literal side keeps
            // those cases from throwing.
            String nodeName = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("d2".equals(nodeName)) {
                        // nextText consumes the text of d1 and d2 into the current map, leaving the parser
                        // on their END_TAG.
                        map.put(nodeName, parser.nextText());
                    }else if ("d1".equals(nodeName)) {
                        map.put(nodeName, parser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("d".equals(nodeName)) {
                        // Each closing d adds its map, so the list's size equals the number
                        // of d elements.
                        list.add(map);
                        map = new HashMap<>();
                    }
                    break;
                default:
                    break;
            }
            eventType = parser.next();
        }
        return list;
    }

    public static String convertStreamToString(Context context) {
        InputStream is = null;
        final StringBuilder stringBuilder = new StringBuilder();
        String result = "";
        try {
            String line;
            is = context.getAssets().open("city.json");
            // No charset is given, so the platform default charset decodes the asset.
            final BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            while ((line = reader.readLine()) != null) {
                // Every line, the last included, gets a trailing newline.
                stringBuilder.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // 打开文件失败时is为null
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // After an IOException this holds whatever was read so far, possibly an empty string.
        result = stringBuilder.toString();
        return result;
    }

    public static List<WeatherCityBean> analyzeJson(Context context){
        List<WeatherCityBean> list1 = null;
        try{


            String jsonStr = convertStreamToString(context);

            // An empty or malformed string throws here and is turned into a null return by the
            // catch.
            JSONObject mainObject = new JSONObject(jsonStr);

            JSONArray jsonArray = mainObject.getJSONArray("city");

            // The anonymous TypeToken subclass keeps the generic List<WeatherCityBean> type that
            // erasure would otherwise lose.
            Type stringListType = new TypeToken<List<WeatherCityBean>>(){}.getType();

            list1 =(List<WeatherCityBean>) JsonUtils.getJsonUtils().toObject(stringListType,jsonArray.toString());



        }catch (Exception e){
            e.printStackTrace();
            Log.e("MLOG",e.getMessage());
            return null;
        }
        return list1;
    }
}
