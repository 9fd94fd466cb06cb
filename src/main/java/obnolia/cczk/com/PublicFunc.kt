/*
 * Gathers top-level helpers used across the app: typed put calls that route a value into a Bundle
 * or Intent, toasts, a status-bar notification, reads and writes on the "share_date"
 * SharedPreferences file, range and checksum utilities for lists and bytes, and checks on a stored
 * "model" string. getShareValue and editShare work on the same preferences file, while the is*
 * checks read through SharedPreferencesUtils. citys is process-wide state, written by
 * setLocationCity and returned by getLocationCity.
 */
package obnolia.tordazo.com

import obnolia.cczk.com.base.BaseApp
import obnolia.cczk.com.utils.ApkUtils
import obnolia.cczk.com.utils.SharedPreferencesUtils
import obnolia.cczk.com.utils.ToastUtils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.widget.Toast

import androidx.annotation.ColorRes

import java.io.Serializable
import java.text.NumberFormat
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

var citys = ""

/**
 * Picks the Bundle setter by the runtime type of value. The first matching branch wins, so a
 * String is stored as a String and never reaches the CharSequence or Serializable branches. A null
 * value, or a type no branch matches, stores nothing, but the pair is still printed.
 */
public fun Bundle.put(key: String, value: Any?) {
    when (value) {
        is String -> putString(key, value)
        is CharSequence -> putCharSequence(key, value)
        is Int -> putInt(key, value)
        is Char -> putChar(key, value)
        is CharArray -> putCharArray(key, value)
        is Byte -> putByte(key, value)
        is Serializable -> putSerializable(key, value)
        is Parcelable -> putParcelable(key, value)
        is Float -> putFloat(key, value)
        is FloatArray -> putFloatArray(key, value)
        is Long -> putLong(key, value)
        is LongArray -> putLongArray(key, value)
        is Bundle -> putBundle(key, value)
        is Short -> putShort(key, value)
        is ShortArray -> putShortArray(key, value)
        is Double -> putDouble(key, value)
        is DoubleArray -> putDoubleArray(key, value)
    }
    println("put:{$key,$value}")
}

/**
 * Does the same type dispatch as Bundle.put, but for Intent extras. Each branch calls the putExtra
 * overload for its smart-cast type.
 */
public fun Intent.put(key: String, value: Any?) {
    when (value) {
        is String -> putExtra(key, value)
        is CharSequence -> putExtra(key, value)
        is Int -> putExtra(key, value)
        is Char -> putExtra(key, value)
        is CharArray -> putExtra(key, value)
        is Byte -> putExtra(key, value)
        is Serializable -> putExtra(key, value)
        is Parcelable -> putExtra(key, value)
        is Float -> putExtra(key, value)
        is FloatArray -> putExtra(key, value)
        is Long -> putExtra(key, value)
        is LongArray -> putExtra(key, value)
        is Bundle -> putExtra(key, value)
        is Short -> putExtra(key, value)
        is ShortArray -> putExtra(key, value)
        is Double -> putExtra(key, value)
        is DoubleArray -> putExtra(key, value)
        is ArrayList<*> -> {
            putStringArrayListExtra(key, value as ArrayList<String>)
        }
    }
    println("intent.put:{$key,$value}")
}

fun toast(context: Context?, text: String) {
    // The context argument is not used. Launching on Dispatchers.Main lets callers on any thread
    // show the short toast.
    GlobalScope.launch(Dispatchers.Main) { ToastUtils.showShortToast(text) }
}

fun toastL(context: Context, text: String) {
    GlobalScope.launch(Dispatchers.Main) { Toast.makeText(context, text, Toast.LENGTH_LONG).show() }
}

fun notification(ticker: String = "你有新的消息", title: String = "提示", content: String, id: Int = 0)
{
    // Builds the notification against the application context and uses the app icon as its small
    // icon.
    val builder = Notification.Builder(BaseApp.context)
            .setSmallIcon(BaseApp.context.applicationInfo.icon)
            .setTicker(ticker)
            .setContentTitle(title)
            .setContentText(content)
    // From O a notification shows only in a channel: the app's "channel_1", created below.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) builder.setChannelId("channel_1")
    val notification = builder.notification
    // FLAG_AUTO_CANCEL makes tapping the notification dismiss it.
    notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
    val manager = BaseApp.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // The channel is created before notify so that "channel_1", set on the builder above,
        // exists when the notification is posted.
        manager.createNotificationChannel(NotificationChannel("channel_1", "channel_name_1", NotificationManager.IMPORTANCE_HIGH))
    }
    // Notifications that share an id replace one another. Calls that keep the default id of 0
    // therefore show only the latest one.
    manager.notify(id, notification)
}


/**
 * 跳转的登录界面
 */
fun toLogin(context: Context?) {
    val intent = Intent()
    // This is an implicit intent resolved by action and the default category. If context is null,
    // nothing is started.
    intent.action = "com.synono.smartlifeapp.login"
    intent?.addCategory(Intent.CATEGORY_DEFAULT)
    intent?.putExtra("type", "isLogin")
    context?.startActivity(intent)
}

