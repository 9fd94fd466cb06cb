package cn.valnovia.mamhao.smartdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import cn.valnovia.mamhao.smartdevice.core.BleManager;
import cn.valnovia.mamhao.smartdevice.ui.BluetoothListActivity;
import cn.valnovia.mamhao.smartdevice.utils.SharedPreferencesUtils;

import com.google.gson.JsonObject;
import com.project.mmhretail.chat.ChatTestBase;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.robolectric.shadows.ShadowActivity;

import stubs.devices.GattDevice;

/**
 * What the device jobs' tests share: Bluetooth on with the scan permissions granted, the module's
 * BleManager listening to this test's application (it is a process-wide object, registered once
 * per process in the app), family members on the logged-in account, and picking a stand-in device
 * through BluetoothListActivity as a user does.
 */
public abstract class DeviceJobTestBase extends ChatTestBase {

    @Before
    public void bluetoothOn() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // A new process would start BleManager afresh: its receiver on this application and its
        // throttle clock at zero.
        Field inited = BleManager.class.getDeclaredField("mInited");
        inited.setAccessible(true);
        ((AtomicBoolean) inited.get(BleManager.INSTANCE)).set(false);
        Field last = BleManager.class.getDeclaredField("lastNotifyTimeMills");
        last.setAccessible(true);
        last.setLong(BleManager.INSTANCE, 0L);
        BleManager.INSTANCE.init(app);
    }

    /** Adds a baby on the back end and keeps the new family list as the app's login does. */
    protected JsonObject addBaby(String name) throws Exception {
        String accountId = user.get("accountId").getAsString();
        post("http://api.example/appService/addBaby", "accountId", accountId, "babyName", name, "sex", "1", "birth", "2026-01-01");
        JsonObject self = post("http://api.example/appService/getSelfInfo", "accountId", accountId).getAsJsonObject("data");
        keepLogin(self);
        return self;
    }

    /** Adds a baby and keeps a login whose family holds the babies alone, without the mother. */
    protected void addBabyWithoutMom(String name) throws Exception {
        JsonObject self = addBaby(name);
        self.getAsJsonArray("familyList").remove(0);
        keepLogin(self);
    }

    private static void keepLogin(JsonObject self) {
        SharedPreferencesUtils.setParam("loginUser", self.toString());
        SharedPreferencesUtils.setParam("babyFlag", true);
    }

    /**
     * The screen has just asked for a device: opens the picker it started, lets the device answer
     * the scan, taps the device's row and hands the picker's result back to the screen.
     */
    protected BluetoothListActivity pick(Activity screen, GattDevice device) {
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("the screen opened no picker", asked);
        assertEquals(BluetoothListActivity.class.getName(), asked.intent.getComponent().getClassName());
        BluetoothListActivity list = open(BluetoothListActivity.class, new Intent(asked.intent));
        device.discover();
        // Found devices reach the list at most once per 100 ms.
        idle(200);
        RecyclerView rows = list.findViewById(R.id.xrecyclerview);
        waitFor("the device listed", () -> rows.getAdapter().getItemCount() > 0);
        row(rows, 0).performClick();
        ShadowActivity picker = shadowOf(list);
        assertEquals(Activity.RESULT_OK, picker.getResultCode());
        shadowOf(screen).receiveResult(asked.intent, picker.getResultCode(), picker.getResultIntent());
        idle(100);
        return list;
    }

    /** Taps an item of the list dialog a picker shows. */
    protected static void choose(int index) {
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        idle(100);
    }
}
