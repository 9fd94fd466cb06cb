/*
 * Bridges a Flutter method channel named "alialteriot" to an IoT SDK for account login and Wi-Fi
 * device provisioning. Registration creates one handler, and its constructor sets up the security,
 * API client, login and credential layers in turn. Dart sends "iot_command" with a "cmd" and a
 * "param" map: "iot_init" stores accountId and productKey and logs in, and "iot_connect" stores
 * the Wi-Fi credentials and starts provisioning. "iot_init" must come first, because the login
 * adapter reads accountId and provisioning reads productKey. Provisioning results arrive later and
 * are pushed back to Dart through "fireEvent" on the same channel.
 */
package com.tordazo.alialteriot;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import android.support.annotation.RequiresApi;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.OpenAccountService;
import com.alibaba.wireless.security.jaq.JAQException;
import com.alibaba.wireless.security.jaq.SecurityInit;
import com.aliyun.alink.business.devicecenter.api.add.AddDeviceBiz;
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.add.IAddDeviceListener;
import com.aliyun.alink.business.devicecenter.api.add.ProvisionStatus;
import com.aliyun.alink.business.devicecenter.base.DCErrorCode;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientImpl;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Env;
import com.aliyun.iot.aep.sdk.credential.IoTCredentialProviderImpl;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;
import com.aliyun.iot.aep.sdk.login.ILoginCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.login.oa.OALoginAdapter;
import com.project.mmhretail.chat.utils.net.NetWorkUtil;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.Map;

public class AlialteriotPlugin implements MethodChannel.MethodCallHandler {
  String videoPath =null;
  byte[] bitmapByte=null;
  String accountId = "";
  String productKey = "";
  String wifiName ="";
  String wifiPassword = "";
  /**
   * Static so that fireEvent, initIOT and the login adapter reach the registrar, context and
   * channel set during registration.
   */
  private static io.flutter.plugin.common.PluginRegistry.Registrar registrar;
  static Context context;
  static MethodChannel channel;
  public static void registerWith(io.flutter.plugin.common.PluginRegistry.Registrar registrar) {
    // On API 24 and above the VM policy is replaced with one built from a fresh builder, so no VM
    // checks are enabled.
    if (Build.VERSION.SDK_INT >= 24) {
      StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
      StrictMode.setVmPolicy(builder.build());
    }
    // The context has to be set before the handler is built, because initIOT and ApkUtils.getAppId
    // read it.
    AlialteriotPlugin.context = registrar.context();
    channel = new MethodChannel(registrar.messenger(), "alialteriot");
    // If initIOT throws, the constructor catches and logs it, so the handler is still attached.
    channel.setMethodCallHandler(new AlialteriotPlugin(registrar));
  }

