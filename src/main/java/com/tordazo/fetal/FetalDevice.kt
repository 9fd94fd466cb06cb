/*
 * Bridges a Bluetooth fetal heart device to a Flutter method channel. Commands arrive through
 * onMethodCall and handleCommand, while device, heart rate and playback events go back to Dart as
 * "fireEvent" calls that carry an event name and a result. "fetal_connect" starts device finding
 * with this object as the observer. onDeviceFond takes the first BABYHEART device, and connect
 * wires its state callback and a VoiceProtocol whose received commands feed onDataReceived. The
 * device, deviceProtocol and voiceCount fields are shared across these steps and are cleared by
 * close or by a non-connected state.
 */
package com.tordazo.fetal

import cn.valnovia.mamhao.smartdevice.core.BleManager
import cn.valnovia.mamhao.smartdevice.core.SmartDevice
import cn.valnovia.mamhao.smartdevice.core.SmartDeviceFinder
import cn.valnovia.mamhao.smartdevice.core.SmartDeviceType
import cn.valnovia.mamhao.smartdevice.core.protocol.Cmd
import cn.valnovia.mamhao.smartdevice.core.protocol.VoiceProtocol
import cn.valnovia.mamhao.smartdevice.log
import cn.valnovia.mamhao.smartdevice.utils.SharedPreferencesUtils
import com.project.mmhretail.chat.common.view.chat.voice.MediaPlayerManager
import cn.valnovia.mamhao.smartdevice.utils.babyvoice.Mp3AudioUtil

import android.app.Activity
import android.os.AsyncTask
import android.util.Log

import com.czt.mp3recorder.util.LameUtil

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.io.File

