/*
 * Application-wide singleton built on BleApplication that hands out the application context,
 * starts BleManager with it, and, when permitted, saves the device's current city and its matching
 * code to shared preferences. init delegates to initX, so BleManager.init runs with the context
 * from BleApplication.getInstance(); initLocation can be called on its own and registers a
 * location listener only when coarse-location permission is held and location is enabled.
 */
package obnolia.cczk.com.base

import obnolia.cczk.com.core.BleManager
import obnolia.cczk.com.utils.ApkUtils
import obnolia.cczk.com.utils.LocationUtils
import android.Manifest
import android.content.Context
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.util.Log
import obnolia.cczk.com.bean.WeatherCityBean
import obnolia.cczk.com.utils.SharedPreferencesUtils
import obnolia.cczk.com.utils.XmlUtils

object BaseApp : BleApplication() {

    fun getContext(): Context {
        return BleApplication.getInstance().applicationContext;
    }

    fun init() {
        initX()
        if (Build.VERSION.SDK_INT < 16) {

        } else {

        }
    }

    fun initX() {
        BleManager.init(getContext())
    }

    fun playVoice() {

    }

    fun initLocation() {
        if (ApkUtils.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION) && LocationUtils.isLocationEnabled(BaseApp.getContext())) {
            LocationUtils.register(getContext(), 60000, 1000, object : LocationUtils.OnLocationChangeListener {
                override fun getLastKnownLocation(location: Location?) {
                    val context = getContext();
                    // location!! throws if the callback is given a null location, so nothing is
                    // saved in that case.
                    val address = LocationUtils.getAddress(context, location!!.latitude, location.longitude)
                    val locality = LocationUtils.getLocality(getContext(), location.latitude, location.longitude)
                    Log.e("MLOG", "address:" + address)
                    var city: String = locality
                    // Keep only the part before the "city" suffix
                    if (city.contains("市")) {
                        city = city.split("市")[0]
                    }
                    val list: List<WeatherCityBean> = XmlUtils.analyzeJson(getContext())
                    var cityCode = ""
                    // Every bean whose name equals the stripped locality overwrites cityCode, so
                    // with duplicate names the last match wins and with no match cityCode stays
                    // empty; for example, the locality "AB市CD" is compared as "AB".
                    for (bean in list) {
                        var name: String = locality
                        if (name.contains("市")) {
                            name = name.split("市")[0]
                        }
                        if (name == bean.name) {
                            cityCode = bean.code
                        }
                    }
                    // Both values are written even when no code matched, replacing any city saved
                    // earlier.
                    SharedPreferencesUtils.setParam("city", city + "");
                    SharedPreferencesUtils.setParam("cityCode", cityCode + "");
                }

                override fun onLocationChanged(location: Location?) {
                }

                override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
                }
            })
        }
    }
}