  void login() {
    LoginBusiness.login(new ILoginCallback() {
      @Override
      public void onLoginSuccess() {
        Log.e("MLOG", "onLoginSuccess");
      }

      @Override
      public void onLoginFailed(int i, String s) {
        Log.e("MLOG", "onLoginFailed");
      }
    });
  }
  void initIOT(){
    Log.e("MLOG",context.getPackageName());
    // A failed security init is only logged, and the rest of the setup still runs.
    try {
      SecurityInit.Initialize(registrar.activeContext().getApplicationContext());
    } catch (JAQException e) {
      Log.e("MLOG","security-sdk-initialize-failed");
    } catch (Exception e) {
      Log.e("MLOG","security-sdk-initialize-failed");
    }
    IoTAPIClientImpl.InitializeConfig config = new IoTAPIClientImpl.InitializeConfig();
    config.host = "api.link.aliyun.com";
    config.apiEnv = Env.RELEASE;
    // Connect, read and write timeouts are each 10000 ms, which is 10 seconds.
    config.connectTimeout = 10000L;
    config.readTimeout = 10000L;
    config.writeTimeout = 10000L;
    IoTAPIClientImpl.getInstance().init(registrar.activeContext().getApplicationContext(), config);

    // The adapter is initialised before it is passed to LoginBusiness.init.
    MyOALoginAdapter adapter = new MyOALoginAdapter(registrar.activeContext().getApplicationContext());
    adapter.init("online", "114d");
    LoginBusiness.init(registrar.context().getApplicationContext(), adapter, "online");

    // The credential manager is initialised with an app id chosen by package name before
    // getInstance is called on it below.
    IoTCredentialManageImpl.init(ApkUtils.getAppId(context));

    IoTCredentialProviderImpl credentialProvider = new IoTCredentialProviderImpl(IoTCredentialManageImpl.getInstance((Application) registrar.activeContext().getApplicationContext()));
    // The credential provider is registered under the key "iotAuth" on the shared API client.
    IoTAPIClientImpl.getInstance().registerIoTAuthProvider("iotAuth", credentialProvider);
  }
  private AlialteriotPlugin(io.flutter.plugin.common.PluginRegistry.Registrar registrar) {
    AlialteriotPlugin.registrar = registrar;
    try{
      initIOT();
    }catch (Exception e){
      Log.e("MLOG","initIOT>>>>>fail");
    }
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    if (call.method.equals("getPlatformVersion")) {
      result.success("Android " + android.os.Build.VERSION.RELEASE);
    } else if (call.method.equals("is5GHzWifi")) {
      // The current connection's frequency decides the answer, which Dart receives as the string
      // "true" or "false".
      WifiManager  connectivityManager = (WifiManager) AlialteriotPlugin.context.getSystemService(Context.WIFI_SERVICE);
      boolean rs = NetWorkUtil.is5GHzWifi(connectivityManager.getConnectionInfo().getFrequency());
      Log.e("MLOG", rs + "onMethodCall>>>");
      result.success(rs + "");
    }else if(call.method.equals("iot_command")){
      // call.arguments must be a Map that holds "cmd" and "param".
      String cmd = (String) ((Map) call.arguments).get("cmd");
      final Map args = (Map) ((Map) call.arguments).get("param");
      if(cmd.equals("iot_init")){
        Log.e("MLOG","iot_init");
        accountId= (String) args.get("accountId");
        productKey= (String) args.get("productKey");
        login();
      }else
      if(cmd.equals("iot_login")){
        Log.e("MLOG","iot_login");
      }else
      if(cmd.equals("iot_connect")){
        wifiName = (String) args.get("wifiName");
        wifiPassword = (String) args.get("wifiPassword");
        Log.e("MLOG", "iot_connect" + wifiName);
        connectIOT();
      }
      // Every iot_command, including an unknown cmd, is answered with success(null). Login and
      // provisioning outcomes are only logged or sent later through fireEvent.
      result.success(null);
    }
    else {
      result.notImplemented();
    }
  }
  void fireEvent(final Map<String, Object> map){
    // The method invocation is posted to the activity's UI thread, and any reply from Dart is
    // ignored.
    registrar.activity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        channel.invokeMethod("fireEvent",map, new MethodChannel.Result() {
          @Override
          public void success(Object o) {
          }

          @Override
          public void error(String s, String s1, Object o) {
          }

          @Override
          public void notImplemented() {
          }
        });
      }
    });
  }

  void connectIOT() {
    // Describes the device to add with the stored productKey and an empty deviceName.
    DeviceInfo info = new DeviceInfo();
    info.productKey = this.productKey;
    info.deviceName = "";
    info.linkType = "ForceAliLinkTypeNone";
    AddDeviceBiz.getInstance().setDevice(info);
    startAddDeviceBiz();
  }

  void startAddDeviceBiz() {
    // The provision mode is set before startAddDevice so that this run uses it.
    AddDeviceBiz.getInstance().setAliProvisionMode("ForceAliLinkTypeBroadcast");
    AddDeviceBiz.getInstance().startAddDevice(context, new IAddDeviceListener() {

      @Override
      public void onPreCheck(boolean success, DCErrorCode error) {
        // toggleProvision is called whatever the value of success.
        Log.e("MLOG", "onProvisionPrepare");
        // Send the Wi-Fi credentials to the device, 60 second timeout
        AddDeviceBiz.getInstance().toggleProvision(wifiName, wifiPassword, 60);
      }

      @Override
      public void onProvisionPrepare(int provisionType) {
        Log.e("MLOG", "onProvisionPrepare>>>>>" + provisionType);
      }

      @Override
      public void onProvisioning() {
        Log.e("MLOG", "onProvisioning");
      }

      @Override
      public void onProvisionStatus(ProvisionStatus provisionStatus) {
        Log.e("MLOG", "onProvisionStatus>>>>" + provisionStatus.message());
      }

      @Override
      public void onProvisionedResult(boolean isSuccess, DeviceInfo deviceInfo, DCErrorCode error) {
        Log.e("MLOG", "onProvisionedResult>>>>" + isSuccess + ">>>>>>>>>");
        // On success the event looks like {event: "onProvisionedResult", result: "true",
        // productKey, deviceName}. On failure it carries only event and result "false".
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("event", "onProvisionedResult");
        map.put("result", isSuccess + "");
        if (isSuccess) {
          map.put("productKey", deviceInfo.productKey + "");
          map.put("deviceName", deviceInfo.deviceName + "");
        }
        fireEvent(map);
      }
    });
  }

  /**
   * Inner class, so login can read the plugin's current accountId, set by "iot_init".
   */
  class MyOALoginAdapter extends OALoginAdapter{
    @Override
    public void login (ILoginCallback callback){
      Log.e("MLOG","login");
      // The stored accountId is used as the auth code for the login.
      authLogin(accountId, callback);
    }

    public MyOALoginAdapter(Context context) {
      super(context);
    }

    private void authLogin (String authCode, final ILoginCallback callback){
      Log.e("MLOG","authLogin"+authCode);
      ((OpenAccountService)OpenAccountSDK.getService(OpenAccountService.class)).authCodeLogin(registrar.context(), authCode, new OALoginAdapter.OALoginCallback(callback));
    }
  }
}
