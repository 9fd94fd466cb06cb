/*
 * Connects an STS300 sleep-mat SDK to a Flutter plugin in both directions. Dart calls arrive
 * through onMethodCall, which sets up or tears down the SDK object, or hands "sleep_mate_command"
 * calls to onCommandFromDart, which turns a command string into an SDK request or a raw BLE
 * packet. SDK callbacks come back through the STS300Listener overrides, each of which builds a map
 * with an "event" name and a "result" and passes it to fireEvent, which calls Dart on the UI
 * thread. Request results therefore reach Dart later as events, while the direct reply to a call
 * is only "0" or an error string. _context must be set before the first "sleep_mate_init".
 */
package com.tordazo.sleepbed

import android.content.Context
import android.util.Log
import cn.valnovia.mamhao.smartdevice.log
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.solnolix.sts300.STS300
import com.solnolix.sts300.STS300Listener
import com.solnolix.sts300.cloud.Cloud
import com.solnolix.sts300.cloud.SleepData
import com.solnolix.sts300.mat.connection.BLEConnection
import com.solnolix.sts300.mat.connection.BLEConnectionState
import com.solnolix.sts300.mat.dataObject.BabyStatus
import com.solnolix.sts300.mat.dataObject.MatStatus
import com.solnolix.sts300.mat.dataObject.SleepLogMinute
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.async
import kotlinx.coroutines.experimental.launch

/**
 * eventChannel carries every outbound event, and init registers this instance as the SDK's
 * listener, so all callbacks below end up on that channel.
 */
public class SleepMatDev(val eventChannel:MethodChannel) : STS300Listener{
    override fun babyStatusBroadcast(matName: String?,address:String?, matStatus: MatStatus?, babyStatus: BabyStatus?, babyHeartRate: Int) {
        // Enum values are sent by their toString text, and nulls stay null in the map;
        // babyHeartRate is not forwarded.
        val map = mapOf("matName" to matName,"matMacAddress" to address, "matStatus" to matStatus?.toString(), "matBabyStatus" to babyStatus?.toString())
        fireEvent(mapOf("event" to "babyStatusCast","result" to map))
    }
    /**
     * Read by init, which "sleep_mate_init" calls with it asserted non-null, and passed to the
     * BLEConnection and Cloud lookups.
     */
    public var _context: Context?=null


    override fun babyStatus(matStatus: MatStatus?, matBabyStatus: BabyStatus?, babyHeartRate: Int) {
        val map = mapOf("matStatus" to matStatus?.toString(), "matBabyStatus" to matBabyStatus?.toString())
        fireEvent(mapOf("event" to "babyStatus","result" to map))

    }

    override fun errorMessage(code: Int, msg: String?) {
        // The code is sent as a string so that every value in this result map is a string.
        fireEvent(mapOf("event" to "error","result" to mapOf("code" to code.toString(),"msg" to msg)))
    }

    override fun matFound(matName: String, matMacAddress: String) {
        fireEvent(mapOf("event" to "device","result" to mapOf("matName" to matName,"matMacAddress" to matMacAddress)))
    }

    override fun matConnectionStatus(state: BLEConnectionState, msg: String) {
        val map= mapOf("state" to state.toString(),"msg" to msg)
        fireEvent(mapOf("event" to "deviceConnectState","result" to map))

    }

    override fun sleepDataFromCloud(slpd: SleepData) {
        // The arrays are flattened with contentToString, so Dart receives text such as "[1, 2, 3]"
        // rather than lists; completed is passed unchanged.
        val map = mapOf("year" to slpd.year.toString(),
                "month" to slpd.month.toString(),
                "day" to slpd.day.toString(),
                "sleep" to slpd.sleep.contentToString(),
                "quality" to slpd.quality.contentToString(),
                "event" to slpd.event.contentToString(),
                "completed" to slpd.completed)

        val map1 = mapOf("event" to "sleepDataFromCloud","result" to map)
        fireEvent(map1)
        log("sleepbd",map1.toString())


    }

    override fun matInfoMatVersion(version: String) {
        fireEvent(mapOf("event" to "mateVersion","result" to version))
    }

    override fun matInfoDateTime(epochTime: Long) {
        // epochTime is in seconds and Date expects milliseconds, so 1527033600 becomes
        // 1527033600000 before it is formatted in the device's default time zone.
        var dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        fireEvent(mapOf("event" to "mateDateTime","result" to dateFormat.format(Date(epochTime*1000))))
    }

    override fun matInfoModel(model: String) {
        fireEvent(mapOf("event" to "mateMode","result" to model))
    }

    override fun matRequestFactoryResetAck(succ: Boolean) {
        fireEvent(mapOf("event" to "matRequestFactoryResetAck","result" to succ))
    }

    override fun matRequestSetSensitivityAck(succ: Boolean) {
        fireEvent(mapOf("event" to "matRequestSetSensitivityAck","result" to succ))
    }