/**
 * 拿颜色
 */
fun getColor(@ColorRes id: Int): Int {
    return BaseApp.context.resources.getColor(id)
}

/**
 * 获取SharedPreferences的value
 */
private inline fun <reified T> Context.getShareValue(key: String): T? {
    val sharedPreferences = this.getSharedPreferences(
            "share_date", Context.MODE_PRIVATE)
    // Missing keys give the default for their type: "" for String, false for Boolean, 0 for Float,
    // Int and Long. Any other T returns null.
    return when (T::class) {
        String::class -> sharedPreferences.getString(key, "") as T
        Boolean::class -> sharedPreferences.getBoolean(key, false) as T
        Float::class -> sharedPreferences.getFloat(key, 0F) as T
        Int::class -> sharedPreferences.getInt(key, 0) as T
        Long::class -> sharedPreferences.getLong(key, 0) as T
        else -> null
    }
}

/**
 * 编辑SharedPreferences的key value
 */
fun <T> Context.editShare(key: String, value: T) {
    val sharedPreferences = this.getSharedPreferences(
            "share_date", Context.MODE_PRIVATE)
            .edit()
    // A null value deletes the key instead of writing it.
    if (value == null) {
        sharedPreferences.remove(key).commit()
        return
    }
    when (value) {
        is String -> sharedPreferences.putString(key, value)
        is Boolean -> sharedPreferences.putBoolean(key, value)
        is Float -> sharedPreferences.putFloat(key, value)
        is Int -> sharedPreferences.putInt(key, value)
        is Long -> sharedPreferences.putLong(key, value)
        else -> log("XYZ", "editShare failed:$value")
    }
    // commit writes synchronously. It also runs after an unsupported type has been logged, in
    // which case nothing is staged and nothing changes.
    sharedPreferences.commit()
}

/**
 * 退出程序，非强制时需在800毫秒内再按一次
 */
fun Activity.exitApp(forceClose: Boolean = false) {
    if (forceClose) {
        this.finish() // 退出当前窗口
        android.os.Process.killProcess(android.os.Process.myPid()) // 退出程序
    } else {
        // The time of the last back press is kept as an extra on this Activity's own intent. On
        // the first press the extra is missing and reads as 0, so the gap is always over 800 and
        // the toast shows.
        val beforeTime = this.intent.getLongExtra("__last_clk_time__", 0L)
        if (System.currentTimeMillis() - beforeTime > 800) {
            toast(this,"再按一次退出程序")
            this.intent.putExtra("__last_clk_time__", System.currentTimeMillis())
        } else {
            // A second press within 800 ms, for example 500 ms later, takes the forced path: it
            // finishes this Activity and kills the process.
            this.exitApp(true)
        }
    }
}

/**
 * 开启新的窗口
 */
private inline fun <reified T : Activity> Activity.startActivity() {
    this.startActivity(Intent(this, T::class.java))
}

private inline fun <reified T : Activity> startActivity(context: Context?, params: Map<String, Any?> = emptyMap()) {
    val intent = Intent(context, T::class.java)
    // Each entry goes through Intent.put, so values of types it does not handle are dropped
    // silently.
    for ((k, v) in params) {
        intent.put(k, v)
        // 调用 k 和 v 的  扩展函数Intent.put  putExtra(key, value)
    }
    if (context is Activity)
        context.startActivity(intent)
    else
        context?.startActivity(intent)
}

/**
 * Float数字输出格式化
 * @param digits Float小数保留位数
 */
fun Number.toFloat(digits: Int): Float {
    val format = NumberFormat.getNumberInstance(Locale.US)
    format.isGroupingUsed = false
    // Digits above 7 wrap modulo 7. For example, 9 becomes 2, so 3.14159.toFloat(9) formats as
    // "3.14". Locale.US and no grouping keep the text parseable by toFloat.
    format.maximumFractionDigits = if (digits < 0 || 7 < digits) digits % 7 else digits
    return format.format(this).toFloat()
}

/**
 * 列表移除指定下标区间的元素
 * @param start 起始下标
 * @param end 结束下标（包含）
 */
fun MutableList<*>.removeRange(start: Int, end: Int) {
    // Returns without change unless 0 <= start < size and end > start.
    if (start < 0 || end <= start || start >= this.size)
        return
    // 每次移除后后续元素前移，所以始终移除 start 处的元素
    (start..minOf(end, this.size - 1)).forEach {
        this.removeAt(start)
    }
}

/**
 * 列表填充指定范围元素
 * @param start 起始下标
 * @param length 填充个数，超出列表长度的部分忽略
 * @param value 填充的值
 */
fun <E> MutableList<E>.fillRange(start: Int, length: Int, value: E) {
    if (start < 0 || length <= 0 || start >= this.size)
        return
    (start..minOf(start + length, this.size) - 1).forEach {
        this[it] = value
    }
}

fun List<Byte>.checkSum(start: Int, end: Int) : Int {
    // Both ends are inclusive, and each byte is added as unsigned. For example, 0xFF and 0x01 sum
    // to 256. An invalid range, including start == end, returns -1.
    if (start < end && start >= 0 && end < this.size) {
        var checkSum = 0
        for(i in start..end) {
            checkSum += this[i].toInt() and 0xFF
        }
        return checkSum
    } else {
        return -1
    }
}

