/*
 * Flattens parsed address data into parallel province, city and area name lists for a three-level
 * picker. getProvinceList must run first, because it fills the shared cityNameBeanList that
 * getCityList and getAreaList then walk. The list at index p of each result belongs to province p.
 */
package com.synono.smartlifeapp.utils;

import com.synono.smartlifeapp.myself.AddressBean;

import java.util.ArrayList;
import java.util.List;

public class AddressUtils {
    /**
     * Returns province names in input order and, as a side effect, appends each province's city
     * beans to cityNameBeanList. That list is appended to, not cleared, so a second call on the
     * same list duplicates its entries.
     */
    public static List<String> getProvinceList(List<AddressBean> addressBeanList,
                                         List<List<AddressBean.CityBean>> cityNameBeanList){
        List<String> provinceList = new ArrayList<>();
        for (int i=0;i<addressBeanList.size();i++){
            List<AddressBean.CityBean> cityBeanList = addressBeanList.get(i).getCity();
            //遍历省份，包装省份数据到ArrayList里面
            provinceList.add(addressBeanList.get(i).getName());
            //每个省份包含的市
            cityNameBeanList.add(cityBeanList);
        }
        return provinceList;
    }

    //返回城市列表
    public static List<List<String>> getCityList(List<AddressBean> addressBeanList,
                                                  List<List<AddressBean.CityBean>> cityNameBeanList){
        List<List<String>> cityList = new ArrayList<>();
        //遍历每个省份
        for (int m=0;m<cityNameBeanList.size();m++) {
            List<String> cityNameList = new ArrayList<>();//cityNameList每次都要new一个。否则会乱
            //遍历每个省份的市
            for (int j=0;j<cityNameBeanList.get(m).size();j++){
                cityNameList.add(cityNameBeanList.get(m).get(j).getName());
            }
            cityList.add(cityNameList);
        }
        return cityList;
    }

    //返回区列表
    public static List<List<List<String>>> getAreaList(List<AddressBean> addressBeanList,
                                                         List<List<AddressBean.CityBean>> cityNameBeanList ){
        // Each inner list holds the area names for one city, so areaList.get(p).get(c) lines up
        // with cityList.get(p).get(c).
        List<List<List<String>>> areaList = new ArrayList<>();
        //遍历每个省份
        for (int n=0;n<cityNameBeanList.size();n++) {
            List<List<String>> areaNameList = new ArrayList<>();
            //遍历每个省份的市
            for (int k=0;k<cityNameBeanList.get(n).size();k++){
                //填充第三级数据
                areaNameList.add(cityNameBeanList.get(n).get(k).getArea());
            }
            areaList.add(areaNameList);
        }
        return areaList;
    }
}
