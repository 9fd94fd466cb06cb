/*
 * Smoke test that starts, one by one, each activity the manifest declares under the device
 * module's package, and checks that each shows content and does not finish itself. Every screen
 * gets the same intent, carrying a family member, count and goal extras, and a device for the
 * details screen. A login user with a baby is stored in preferences first, because the member
 * handed to screens is read back through UserLoginManager. The test then attaches the dashboard
 * fragment to a bare host and checks that its smart-device grid exists.
 */
package cn.valnovia.mamhao.smartdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import cn.valnovia.mamhao.smartdevice.bean.FamilyMember;
import cn.valnovia.mamhao.smartdevice.bean.UserLoginManager;
import cn.valnovia.mamhao.smartdevice.core.DeviceConstants;
import cn.valnovia.mamhao.smartdevice.core.SmartDevice;
import cn.valnovia.mamhao.smartdevice.core.protocol.ThermomProtocol;
import cn.valnovia.mamhao.smartdevice.core.SmartDeviceType;
import cn.valnovia.mamhao.smartdevice.ui.MainBleFragment;
import cn.valnovia.mamhao.smartdevice.utils.FragmentFactory;
import cn.valnovia.mamhao.smartdevice.utils.SharedPreferencesUtils;

import com.project.mmhretail.chat.ChatTestBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Every screen of the device module opens with its layout, given what its starter hands it, and
 * the dashboard the app's Smart tab shows.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest extends ChatTestBase {

    @Test
    public void everyScreenOpensWithItsLayout() throws Exception {
        String accountId = user.get("accountId").getAsString();
        // The baby is added on the back end first, so the stored getSelfInfo data carries a family
        // list for UserLoginManager to read.
        post("http://api.example/appService/addBaby", "accountId", accountId, "babyName", "小宝", "sex", "1", "birth", "2026-01-01");
        SharedPreferencesUtils.setParam("loginUser",
                post("http://api.example/appService/getSelfInfo", "accountId", accountId).getAsJsonObject("data").toString());
        SharedPreferencesUtils.setParam("babyFlag", true);
        // The family list's first entry is the member every screen receives.
        FamilyMember member = UserLoginManager.INSTANCE.getCurrentLoginUser().getFamilyList().get(0);
        List<String> opened = new ArrayList<>();
        for (ActivityInfo info : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            // Only activities in the device module's package are opened; every other activity in
            // the merged manifest is skipped.
            if (!info.name.startsWith("cn.valnovia.mamhao.smartdevice.")) continue;
            // Every screen gets the same extras; only BluetoothDetailsActivity gets a device as
            // data, and the next line replaces BluetoothListActivity's data with a device-type
            // string.
            Intent intent = new Intent()
                    .putExtra("memberCount", "0")
                    .putExtra("member", member)
                    .putExtra("goal", "8000")
                    .putExtra("data", info.name.endsWith("BluetoothDetailsActivity") ? thermometer() : null);
            if (info.name.endsWith("BluetoothListActivity")) intent.putExtra("data", "Thermomter");
            @SuppressWarnings("unchecked")
            Activity screen = open((Class<? extends Activity>) Class.forName(info.name), intent);
            ViewGroup content = screen.findViewById(android.R.id.content);
            assertNotNull(info.name, content);
            assertTrue(info.name + " shows no layout", content.getChildCount() > 0);
            // isFinishing catches a screen that rejects its extras by finishing straight away.
            assertFalse(info.name + " closed itself", screen.isFinishing());
            opened.add(info.name);
        }
        // The count pins the number of device screens, so adding or removing one in the manifest
        // means changing 39.
        assertEquals(39, opened.size());

        AppCompatActivity host = open(AppCompatActivity.class, new Intent());
        MainBleFragment dashboard = FragmentFactory.INSTANCE.getMainBleFragment();
        // commitNow attaches the fragment synchronously, so its view exists for the lookup below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, dashboard).commitNow();
        assertNotNull(dashboard.getView().findViewById(R.id.smart_gv));
    }

    private static SmartDevice thermometer() {
        // Builds the device from DeviceConstants' shared service, write and read UUIDs and the
        // ThermomProtocol class name; it is handed only to BluetoothDetailsActivity.
        DeviceConstants.Companion ids = DeviceConstants.Companion;
        return new SmartDevice("JKFR", "额温枪", SmartDeviceType.TEMPERTURE, ids.getSERVICE_ID(), ids.getWRITE_UUID(),
                ids.getREAD_UUID(), ThermomProtocol.class.getName());
    }
}