class FetalDevice(val activity: Activity, val eventChannel: MethodChannel) :
    SmartDeviceFinder.OnFindResultObserver {
    var device: SmartDevice? = null
    var deviceProtocol: VoiceProtocol? = null


    /**
     * Reports "off" only when the search ended with no device set; once a device is set, its own
     * state callback reports the connection.
     */
    override fun onFindFinish() {
        BleManager.stopScan()
        if (device == null) {
            print("FetalDevice: no device")
            onState("off")
        }
    }

    override fun onDeviceFond() {

        // Only the first found device is used; an empty list clears device and returns before
        // stopping the scan.
        val devList = SmartDeviceFinder.getDevices(SmartDeviceType.BABYHEART)
        if (devList.size == 0) {
            device = null
            return
        }
        BleManager.stopScan()
        device = devList[0]
        connect()

    }

    fun fireFetusEvent(evtParam: Map<String, Any>) {
        // Dart's answer is only logged, so a failure on the Dart side never reaches the native
        // caller.
        eventChannel.invokeMethod("fireEvent", evtParam, object : MethodChannel.Result {
            override fun success(o: Any?) {
                Log.i("MSG", o.toString())
            }

            override fun error(s: String?, s1: String?, o: Any?) {
                Log.e("MSG", "fireEvent failed: $s1")
            }

            override fun notImplemented() {
                Log.e("MSG", "fireEvent not implemented")
            }
        })
    }

    /**
     * Returns 0 for a handled command and -1 otherwise, and each path answers result exactly once.
     */
    fun onMethodCall(call: MethodCall, result: MethodChannel.Result): Int {
        Log.i("flutter", "FetalDevice::onMethodCall=>\${call.method}" + call.method)
        if (call.method.equals("fetus_command")) {
            return handleCommand(call.argument("cmd") as String, call, result)
        }
        result.notImplemented()
        return -1
    }

    fun handleCommand(cmd: String, call: MethodCall, result: MethodChannel.Result): Int {
        Log.e("FetalPlugin", "cmd:" + cmd)
        if (cmd == "fetal_init") {
            // Expects param to be a map holding accountId as a String, which is kept in memory and
            // in shared preferences.
            val param = call.argument<Any>("param") as Map<String, Any>
            _accountId = param["accountId"] as String
            SharedPreferencesUtils.setParam("accountId", _accountId)
            result.success("0")
            return 0
        }
        if (cmd == "fetal_connect") {
            // Finding runs asynchronously, so "0" only means it started; the outcome arrives later
            // as deviceState events.
            SmartDeviceFinder.startFinder(activity, this)
            result.success("0")
            return 0
        }
        if ("fetal_close" == cmd) {
            close()
            result.success("0")
            return 0
        }
        if ("fetal_play" == cmd) {
            // A play request while already playing is ignored but still answered "0"; a missing
            // mp3 gives an error event and playState "error" while still answering success.
            if (!MediaPlayerManager.isPlaying()) {
                if (!File(Mp3AudioUtil.getMp3Path()).exists()) {
                    onError(0, "胎心mp3文件不存在")
                    onPlayMp3State("error")
                    result.success("0")
                    return 0
                }
                this.onPlayMp3State("play")
                // The completion lambda sends playState "stop" when playback ends.
                MediaPlayerManager.playSound(
                    Mp3AudioUtil.getMp3Path()
                ) { this.onPlayMp3State("stop") }
            }
            result.success("0")
            return 0
        }
        if ("fetal_playStop" == cmd) {
            // Pauses only if playing, then releases the player in every case.
            if (MediaPlayerManager.isPlaying())
                MediaPlayerManager.pause()
            MediaPlayerManager.release()
            onPlayMp3State("stop")
            result.success("0")
            return 0
        }
        if ("fetal_playPause" == cmd) {
            if (MediaPlayerManager.isPlaying()) {
                MediaPlayerManager.pause()
                onPlayMp3State("pause")
            }
            result.success("0")
            return 0
        }
        if ("fetal_mp3lib" == cmd) {
            LameUtil.init(8000, 1, 0, 16, 5)
            LameUtil.close()
            result.success("0")
            return 0
        }
        log("FetalPlugin", "unknown cmd:" + cmd)
        result.error("-1", "unknown command:=>" + cmd, "")
        return -1
    }

    var _accountId: String = ""
    /**
     * Stops scanning, closes Bluetooth and drops both device and protocol, so a later
     * fetal_connect starts from a fresh search.
     */
    fun close() {
        BleManager.stopScan()
        BleManager.closeBluetooth()
        device?.disconnect()
        deviceProtocol?.disconnect()
        deviceProtocol = null
        device = null
        MediaPlayerManager.release()
    }

    fun onState(state: String) {
        fireFetusEvent(mapOf("event" to "deviceState", "result" to state))
    }

    fun connect() {
        if (device == null) return
        BleManager.stopScan()
        // Registered before connect() so that state changes raised by the connection reach
        // deviceStatusChanged.
        device!!.setStateChangedCallback {
            deviceStatusChanged(it)
        }
        device!!.connect()
        // Null command lists from the protocol are dropped before onDataReceived.
        deviceProtocol = VoiceProtocol(device!!)
        deviceProtocol?.onDataReceive {
            it?.let { it ->
                onDataReceived(it)
            }
        }
        // Restarting at 0 makes the 5-command and 1200-command rhythms count from this connection.
        voiceCount = 0
    }

    private fun onDataReceived(cmds: List<Cmd>) {
        // Every CmdVoice adds to voiceCount even without a rate, and heartRate keeps the last
        // nonnegative rate in the batch; for rates 130, -1 and 128, the count rises by 3 and the
        // rate is 128.
        var gotHeartRate = false
        var heartRate = -1
        for (c in cmds) {
            if (c is VoiceProtocol.CmdVoice) {
                voiceCount++;
                val voiceValue = c.value
                if (voiceValue.heartRate >= 0) {
                    heartRate = voiceValue.heartRate
                    gotHeartRate = true
                }
            }
        }
        if (!gotHeartRate) return
        // A batch can add several counts, so some multiples of 5 are skipped: a count of 4 plus 2
        // commands gives 6, and no event is sent.
        if (voiceCount % 5 == 0) {
            fireFetusEvent(mapOf("event" to "heartRate", "result" to heartRate.toString()))
        }
        // Past 1200 the counter resets and savemp3 runs on a pool thread; the path is posted to
        // the UI thread because Flutter channels must be invoked on the main thread.
        if (voiceCount > 1200) {
            voiceCount = 0
            AsyncTask.THREAD_POOL_EXECUTOR.execute(Runnable {
                val strMp3file = deviceProtocol?.savemp3() ?: return@Runnable
                activity.runOnUiThread { onSavedMp3(strMp3file) }
            })
        }
    }

    var voiceCount: Int = 0
    fun onSavedMp3(strMp3file: String) {
        fireFetusEvent(mapOf("event" to "savemp3", "result" to strMp3file))
    }

    fun onError(code: Int, msg: String) {
        fireFetusEvent(mapOf("event" to "error", "result" to msg, "code" to code))
    }

    fun onPlayMp3State(state: String) {
        fireFetusEvent(mapOf("event" to "playState", "result" to state))
    }

    private fun deviceStatusChanged(status: Int) {
        Log.d("MLOG", "BabyVoiceActivity::deviceStatusChanged:" + status)
        // 2 means the device is connected
        if (status == 2) {
            onState("on")
        } else {
            // Any status other than 2 drops the protocol and reports "off" but keeps device.
            deviceProtocol?.let {
                if (it != null) {
                    it.disconnect()
                }
            }
            deviceProtocol = null
            onState("off")
        }
    }
}
