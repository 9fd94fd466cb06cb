/*
 * Parses XML strings with a pull parser and loads the city list from the city.json asset.
 * analyzeJson calls convertStreamToString to read the asset, takes its city array and converts it
 * with JsonUtils into WeatherCityBean objects, returning null if any step throws.
 */
package obnolia.cczk.com.utils;

import obnolia.cczk.com.bean.WeatherCityBean;

import android.content.Context;
import android.util.Log;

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

public class XmlUtils {
    /**
     * Walks events until END_DOCUMENT; getName is null for text events, which the equals calls on
     * string constants accept.
     */
    public static List<Map<String, String>> parseXMLWithPull(String xmlData) throws Exception {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser xmlPullParser = factory.newPullParser();
        xmlPullParser.setInput(new StringReader(xmlData));
        int eventType = xmlPullParser.getEventType();
        List<Map<String, String>> lists = new ArrayList<>();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String nodeName = xmlPullParser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("d2".equals(nodeName)) {
                        // nextText consumes the element's text and leaves the parser on its
                        // END_TAG, which the following next() passes, so d1 and d2 end tags never
                        // reach the switch.
                        xmlPullParser.nextText();
                    } else if ("d1".equals(nodeName)) {
                        xmlPullParser.nextText();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Each closing d element appends one new map, so the list has one entry per d
                    // element.
                    if ("d".equals(nodeName)) {
                        Map<String, String> maps = new HashMap<String, String>();
                        lists.add(maps);
                    }
                    break;
                default:
                    break;
            }
            eventType = xmlPullParser.next();
        }
        return lists;
    }


    /**
     * 读取 assets 中的 city.json 并转换成字符串
     *
     * @param context 用于访问 assets
     */
    public static String convertStreamToString(Context context) {
        InputStream is = null;
        StringBuilder builder = new StringBuilder();
        try {
            is = context.getAssets().open("city.json");
            String line = "";
            BufferedReader builders = new BufferedReader(new InputStreamReader(is));
            // Each line gets a trailing newline, so the result ends with one; on IOException the
            // lines read so far are returned, which may be an empty string.
            while ((line = builders.readLine()) != null) {
                builder.append(line + "\n");
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return builder.toString();
    }

    public static List<WeatherCityBean> analyzeJson(Context context) {
        String json = null;
        try {
            json = convertStreamToString(context);
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("city");
            // The anonymous TypeToken subclass captures List<WeatherCityBean> together with its
            // element type, which a plain List.class could not carry.
            Type type = new TypeToken<List<WeatherCityBean>>() {
            }.getType();
            List<WeatherCityBean> list = null;
            list = (List<WeatherCityBean>) JsonUtils.getJsonUtils().toObject(type, jsonArray.toString());
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("MLOG",e.getMessage());
            return null;
        }

    }
}
