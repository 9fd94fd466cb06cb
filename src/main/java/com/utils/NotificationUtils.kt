/*
 * Builds and posts one notification from a stored title, text and icon. Callers create it with a
 * Context, fill the fields through setNotification, then call sendNotification. On Android 8.0 and
 * above it registers a high-importance channel and builds with Notification.Builder on that
 * channel id; below that it uses NotificationCompat.Builder. The NotificationManager is fetched
 * from the context on first use and cached. Each send uses notification id 1, so a new send
 * replaces the one already shown.
 */
package com.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat

/**
 * notification封装的类
 */
class NotificationUtils {
    /**
     * Shared by every instance. Creating a channel again with the same id does not add a second
     * channel, so each send can create it again.
     */
    companion object {
        // Notification channerId，必须唯一
        val id = "channel_1"

        // channer 名字
        val name = "channel_name_1"
    }

    /**
     * Stays null with the no-arg constructor; getManager then casts null to NotificationManager
     * and throws.
     */
    private var mContext: Context? = null
    private var manager: NotificationManager? = null
    var notification = NotificationBean()

    constructor() {}

    constructor(context: Context) : this() {
        mContext = context
    }

    /**
     * The values stay in place for every later send until they are set again; resId is used as the
     * small icon resource.
     */
    fun setNotification(title: String, content: String, resId: Int) {
        notification.title = title
        notification.content = content
        notification.resId = resId
    }

    /**
     * 创建 Channel
     * 因为版本号大于 android8 所以才有下面的方法
     */
    fun createNotificationChannel() {
        // 判断如果系统版本号是 android8 或以上， 所以只针对 android8 或以上的系统
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val channel = NotificationChannel(
                    id,
                    name,
                    // 设置优先级
                    NotificationManager.IMPORTANCE_HIGH// 高优先级
            )
            getManager().createNotificationChannel(channel)
        }
    }

    /**
     * Caches the manager, so the context lookup happens only on the first call.
     */
    private fun getManager(): NotificationManager {
        if (manager == null) {
            val systemService = mContext?.getSystemService(Context.NOTIFICATION_SERVICE)
            manager = (systemService as NotificationManager)
        }
        return manager as NotificationManager
    }

    // 适用于android8 或以上的 创建 Notification 对象, 还应把ID传进去
    fun getChannelNotification(): Notification.Builder? {
        // app图标 R.drawable.icon
        // 推送通知的标题
        // 推送的内容
        // 点击通知后自动关闭
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder(mContext, id)
                    .setContentTitle(notification.title)
                    .setContentText(notification.content)
                    .setSmallIcon(notification.resId)
                    .setAutoCancel(true)
        } else {
            // Null below 8.0; sendNotification only calls this on 8.0 and above, so its !! holds.
            null
        }
    }

    // 适用于android7 或以下 的 创建 NotificationCompat 对象
    fun getNotification_25(): NotificationCompat.Builder = mContext.let {
        // Builds without a channel id, for the pre-8.0 branch of sendNotification.
        NotificationCompat
                .Builder(mContext)// 因为是 NotificationCompat，所以需要 context
                .setContentTitle(notification.title)
                .setContentText(notification.content)
                .setSmallIcon(notification.resId)
                .setAutoCancel(true)
    }

    // 发送 Notification
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    fun sendNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //如果版本高于8.0
            createNotificationChannel()//创建通道
            var notification = getChannelNotification()!!.build()
            // ORing in FLAG_NO_CLEAR keeps any flags the builder already set and adds one that
            // stops a clear-all from removing the notification. Only the 8.0 and above branch sets
            // it.
            notification.flags = notification.flags or Notification.FLAG_NO_CLEAR
            getManager().notify(1, notification)
        } else {
            // Below 8.0 no channel is created and FLAG_NO_CLEAR is not added.
            var notification = getNotification_25().build()
            getManager().notify(1, notification)
        }
    }

    fun sendNotification(service: Service) {
    }

    /**
     * 实体对象
     */
    inner class NotificationBean {
        var title: String? = null// app标题
        var content: String? = null // 推送的数据
        /**
         * 0 until setNotification supplies an icon.
         */
        var resId: Int = 0 // app 图标 R.drawable.icon
    }
}
