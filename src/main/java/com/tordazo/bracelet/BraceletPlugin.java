/*
 * Bridges a Flutter method channel named "bracelet" to a wrist-band pedometer SDK on Android. Dart
 * calls arrive in onMethodCall, which sets up the SDK singletons in init, connects to a MAC
 * address, toggles notification forwarding, or returns the last seven days of step and sleep
 * records as JSON. Device status codes reach serviceCallback, which chains time sync into step
 * sync and then sleep sync, and each result is pushed back to Dart through fireEvent on the UI
 * thread. init must run before connect can reach the device, and before the sync callbacks or
 * destory can use the SDK fields, which stay null until then.
 */
package com.tordazo.bracelet;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import cn.valnovia.mamhao.smartdevice.core.service.NotificationCollectorService;
import cn.valnovia.mamhao.smartdevice.widgets.SimpleServiceCallback;

import com.google.gson.Gson;
import com.yc.pedometer.info.SleepTimeInfo;
import com.yc.pedometer.info.StepInfo;
import com.yc.pedometer.info.StepOneDayAllInfo;
import com.yc.pedometer.sdk.BLEServiceOperate;
import com.yc.pedometer.sdk.BluetoothLeService;
import com.yc.pedometer.sdk.DataProcessing;
import com.yc.pedometer.sdk.ServiceStatusCallback;
import com.yc.pedometer.sdk.SleepChangeListener;
import com.yc.pedometer.sdk.StepChangeListener;
import com.yc.pedometer.sdk.UTESQLOperate;
import com.yc.pedometer.sdk.WriteCommandToBLE;
import com.yc.pedometer.utils.CalendarUtils;
import com.yc.pedometer.utils.GlobalVariable;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each instance holds the activity used for preferences, settings screens and UI-thread posting,
 * plus the SDK singletons obtained in init.
 */
