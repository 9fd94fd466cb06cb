/*
 * Top-level helpers for the app: typed puts into Bundle and Intent extras, toasts and
 * notifications, activity start and back-press exit, delayed posts on an activity's window, number
 * rounding, list range edits, byte checksums and hex text. Shared state is small and plain.
 * editShare writes the preference file "share_date", which getShareValue reads. exitApp keeps its
 * last press time inside the activity's own intent. The city is held in a top-level var that lives
 * only as long as the process. The four mode checks all read the same "model" parameter.
 */
package cn.valnovia.mamhao.smartdevice

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import cn.valnovia.mamhao.smartdevice.base.BaseApp
import cn.valnovia.mamhao.smartdevice.utils.ApkUtils
import cn.valnovia.mamhao.smartdevice.utils.NotificationUtils
import cn.valnovia.mamhao.smartdevice.utils.SharedPreferencesUtils
import cn.valnovia.mamhao.smartdevice.utils.ToastUtils
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import java.io.Serializable
import java.text.NumberFormat
import java.util.Locale

/**
 * The first matching branch wins, so branch order picks the put method for a value that fits
 * several types. Null and unlisted types store nothing, but the pair is still printed.
 */
internal fun Bundle.put(key: String, value: Any?) {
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
 * Same type dispatch as Bundle.put, so order decides the overload. A null value adds no extra.
 */
fun Intent.put(key: String, value: Any?) {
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
        is ArrayList<*> -> putStringArrayListExtra(key, value as java.util.ArrayList<String>)
    }
    println("intent.put:{$key,$value}")
}

inline fun toast(context: Context?, text: String) {
    // The context argument is not used. launch(UI) runs the toast on the main thread, so callers
    // may be on any thread.
    launch(UI) { ToastUtils.showShortToast(text) }
}

// The JVM names keep these apart from the forms with the same JVM signature above.
@JvmName("toastOn")
fun Context.toast(text: String) {
    toast(this, text)
}

inline fun toastL(context: Context, text: String) {
    launch(UI) { ToastUtils.showShortToast(text) }
}

//显示通知
inline fun notification(
    ticker: String = "你有新的消息", title: String = "提示", content: String,
    id: Int = 0
) {
    //创建通知建造者
    val builder = Notification.Builder(BaseApp.context)
        .setSmallIcon(R.drawable.ic_launcher)
        .setTicker(ticker)
        .setContentTitle(title)
        .setContentText(content)
    // From O a notification shows only in a channel: the one NotificationUtils posts to.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) builder.setChannelId(NotificationUtils.id)
    //构造通知对象
    val notification = builder.notification
    // FLAG_AUTO_CANCEL makes a tap on the notification dismiss it.
    notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
    //获取通知管理器
    val systemService = BaseApp.context.getSystemService(Context.NOTIFICATION_SERVICE)
    val manager = systemService as NotificationManager
    // The channel is created before every notify, so it exists even on the first call. With the
    // default id of 0, each call replaces the last notification.
    NotificationUtils(BaseApp.context).createNotificationChannel()
    //通知
    manager.notify(id, notification)
}

/**
 * An implicit intent matched by action and the default category. A null context starts nothing.
 */
fun toLogin(context: Context?) {
    var intent = Intent()
    intent.action = "com.synono.smartlifeapp.login"
    intent.addCategory(Intent.CATEGORY_DEFAULT)
    intent.putExtra("type", "isLogin")
    context?.startActivity(intent)
}

/**
 * Reads the "share_date" file that editShare writes. Missing keys give "", false or 0, and a type
 * matched by no branch gives null.
 */
private inline fun <reified T> Context.getShareValue(key: String): T? {
    val sharedPreferences: SharedPreferences = getSharedPreferences("share_date", Context.MODE_PRIVATE)
    when (T::class.java) {
        String::class.java -> return sharedPreferences.getString(key, "") as T
        Boolean::class.java -> return sharedPreferences.getBoolean(key, false) as T
        Float::class.java -> return sharedPreferences.getFloat(key, 0f) as T
        Int::class.java -> return sharedPreferences.getInt(key, 0) as T
        Long::class.java -> return sharedPreferences.getLong(key, 0) as T
    }
    return null
}