fun ByteArray.checkSum(start: Int, end: Int) : Byte {
    if (start < end && start >= 0 && end < this.size) {
        var checkSum = 0x00.toByte()
        for(i in start..end) {
            // The sum wraps at each step to a signed byte, so 0xFF plus 0x01 gives 0.
            checkSum = (checkSum + this[i]).toByte()
        }
        return checkSum
    } else {
        return -1
    }
}

/**
 * byte转Hex字符串
 */
fun ByteArray.toHexString(): String {
    return this.joinToString(" ") {
        // Masking with 0xFF makes negative bytes print as two hex digits. For example, [0x0A, -1]
        // gives "0A FF".
        val hex = ((it.toInt() and 0xFF).toString(16)).toUpperCase()
        if (hex.length == 1) "0" + hex else hex
    }
}

fun BinaryToDecimal(binaryNumber: Int): Int {
    var binaryNumber = binaryNumber
    var decimal = 0
    var i = 0

    // Reads each decimal digit of the input as one bit, starting from the lowest. For example,
    // 1011 gives 1 + 2 + 0 + 8 = 11.
    while (true) {
        if (binaryNumber == 0) {
            break
        } else {
            val temp = binaryNumber % 10
            decimal += (temp * Math.pow(2.0, i.toDouble())).toInt()
            binaryNumber /= 10
            i++
        }
    }

    return decimal
}

/**
 * 以 error 级别输出日志
 */
fun log(tag: String, msg: String) {
    Log.e(tag,msg)
}

/**
 * 运行包含的函数，并计算其执行的毫秒数
 */
inline fun tlog(tag: String, function: () -> Unit) {
    // elapsedRealtime is monotonic, so changing the wall clock does not skew the cost. If function
    // throws, nothing is logged.
    val time = SystemClock.elapsedRealtime()
    function()
    val cost = SystemClock.elapsedRealtime() - time
    log("TIME:$tag", ">>$cost ms")
}

fun Activity.postDelay(runnable: Runnable, delay: Long) {
    // Both overloads post to the decor view, so the runnable runs on the UI thread. removeCallback
    // cancels a runnable posted by either overload.
    this.window.decorView.postDelayed(runnable, delay)
}
fun Activity.postDelay(delay: Long, runnable: Runnable) {
    this.window.decorView.postDelayed(runnable, delay)
}

fun Activity.removeCallback(runnable: Runnable) {
    this.window.decorView.removeCallbacks(runnable)
}

/**
 * 像素转换
 * @receiver Context
 * @param dpValue Float
 * @return Float
 */
fun Context.dp2px(dpValue: Float): Float {
    val scale = this.resources.displayMetrics.density
    // Adding 0.5 makes a later truncation to Int round to the nearest pixel. For example, 10 dp at
    // density 2.0 gives 20.5, which truncates to 20.
    return dpValue * scale + 0.5f
}

@SuppressLint("MissingPermission")
fun getLatitude(context: Context?): String{
    // Both fine and coarse location must be granted. If either is missing, the result is "0".
    if(!ApkUtils.hasPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)||!ApkUtils.hasPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)){
        return "0"
    }
    //获取地理位置管理器
    var locationManager: LocationManager = context?.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    //获取最后知道的位置
    var location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
    //判断坐标是否能够获取到
    if (location == null) {
        // A device with no cached network-provider fix also yields "0".
        return "0"
    }
    Log.e("MLOG","纬度：" + location.latitude)
    return location.latitude.toString()+""
}

fun setLocationCity(city: String){
    citys = city
}

fun getLocationCity():String{
    return citys
}

fun isWork():Boolean{
    val model = SharedPreferencesUtils.getParam("model","") as String
    // The four checks compare the same "model" value. "Work", "Listenter", "Look" and the empty
    // string each make exactly one of them true. Any other value makes all four false.
    if (TextUtils.equals(model,"Work")){
        return true

    }else{
        return false

    }
}


fun isListenter():Boolean{
    val model = SharedPreferencesUtils.getParam("model","") as String
    if (TextUtils.equals(model,"Listenter")){
        return true

    }else{
        return false

    }
}
/**
 * 未连接
 */
fun isNotConn():Boolean{
    val model = SharedPreferencesUtils.getParam("model","") as String
    if (TextUtils.equals(model,"")){
        return true

    }else{
        return false

    }
}

fun isLook():Boolean{
    val model = SharedPreferencesUtils.getParam("model","") as String
    if (TextUtils.equals(model,"Look")){
        return true

    }else{
        return false

    }
}

fun byte2Int(b1: Byte, b2: Byte): Int{
    // b1 is the high byte and b2 the low byte, so 0x12 and 0x34 give 0x1234. A negative b1 is
    // sign-extended before the shift, and the 0xFFFF mask trims it. For example, b1 = -1 gives
    // 0xFF00.
    return b1.toInt().shl(8).and(0xFFFF) + b2.toInt().and(0xFF)
}
