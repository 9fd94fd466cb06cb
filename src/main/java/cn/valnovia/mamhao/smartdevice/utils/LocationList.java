package cn.valnovia.mamhao.smartdevice.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Row lists for the state history screen.
 */
public class LocationList {

    /**
     * The numbers "1" to "20" as text, one row each.
     */
    public static List<String> createNumList() {
        List<String> list = new ArrayList<>();
        for (int i = 1; i <= 20; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }
}