    // The SDK's later acks and raw log: no command from Dart asks for them.
    override fun matRequestSetAbnormalBreathThresholdAck(succ: Boolean) {}
    override fun matRequestSetAbnormalBreathRecoveryAck(succ: Boolean) {}
    override fun matRequestSetAwakeThresholdAck(succ: Boolean) {}
    override fun sleepDataFromMatRAW(data: String?) {}

    override fun sleepDataFromMat(mins: java.util.ArrayList<SleepLogMinute>?) {
        // Each minute is serialized to its own JSON string, so Dart gets a list of JSON texts; a
        // null list still fires an event with an empty list.
        var list = arrayListOf<String>()
        mins?.forEach {
            list.add(Gson().toJson(it)) //first convert  sleepdata object to json object or string
        }
        fireEvent(mapOf("event" to "sleepDataFromMat","result" to list))
    }

    override fun dataReceived(data: ByteArray?) {
        // Flutter's standard codec carries the ByteArray as a byte list; null is sent as null.
        fireEvent(mapOf("event" to "dataReceived","result" to data))

    }

    override fun dataSent(command: String?) {
       fireEvent(mapOf("event" to "commandSend","result" to command))
    }
    public var accountName:String? = null
    public var accountPassword:String? = null
    public var sex:String? = null
    /**
     * Default endpoint for registration; "sleep_mate_init" replaces it with the "server" argument.
     */
    public var httpServer = "https://203.0.113.10:8088/api/"
    /**
     * Null before init and after deinit; every SDK call below goes through ?. and does nothing
     * while it is null.
     */
    var sts300: STS300? = null

    public fun init(context: Context) {

        _context = context
        // Only the first init, or the first after a deinit, fetches the SDK object and attaches
        // the listener, but openBlue runs on every call.
        if (sts300 == null) {
            sts300 = STS300.getSTS300(_context)
            sts300?.setListener(this)
        }
        sts300?.openBlue()
    }
    fun requestBreathMatCount(count:String){  //call by dart
        val bleConnection = BLEConnection.getBleConnection(_context)
        // The packet is a hex string with count spliced in verbatim, so the caller must pass
        // correctly formatted hex: count "0A" gives "5305020AFF". It is queued straight on the BLE
        // connection and does not go through sts300.
        var trevor3Packet =  "5305" + "02" + count + "FF"
        bleConnection.commandQueue.addCommand(trevor3Packet)

    }
    fun requestMatAwakeCount(count:String){

        val bleConnection = BLEConnection.getBleConnection(_context)
        // Built the same way as the breath count packet, so count "03" gives "53060103FF".
        var trevor3Packet =  "5306" + "01" + count + "FF"
        bleConnection.commandQueue.addCommand(trevor3Packet)
    }

    public fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {

        // Stays "0" for init, deinit and unknown method names; only onCommandFromDart can replace
        // it with an error string.
        var result_text_to_dart = "0"
        if (call.method == "sleep_mate_init") {
            init(_context!!)
            accountName = call.argument<String>("accountId")
            accountPassword = call.argument<String>("password")
            sex = call.argument<String>("sex")

            // A missing "server" argument throws here, after init has run and the account fields
            // have been stored.
            httpServer = (call.argument<String>("server") as String?)!!
            // The account is set before scanning starts, and matFound events follow from the scan.
            sts300?.accountSetup(accountName)
            sts300?.scanMat(true)

        } else if (call.method == "sleep_mate_deinit") {


                // Scanning stops and the mat disconnects before Bluetooth is closed; dropping the
                // reference makes the next init call getSTS300 and setListener again.
                sts300?.scanMat(false);
                sts300?.disconnectMat();
                sts300?.closeBlue();
                sts300 = null;

        }
        else if (call.method == "sleep_mate_command") {
            result_text_to_dart = onCommandFromDart(call)
        }
        result.success(result_text_to_dart)
    }