public class BraceletPlugin implements MethodChannel.MethodCallHandler {
    MethodChannel methodChannel;
    Activity mContext;
    /**
     * Bound to the activity's main looper in the constructor, so delayed SDK commands run on the
     * main thread and can all be cancelled at once in destory.
     */
    Handler mHandler;
    private BluetoothLeService bleService;//蓝牙服务
    private BLEServiceOperate serviceOperate;//服务操作类
    private WriteCommandToBLE writeCommandToBLE;
    private DataProcessing dataProcess;
    private UTESQLOperate db;
    /**
     * Set by init and reused once the BLE service is ready; with the empty default, connect does
     * nothing.
     */
    String macAddress="";
    /**
     * Receives device state codes once init has attached it to the BLE service. Every code is
     * first forwarded to Dart as a state event, and some codes then drive the sync chain: time
     * sync done (6) starts step sync, step sync done (2) starts sleep sync and reports today's
     * steps, and sleep sync done (5) reports today's sleep.
     */
    SimpleServiceCallback serviceCallback=new SimpleServiceCallback() {
        @Override public void OnResult(boolean isSuccess, int state) {
            onBraceletStatus(state);
            switch (state) {
                case 19:          //手环断开连接
                    Log.e("MLOG", "手环断开连接");
                    break;
                case 20:           //手环已连接成功
                    Log.e("MLOG", "手环已连接成功");
                    //连接成功就打开通道
                    writeCommandToBLE.openBLEchannel();
                    break;
                case 21:     //手环摇一摇
                    Log.e("MLOG", "DISCOVERY_DEVICE_SHAKE");
                    break;
                case 1:       //计步正在同步
                    Log.e("MLOG", "OFFLINE_STEP_SYNCING");
                    break;
                case 2:       //计步同步完成
                    Log.e("MLOG", "计步数据同步完成");
                    // 睡眠数据同步
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            writeCommandToBLE.syncAllSleepData();
                            mHandler.removeCallbacks(this);
                        }
                    }, 100);
                    onStepDataSyncFinish();
                    break;
                case 63:   //切换界面
                    Log.e("MLOG", "PRESS_SWITCH_SCREEN_BUTTON");
                    break;
                case 5:        //睡眠同步完成
                    Log.e("MLOG", "睡眠数据同步完成");
                    onSleepDataSyncFinish();
                    break;
                case 6://时间同步完成
                    Log.e("MLOG", "SYNC_TIME_OK");
                    //开始同步步数
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            writeCommandToBLE.syncAllStepData();
                            mHandler.removeCallbacks(this);
                        }
                    }, 100);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * MethodChannel.invokeMethod must be called on the platform main thread, so SDK callbacks that
     * may arrive on other threads hop through runOnUiThread first.
     */
    void fireEvent(Map<String,Object> param)
    {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fireEvent2(param);
            }
        });
    }
    /**
     * Calls the Dart-side fireEvent handler with the map; a result, an error or notImplemented is
     * only logged, so failures on the Dart side never reach the code that raised the event.
     */
    void fireEvent2(Map<String,Object> param)
    {
        methodChannel.invokeMethod("fireEvent", param, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                String res = "null";
                if(result != null) res = result.toString();
                Log.i("AX","BraceletPlugin::fireEvent==>[param="+param.toString()+res);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                String res = "null";
                if(errorDetails != null) res = errorDetails.toString();
                if(errorCode != null)
                    res +=",s="+errorCode;
                else
                    res +=",s=null";
                if(errorMessage != null)
                    res +="s1="+errorMessage;
                else
                    res +=",s1=null";

                Log.i("AX","BraceletPlugin::fireEvent==>[param="+param.toString()+res);
            }

            @Override
            public void notImplemented() {
                Log.i("AX","BraceletPlugin::fireEvent==>notImplemented:"+param.toString());
            }
        });
    }
    /**
     * Creates the "bracelet" channel on the registrar's messenger and installs a new plugin bound
     * to the registrar's activity as its handler.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        Activity mContext=registrar.activity();
        MethodChannel channel = new MethodChannel(registrar.messenger(), "bracelet");
        mContext.getApplication();
        channel.setMethodCallHandler(new BraceletPlugin(registrar.activity(),channel));
    }
    BraceletPlugin(Activity contex,MethodChannel methodChannel)
    {
        this.methodChannel=methodChannel;
        mContext=contex;
        mHandler=new Handler(mContext.getMainLooper());
    }
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("getPlatformVersion")) {
            result.success("Android " + android.os.Build.VERSION.RELEASE);
        } else if (call.method.equals("bracelet_init")) {
            String address=(String)call.arguments;
            init(address);
            result.success(null);
        } else if (call.method.equals("bracelet_deinit")) {
            destory();
            result.success(null);
        } else if (call.method.equals("bracelet_command")) {
            // bracelet_command expects a map with a "cmd" string; only "connect" is acted on,
            // reading the address from the nested "param" map, and any other cmd still succeeds
            // with null.
            Map m=(Map)call.arguments;
            String cmd=(String)m.get("cmd");
            if(cmd.equals("connect")){
                Map param=(Map)m.get("param");
                String address=(String)param.get("address");
                connect(address);
            }
            result.success(null);
        } else if (call.method.equals("connect")){
            String address=(String)call.arguments;
            connect(address);
            result.success(null);
        } else if (call.method.equals("isNotification")){
            notificationListenerEnable();
            // Forwarding counts as on only if this package is a granted notification listener and
            // the stored isNotify flag in share_date is true; for example, listener granted but
            // flag false yields 0.
            boolean b= mContext.getSharedPreferences("share_date", Context.MODE_PRIVATE).getBoolean("isNotify", false);
            Boolean bn=notificationListenerEnable() && b;
            result.success(bn? 1:0);
        } else if (call.method.equals("onWechatNotifySetting")){
            String arg=(String)call.arguments;
            // commit writes the flag synchronously before onWechatNotifySetting runs; that method
            // opens settings and starts the service whether arg is "1" or not.
            SharedPreferences.Editor editor = mContext.getSharedPreferences("share_date", Context.MODE_PRIVATE).edit();
            Boolean yes=arg.equals("1");
            editor.putBoolean("isNotify",yes);
            editor.commit();
            onWechatNotifySetting();
            result.success(null);
        } else if(call.method.equals("getStepInfoList")){
            List<StepInfo> stepInfos=getStepInfoList();
            // Both lists go through the shared Gson instance, so Dart receives a JSON array of
            // seven entries with today first, or an empty array before init.
            String s= gson.toJson(stepInfos);
            result.success(s);
        }else if(call.method.equals("getSleepTimeInfoList")){
            List<SleepTimeInfo> stepInfos=getSleepTimeInfoList();
            String s= gson.toJson(stepInfos);
            result.success(s);
        }else {
            result.notImplemented();
        }
    }

    /**
     * Fetches the SDK singletons, registers sleep and step change listeners that report today's
     * data, and waits for service status 39 to hand serviceCallback to the BLE service and connect
     * to the given address.
     */
    void init(String address)
    {
        Log.e("MLOG", "BraceletPlugin>>>init()>>>address"+address);
        macAddress=address;
        //初始化
        serviceOperate = BLEServiceOperate.getInstance(mContext);
        writeCommandToBLE = WriteCommandToBLE.getInstance(mContext);
        db = UTESQLOperate.getInstance(mContext);
        dataProcess = DataProcessing.getInstance(mContext);

        // 布置一些监听器
        dataProcess.setOnSleepChangeListener(new SleepChangeListener() {
            @Override
            public void onSleepChange() {
                onSleepDataSyncFinish();
            }
        });
        dataProcess.setOnStepChangeListener(new StepChangeListener() {
            @Override
            public void onStepChange(StepOneDayAllInfo stepOneDayAllInfo) {
                onStepDataSyncFinish();
            }
        });
        serviceOperate.setServiceStatusCallback(new ServiceStatusCallback() {
            @Override
            public void OnServiceStatuslt(int i) {
                // On status 39 the service object is fetched and given serviceCallback before
                // connect runs, so the first connection state codes already reach Dart.
                if (i==39){
                    bleService = serviceOperate.getBleService();
                    bleService.setICallback(serviceCallback);
                    //初始化完成就开始连接设备
                    connect(macAddress);
                }
            }
        });
        // Runs only when the Bluetooth adapter is switched off.
        if(!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            NotificationCollectorService.Companion.enabled(mContext);
        }
    }
    //蓝牙状态描述
    void onBraceletStatus(int status)
    {
        String result=statusToString(status);
        if(result.length()==0)
            return;
        Map<String,Object> param=new HashMap<>();
        param.put("event","state");
        param.put("result",result);
        fireEvent(param);
    }
    //睡眠数据同步完成
    void onSleepDataSyncFinish()
    {
        String current = CalendarUtils.getCalendar(0);
        db.updateRateSQL();
        SleepTimeInfo sleepInfo = db.querySleepInfo(current);
        if (sleepInfo != null) {
            onSleepData(gson.toJson(sleepInfo));
        }else{
            return;
        }
    }
    /**
     * Wraps an already serialized record, so Dart gets a JSON string under result rather than a
     * nested map.
     */
    void onSleepData(String sleepTimeInfo)
    {
        Map<String,Object> param=new HashMap<>();
        param.put("event","sleepTimeInfo");

        param.put("result",sleepTimeInfo);
        fireEvent(param);
    }
    void onStepData(String stepInfo)
    {
        Map<String,Object> param=new HashMap<>();
        param.put("event","stepInfo");
        param.put("result",stepInfo);
        fireEvent(param);
    }
    //计步数据同步完成
    void onStepDataSyncFinish()
    {
        String current = CalendarUtils.getCalendar(0);
        db.updateRateSQL();
        StepInfo stepInfo = db.queryStepInfo(current);
        if (stepInfo != null) {
            onStepData(gson.toJson(stepInfo));
            Log.e("MLOG", "WE GOT A STEP");
        }else{
            Log.e("MLOG", "stepInfo==null");
            return;
        }
    }
    /**
     * A non-empty address is saved as the last connected address even when the SDK is not yet
     * initialised, in which case the connect attempt is skipped; an empty address does neither,
     * and a null address throws on equals.
     */
    void connect(String macAddress)
    {
        Log.e("MLOG", "connect>>=>>请初始化"+macAddress);
        if(!macAddress.equals("")) {
            PublicFuncKt.editShare(mContext, PublicFuncKt.getLAST_CONNECT_ADDRESS(),macAddress);
            if(serviceOperate==null){
                Log.e("MLOG", "serviceOperate==null>>=>>请初始化");
                return;
            }
            serviceOperate.connect(macAddress);
        }
    }
    /**
     * Subscribes mBleInfoReceiver on the activity to battery, firmware version and adapter on/off
     * broadcasts.
     */
    private void registerBleReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(GlobalVariable.READ_BATTERY_ACTION);
        filter.addAction(GlobalVariable.READ_BLE_VERSION_ACTION);
        filter.addAction(android.bluetooth.BluetoothAdapter.ACTION_STATE_CHANGED);
        this.mContext.registerReceiver(mBleInfoReceiver, filter);
    }
    Gson gson = new Gson();
    /**
     * Reconnects to the stored address when the adapter turns on, and disconnects and drops
     * bleService when it turns off; battery and version broadcasts are only read or logged.
     */
    private BroadcastReceiver mBleInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.e("MLOG", "action>>>" + action);
            if (action == GlobalVariable.READ_BLE_VERSION_ACTION) {
                String version = intent.getStringExtra("get_ble_version");
                Log.e("MLOG", "wrist version = $version");
            } else if (action == GlobalVariable.READ_BATTERY_ACTION) {
                int electric = intent.getIntExtra("get_ble_battery", -1);
            } else if (action == android.bluetooth.BluetoothAdapter.ACTION_STATE_CHANGED) {
                int blueState = intent.getIntExtra(android.bluetooth.BluetoothAdapter.EXTRA_STATE, 0);
                if (blueState==android.bluetooth.BluetoothAdapter.STATE_ON){
                    if (macAddress!=null&& macAddress!=""){
                        connect(macAddress);
                    }
                }else if (blueState==android.bluetooth.BluetoothAdapter.STATE_OFF){
                    serviceOperate.disConnect();
                    bleService=null;
                }
            }
        }
    };
    /**
     * Below API 19 nothing happens. Otherwise it opens the listener settings if access is missing,
     * starts the collector service, and, if the SDK is initialised, sends
     * GlobalVariable.WeChatType as the message type and 500 ms later sends the vibration command
     * with 1.
     */
    private void onWechatNotifySetting() {
        if(Build.VERSION.SDK_INT < 19) return;

        if (!notificationListenerEnable()) {
            startNotiSettingActivity();
        }
        NotificationCollectorService.Companion.start(mContext);
        if (writeCommandToBLE == null) return;
        writeCommandToBLE.sendQQWeChatTypeCommand(GlobalVariable.WeChatType);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                writeCommandToBLE.sendQQWeChatVibrationCommand(1);
            }
        }, 500);
    }
    /**
     * Tries the standard listener settings action first and falls back to an explicit component in
     * the system settings package when no activity handles it; a failure there is only printed.
     */
    private void startNotiSettingActivity() {
        try {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
             mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$NotificationAccessSettingsActivity"));
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                 mContext.startActivity(intent);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }
    /**
     * Reads the secure setting enabled_notification_listeners, a colon-separated list of component
     * names, and checks whether it contains this package name; a null setting counts as disabled.
     */
    private boolean notificationListenerEnable() {
        boolean enable = false;
        String packageName =  mContext.getPackageName();
        String flat = Settings.Secure.getString( mContext.getContentResolver(), "enabled_notification_listeners");
        if (flat != null) {
            enable = flat.contains(packageName);
        }
        return enable;
    }
    /**
     * Walks day offsets 0 down to -6, today back through six days ago, for seven entries; days
     * without a record get an empty SleepTimeInfo so positions stay aligned with days. Returns an
     * empty list before init.
     */
    public List<SleepTimeInfo> getSleepTimeInfoList()
    {
        List<SleepTimeInfo> result=new ArrayList<>();
        if(db==null) return result;
        for (int i = 0; i >-7; i--) {
            String dayTime = CalendarUtils.getCalendar(i);
            db.updateRateSQL();
            SleepTimeInfo sleepInfo = db.querySleepInfo(dayTime);
            result.add(sleepInfo==null? new SleepTimeInfo():db.querySleepInfo(dayTime));
        }
        return result;
    }
    /**
     * Same seven-day walk; a missing day becomes a StepInfo for that date with zeros, so Dart can
     * still index by day.
     */
    public List<StepInfo> getStepInfoList()
    {
        List<StepInfo> result=new ArrayList<>();
        if(db==null) return result;
        for (int i = 0; i >-7; i--) {
            String dayTime = CalendarUtils.getCalendar(i);
            db.updateRateSQL();
            StepInfo stepInfo = db.queryStepInfo(dayTime);
            result.add(stepInfo==null? new StepInfo(dayTime, 0, 0,0,0) :db.queryStepInfo(dayTime));
        }
        return result;
    }
    /**
     * Clears pending handler work first so no delayed sync or vibration command runs after the
     * fields are nulled, then wipes all SDK tables, closes the channel, disconnects and unbinds.
     * init must have run, since the SDK fields are used before being nulled.
     */
    void destory()
    {
        Log.e("MLOG", "BraceletPlugin>>>destory()>>>"+"");
        mHandler.removeCallbacksAndMessages(null);
        db.isDeleteAllSQLTable();
        writeCommandToBLE.closeBLEchannel();
        serviceOperate.disConnect();
        serviceOperate.unBindService();
        db=null;
        bleService=null;
        serviceOperate=null;
        writeCommandToBLE=null;
        dataProcess=null;
    }
    /**
     * Only these eight codes have names; the empty string for any other code tells
     * onBraceletStatus to skip the event.
     */
    String statusToString(int status) {
        switch (status) {
            case 19://手环断开连接
                return "DISCONNECT_STATUS";
            case 20://手环已连接成功
                return "CONNECTED_STATUS";
            case 1://计步正在同步
                return "OFFLINE_STEP_SYNCING";
            case 2://计步同步完成
                return "OFFLINE_STEP_SYNC_OK";
            case 21://手环摇一摇
                return "DISCOVERY_DEVICE_SHAKE";
            case 63:     //切换界面
                return "PRESS_SWITCH_SCREEN_BUTTON";
            case 5://睡眠同步完成
                return "OFFLINE_SLEEP_SYNC_OK";
            case 6://时间同步完成
                return "SYNC_TIME_OK";
            default:
                return "";
        }
    }
}