internal fun <T> Context.editShare(key: String, value: T) {
    val editor = getSharedPreferences("share_date", Context.MODE_PRIVATE).edit()
    // A null value deletes the key instead of storing anything.
    if (value == null) {//去除多余value
        editor.remove(key).commit()
        return
    }
    when (value) {
        is String -> editor.putString(key, value)
        is Boolean -> editor.putBoolean(key, value)
        is Float -> editor.putFloat(key, value)
        is Int -> editor.putInt(key, value)
        is Long -> editor.putLong(key, value)
        else -> log("LZW", "editShare failed:$value")
    }
    // commit writes synchronously. After an unsupported type, nothing new is stored.
    editor.commit()
}

fun Activity.exitApp(forceClose: Boolean = false) {
    if (forceClose) {
        finish()
        Process.killProcess(Process.myPid())
    } else {
        // The last press time lives in the activity's intent, so it lasts as long as that
        // activity. The first press reads 0 and always shows the toast.
        val lastTime = intent.getLongExtra("__last_clk_time__", 0L)
        // A second press within 800 ms exits. For example, presses at t and t+500 ms exit, while t
        // and t+900 ms only toast again.
        if ((System.currentTimeMillis() - lastTime) > 800) {
            toast(this, "再按一次退出程序")
            intent.putExtra("__last_clk_time__", System.currentTimeMillis())
        } else {
            exitApp(true)
        }
    }
}

/**
 * Each pair goes through Intent.put, so values follow its type rules. For example,
 * startActivity<X>("id" to 5) starts X with an Int extra "id".
 */
inline fun <reified T : Activity> Activity.startActivity(vararg params: Pair<String, Any?>) {
    val intent = Intent(this, T::class.java)
    params.forEach { (key, value) -> intent.put(key, value) }
    startActivity(intent)
}

private inline fun <reified T : Activity> startActivity(context: Context?, params: Map<String, Any?> = emptyMap()) {
    Intent(context, T::class.java).also { intent ->
        params.forEach { (key, value) ->
            intent.put(key, value)
        }
        context?.startActivity(intent)
    }
}

internal fun Number.toFloat(digits: Int): Float {
    with(NumberFormat.getNumberInstance(Locale.US)) {
        isGroupingUsed = false
        // Digits above 7 are reduced modulo 7, so 9 becomes 2.
        maximumFractionDigits = if (digits < 0 || 7 < digits) digits % 7 else digits
        // Locale.US makes the decimal separator '.', and grouping is off, so the text parses back.
        // For example, 3.14159 with 2 digits formats as "3.14" and gives 3.14f.
        return format(this@toFloat).toFloat()
    }
}

fun toFloat(value: Float, digits: Int): Float = value.toFloat(digits)

/**
 * 移除范围[start,end]的元素
 */
internal fun MutableList<*>.removeRange(start: Int, end: Int) {
    // Both bounds are inclusive. Removing at start end-start+1 times shifts later items down, so
    // [a,b,c,d] with (1,2) becomes [a,d].
    if (start < 0 || end <= start || size <= start) return
    for (i in start..end) {
        removeAt(start)
    }
}

/**
 * 在范围内都填充元素
 */
internal fun <E> MutableList<E>.fillRange(start: Int, length: Int, value: E) {
    if (start < 0 || length <= 0 || size <= start) return
    // The end is clamped to size: with size 5, start 3 and length 4, only indices 3 and 4 are
    // filled.
    val end = if (length + start > size) size else length + start
    for (i in start..(end - 1)) {
        this[i] = value
    }
}


internal fun List<Byte>.checkSum(start: Int, end: Int): Int {
    // The range is inclusive and end must be below size. A single-index range, where start equals
    // end, also returns -1.
    if (start >= end || start < 0 || end >= this.size) return -1
    var sum = 0
    for (i in start..end) {
        // Masking reads each byte as 0..255, so bytes 0xFF and 0x01 sum to 256.
        sum += (get(i).toInt() and 0xFF)
    }
    return sum
}

internal fun ByteArray.checkSum(start: Int, end: Int): Byte {
    if (start >= end || start < 0 || end >= this.size) return -1
    var tempSum: Byte = 0
    for (i in start..end) {
        // Each step truncates to a Byte, so the sum wraps mod 256: 0xFF + 0x01 gives 0.
        tempSum = (tempSum + this[i]).toByte()
    }
    return tempSum
}

@JvmName("checkSumOf")
fun checkSum(data: ByteArray, start: Int, end: Int): Byte = data.checkSum(start, end)

/**
 * Bytes become two-digit uppercase hex joined by spaces: {10, -1} gives "0A FF".
 */
internal fun ByteArray.toHexString() = joinToString(separator = " ") {
    (it.toInt() and 0xFF).toString(16).toUpperCase().let { s ->
        if (s.length == 1) "0$s" else s
    }
}

