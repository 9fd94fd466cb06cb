/*
 * Builds and posts a notification from a title, text and icon held in a NotificationBean: callers
 * fill it with setNotification, then sendNotification uses a channel builder on Android O and
 * later, creating the channel first, or a compat builder below O. The Service variant registers
 * the same channel and makes that service foreground. Every path uses the companion's id and name
 * and notification id 1, so each post replaces the one before.
 */
package cn.valnovia.mamhao.smartdevice.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v4.app.NotificationCompat

import com.project.mmhretail.chat.common.socket.SocketService

class NotificationUtils {
    /**
     * Filled on the first getManager call from mContext and reused after.
     */
    private var manager: NotificationManager? = null
    var notification: NotificationBean = NotificationBean()
    /**
     * Set only by the Context constructor; the no-argument constructor leaves it null.
     */
    private var mContext: Context? = null


    constructor(context: Context) : this() {
        this.mContext= context
    }

    constructor()


    fun setNotification(title: String, content: String, resId: Int) {
        notification.title = title
        notification.content = content
        notification.resId = resId
    }

    fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH)
            getManager().createNotificationChannel(channel)
        }
    }

    private fun getManager(): NotificationManager {
        if (manager == null) {
            manager = mContext?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }
        return manager as NotificationManager
    }

    /**
     * Returns null below O, so it may only be called behind an O check, as sendNotification does
     * before its !!.
     */
    fun getChannelNotification(): Notification.Builder?{
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return Notification.Builder(mContext, id)
                .setContentTitle(notification.title)
                .setContentText(notification.content)
                .setSmallIcon(notification.resId)
                .setAutoCancel(true)

        }
        return null
    }

    fun getNotification_25(): NotificationCompat.Builder {
        return NotificationCompat.Builder(mContext)
            .setContentTitle(notification.title)
            .setContentText(notification.content)
            .setSmallIcon(notification.resId)
            .setAutoCancel(true)
    }

    inner class NotificationBean {
        var title: String? = null
        var content: String? = null
        var resId = 0
    }
    /**
     * Channel id and name used by every builder and channel here; only this class can change them.
     */
    companion object{
        var id = "channel_1"
            private set
        var name = "channel_name_1"
            private set
    }

    @RequiresApi(16)
    fun sendNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //做兼容处理
            createNotificationChannel()
            val notification = getChannelNotification()!!.build()
            // FLAG_NO_CLEAR stops the notification from being cleared by the user; it is added on
            // the O path only.
            notification.flags = notification.flags or Notification.FLAG_NO_CLEAR

            getManager().notify(1, notification)

        }else{
            val notification = getNotification_25().build()
            getManager().notify(1, notification)

        }
    }
    fun sendNotification(service: Service) {
        val intent = Intent(service, SocketService::class.java)
        val pi = PendingIntent.getActivity(service, 0, intent, 0)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                .createNotificationChannel(NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH))
        }
        // Inside this initializer, notification still means the NotificationBean property, because
        // the local of that name is in scope only after this statement.
        val notification = NotificationCompat.Builder(service, id)
            .setContentTitle(notification.title)
            .setContentText(notification.content)
            .setWhen(System.currentTimeMillis())
            .setSmallIcon(notification.resId)
            .setLargeIcon(
                BitmapFactory.decodeResource(
                    service.getResources(), notification.resId
                )
            )
            .setContentIntent(pi)
            .build()
        // Uses notification id 1, the same id sendNotification posts with, so the two replace each
        // other.
        service.startForeground(1, notification)
    }

}
