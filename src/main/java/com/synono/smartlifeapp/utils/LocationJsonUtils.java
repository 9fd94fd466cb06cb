/*
 * Loads the bundled address.json asset as text and parses it with Gson into a list of AddressBean.
 */
package com.synono.smartlifeapp.utils;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.synono.smartlifeapp.base.BaseApp;
import com.synono.smartlifeapp.myself.AddressBean;
import com.project.mmhretail.chat.utils.JsonUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class LocationJsonUtils {

    /**
     * 将json文件 转换为 String
     */
    public static String convertStreamToString() {
        InputStream is = null;
        StringBuilder sb = new StringBuilder();
        String line = "";
        //根据json文件名获取资源流
        try {
            is = BaseApp.getContext().getAssets().open("address.json");
            // InputStreamReader decodes with the platform default charset, which is UTF-8 on
            // Android.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");//转为String
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * 解析文件  返回list
     */
    public static List<AddressBean> analyzeJson() {
        List<AddressBean> objlist = null;
        try {
            objlist = JsonUtils.getJsonUtils().toObject(new TypeToken<List<AddressBean>>() {
            }.getType(), convertStreamToString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("MLOG", e.getMessage());
        }
        return objlist;
    }
}