/**
 * Reads the decimal digits of the input as bits. For example, 1011 gives 1*8+0*4+1*2+1*1 = 11.
 */
internal fun BinaryToDecimal(binaryNumber: Int): Int {
    var decimal = 0
    var p = 0
    var n = binaryNumber
    //循环出十进制的各位数
    while (n != 0) {
        //余数
        val r = n % 10
        //旧十进制加当前的十进制各位数乘2的幂次方
        decimal += (r * Math.pow(2.0, p.toDouble())).toInt()
        p++
        n /= 10
    }
    return decimal
}

fun log(tag: String, msg: String) {
    Log.e(tag, msg)
}

//测试函数运行时间
fun tlog(tag: String, function: () -> Unit) {
    // elapsedRealtime is monotonic, so changes to the wall clock do not skew the measured time.
    val currentTimeMillis: Long = SystemClock.elapsedRealtime()
    function()
    log("TIME:$tag", ">>" + (SystemClock.elapsedRealtime() - currentTimeMillis) + " ms")
}

inline fun Activity.postDelay(delay: Long, runnable: Runnable) {
    // The runnable runs on the UI thread through the decor view's handler. To cancel it,
    // removeCallback needs the same Runnable instance.
    window.decorView.postDelayed(runnable, delay)
}

inline fun Activity.postDelay(runnable: Runnable, delay: Long) {
    window.decorView.postDelayed(runnable, delay)
}

inline fun Activity.removeCallback(runnable: Runnable) {
    window.decorView.removeCallbacks(runnable)
}

@JvmName("postDelayOn")
fun postDelay(activity: Activity, runnable: Runnable, delay: Long) = activity.postDelay(runnable, delay)

/**
 * This wraps the lambda in a new Runnable that the caller never gets back, so a post made this way
 * cannot be removed with removeCallback.
 */
@JvmName("postDelayOn")
fun postDelay(activity: Activity, delay: Long, runnable: Runnable) = activity.postDelay(delay, runnable)

// A Kotlin lambda argument (Kotlin 1.3 does not turn it into a Runnable for a Kotlin function).
fun postDelay(activity: Activity, delay: Long, action: () -> Unit) = activity.postDelay(delay, Runnable(action))

@JvmName("removeCallbackOn")
fun removeCallback(activity: Activity, runnable: Runnable) = activity.removeCallback(runnable)

fun Context.dp2px(dpValue: Float): Float {
    // The 0.5 is added for rounding once a caller truncates to Int. For example, at density 2, 10
    // dp gives 20.5.
    return dpValue * resources.displayMetrics.density + 0.5f
}

/**
 * Both location permissions must be held. Otherwise, or when the network provider has no last fix,
 * the result is the string "0".
 */
@SuppressLint("MissingPermission")
fun getLatitude(context: Context?) = if (ApkUtils.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) &&
    ApkUtils.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
) {
    val locationManager = context?.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    val location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
    if (location != null) {
        Log.e("MLOG", "纬度：" + location.latitude)
        "" + location.latitude
    } else {
        "0"
    }
} else {
    "0"
}

/**
 * Kept only in memory and "" until setLocationCity is called, so the city does not survive process
 * death.
 */
var citys = ""

fun setLocationCity(city: String) {
    citys = city
}

fun getLocationCity(): String {
    return citys
}


//工作模式
inline fun isWork(): Boolean {
    // The mode is the "model" parameter. isNotConn treats an unset or empty value as not
    // connected.
    var model = SharedPreferencesUtils.getParam("model", "") as String
    return TextUtils.equals(model,"Work")
}

//聆听模式
inline fun isListenter(): Boolean {
    var model = SharedPreferencesUtils.getParam("model", "") as String
    return TextUtils.equals(model,"Listenter")
}

//未连接
inline fun isNotConn(): Boolean {
    var model = SharedPreferencesUtils.getParam("model", "") as String
    return TextUtils.equals(model,"")
}

//观察模式
inline fun isLook(): Boolean {
    var model = SharedPreferencesUtils.getParam("model", "") as String
    return TextUtils.equals(model,"Look")
}


// The byte as an unsigned value: 0xFF gives 255.
fun byteInt(b: Byte): Int = b.toInt() and 0xFF

fun byte2Int(b1: Byte, b2: Byte): Int {
    val MASK = 0xFF
    // The first byte is the high byte, masked before the shift: 0x12, 0x34 give 0x1234 = 4660, and
    // 0xFF, 0xFF give 65535.
    val result = (MASK and b1.toInt() shl 8) + (MASK and b2.toInt())
    return result
}