    public fun onCommandFromDart(call:MethodCall):String{
        // A missing "command" map or "cmd" entry throws instead of returning an error string.
        val cmd = call.argument<Map<String, Any>>("command")!!
        var strCmd = cmd["cmd"] as String
        log("sleepbed", strCmd +"=>" + call.arguments.toString())


        if (strCmd == "CHANGE_NAME") {//rename the device
            var strParam = cmd["param"] as String?
            if (strParam == null) {
                return "error:NO NEW NAME SETTED"
            }
            sts300?.requestBluetoothNameUpdate(strParam);

        } else if (strCmd == "GET_MCU_VER") {
            sts300?.requestMatVersion();
        } else if (strCmd == "GET_DATE_TIME") {
            sts300?.requestDateTime();
        } else if (strCmd == "GET_MODE") {
            sts300?.requestModel();

        } else if (strCmd == "SENSITIVITY") {
            var strParam = cmd["param"] as String?
            var param = strParam?.toIntOrNull() ?: 0
            if (param < 1 || param > 3) {
                Log.i("sleepbed", "ERROR CMD--Sensitivity-invalid value. Enter 1 to 3:");
                return "error:Sensitivity-invalid value. Enter 1 to 3"
            }
            sts300?.requestSetSensitivity(param);
        } else if (strCmd == "RESET" ) {
            sts300?.requestFactoryReset();
        } else if (strCmd == "CLOUD") {
            // "2018-05-23" splits into 2018, 5 and 23; "2018-05" has two parts and is rejected,
            // and a missing param throws on the cast.
            var dataString = (cmd["param"] as String).split('-')
            if (dataString.size != 3) {
                log("sleepbed", "ERROR CMD--CLOUD invalid date,must be like 2018-05-23");
                return "error:invalid date,must be like 2018-05-23"
            }
            var year = dataString[0].toIntOrNull() ?: 0
            var month = dataString[1].toIntOrNull() ?: 0
            var day = dataString[2].toIntOrNull() ?: 0

            // Parts that fail toIntOrNull became 0, so this check also catches non-numeric text.
            if (year == 0 || month == 0 || day == 0) {
                log("sleepbed", "ERROR CMD--CLOUD invalid date,zero date");
                return "error: CMD--CLOUD invalid date,must be like 2018-05-23,no zero date"
            }
            sts300?.dataRequest(year, month, day);
        } else if (strCmd == "UNBIND") {

            sts300?.unbindMat();


        } else if (strCmd == "DISCONNECT") {

            sts300?.disconnectMat();
        } else if (strCmd == "CONNECT") {

            // The same param is used to bind and then to connect, after scanning has been turned
            // on.
            var strParam = cmd["param"] as String //todo: check if strParam is null?
            Log.e("MLOG", "strParam>>>>" + strParam);
            sts300?.scanMat(true);
            sts300?.bindMat(strParam);
            sts300?.connectMat(strParam);

        }  else if (strCmd == "MAT_AWAKE_COUNT" ) {
            var param = cmd["param"] as String
            requestMatAwakeCount(param)
        } else if (strCmd == "BREATH_MAT_COUNT" ) {
            var param = cmd["param"] as String
            requestBreathMatCount(param)
        } else if (strCmd == "REGISTER" ){

                    // The casts run before the coroutine starts, so a missing account, birth_date
                    // or gender throws synchronously to the caller.
                    var param = cmd["param"] as Map<String, Any?>
                    var account = param["account"] as String
                    var birthDate = param["birth_date"] as String
                    var gender = param["gender"] as String //todo: check whether these is null?

                    // The POST blocks, so it runs in an async coroutine on the default dispatcher,
                    // off the UI thread; the command returns "0" before the request finishes.
                    var job = async {
                        var strUrl = httpServer + "account_register";
                        var postJsonString = JsonObject();
                        // The country is "CN" when the key is absent or its value is empty.
                        if(param.containsKey("country")) {
                            var country = param["country"] as String
                            if(country!=null && country.length>0){
                                postJsonString.addProperty("country", country);
                            }
                            else{
                                postJsonString.addProperty("country", "CN");
                            }
                        }else{
                            postJsonString.addProperty("country", "CN")
                        }
                        postJsonString.addProperty("account", account);
                        postJsonString.addProperty("birth_date", birthDate);
                        postJsonString.addProperty("gender", gender);
                        val ret = Cloud.getCloud(_context).POST(strUrl, postJsonString.toString());
                        print("sleepbed:register=>ret:"+ret)
                        // The response must be a JSON object whose status_code parses as an
                        // integer; anything else throws inside the job and surfaces at await.
                        val respJson = JsonParser().parse(ret).getAsJsonObject();
                        var status_code = respJson.get("status_code").asString.toInt();
                        if (respJson.has("error_message")) {
                            var error_message = respJson.get("error_message").asString;
                        }
                        return@async status_code.toString()

                    }
                    // Awaiting on the UI dispatcher keeps fireEvent's caller on the main thread;
                    // if the job failed, the error is only logged and Dart receives no status_code
                    // event.
                    launch(UI) {
                         var statusCode = try {
                             job.await()
                         } catch (e: Exception) {
                             Log.e("sleepbed", "register failed: " + e.message)
                             return@launch
                         }
                         fireEvent(mapOf("event" to "status_code","result" to statusCode))
                         }



        }else{
            // The whole command map is included in the error text, not just the cmd string.
            return "error: unknown command:"+cmd
        }

        return "0"
    }

    public fun fireEvent(dic:Map<String,Any?>){
        // Platform channel calls must be made on the main thread, so every event is posted through
        // the UI dispatcher whatever thread the SDK callback ran on; the reply handler only logs
        // problems.
        launch(UI) {
            eventChannel?.invokeMethod("fireEvent", dic, object: MethodChannel.Result {
                override fun success(result: Any?) {}
                override fun notImplemented() {
                    Log.e("MSG", "fireEvent not implemented")
                }
                override fun error(code: String?, msg: String?, details: Any?) {
                    Log.e("MSG", "fireEvent failed: $msg")
                }
            })
        }

    }
}
