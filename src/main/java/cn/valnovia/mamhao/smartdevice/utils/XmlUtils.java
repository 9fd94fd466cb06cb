/*
 * Reads XML and a bundled city list. parseXMLWithPull steps through pull-parser events and adds
 * one empty map per closing "d" tag. convertStreamToString reads the asset "city.json" into a
 * string, and analyzeJson parses that text, pulls its "city" array and maps it to WeatherCityBean
 * objects through Gson type information.
 */
package cn.valnovia.mamhao.smartdevice.utils;

import android.content.Context;
import android.util.Log;

import cn.valnovia.mamhao.smartdevice.bean.WeatherCityBean;

import com.google.gson.reflect.TypeToken;
import com.project.mmhretail.chat.utils.JsonUtils;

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
     * 通过XmlPullParserFactory解析
     */
    public static List<Map<String, String>> parseXMLWithPull(String xmlData) throws Exception {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser xmlPullParser = factory.newPullParser();
        xmlPullParser.setInput(new StringReader(xmlData));
        // The first event is START_DOCUMENT; the loop calls next() at the end of each pass until
        // END_DOCUMENT.
        int eventType = xmlPullParser.getEventType();
        List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
// 找到文档元素
// 如果一直不是文档结束符，就一直处理
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String nodeName = xmlPullParser.getName();
            switch (eventType) {
// 开始元素事件
                case XmlPullParser.START_TAG: {
                    if ("d2".equals(nodeName)) {
                        // nextText reads the element's text and leaves the parser on the matching
                        // end tag; the text is dropped, not stored.
                        xmlPullParser.nextText();
                    } else if ("d1".equals(nodeName)) {
                        xmlPullParser.nextText();
                    }
                }
                break;
                case XmlPullParser.END_TAG: {
                    if ("d".equals(nodeName)) {
                        // Each closing "d" adds a new, empty map, so the list size equals the
                        // number of "d" elements.
                        Map<String, String> map = new HashMap<String, String>();
                        mList.add(map);
                    }
                }
                break;
                default:
                    break;
            }
            eventType = xmlPullParser.next();
        }
        return mList;
    }

    public static String convertStreamToString(Context context) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        InputStream inputStream = null;
        try {
            // Lines are joined with "\n"; on an IOException the text read so far, possibly "", is
            // returned.
            inputStream = context.getAssets().open("city.json");
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String str;
            while ((str = reader.readLine()) != null) {
                sb.append(str + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Json 解析
     */
    public static List<WeatherCityBean> analyzeJson(Context context) {
        List<WeatherCityBean> products = null;
        try {
            String jsonStr = convertStreamToString(context);
            // Throws on empty or malformed text or a missing "city" array, which the catch turns
            // into a null return.
            JSONObject DATA = new JSONObject(jsonStr);
            JSONArray weatherJson = DATA.getJSONArray("city");
            Type lt = new TypeToken<List<WeatherCityBean>>() {
            }.getType();
            products = (List<WeatherCityBean>) JsonUtils.getJsonUtils().toObject(lt, weatherJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("MLOG", e.getMessage());
        }
        return products;
    }
}
