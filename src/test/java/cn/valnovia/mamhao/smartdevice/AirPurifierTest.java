/*
 * Drives the air purifier screen against an AirPurifier device object. It connects through the
 * picker, taps each button and waits for the toast that echoes the device's reply. It then checks
 * the device's state, the buttons' top icons and the commands written, in order.
 */
package cn.valnovia.mamhao.smartdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import cn.valnovia.mamhao.smartdevice.ui.AirCleanerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.devices.AirPurifier;

/** Job 14: the air purifier remote: the command each button sends, the echo it toasts, the icons it shows. */
@RunWith(RobolectricTestRunner.class)
public class AirPurifierTest extends DeviceJobTestBase {

    /**
     * getCompoundDrawables returns left, top, right and bottom, so index 1 is the icon above the
     * label. The shadow gives the resource that icon was made from.
     */
    static int topIcon(AirCleanerActivity screen, int id) {
        return shadowOf(((TextView) screen.findViewById(id)).getCompoundDrawables()[1]).getCreatedFromResId();
    }

    /**
     * Toasts are reset first, so an echo left from an earlier tap cannot satisfy the wait.
     */
    void tap(AirCleanerActivity screen, int id, String echo) {
        ShadowToast.reset();
        screen.findViewById(id).performClick();
        waitFor("the echo " + echo, () -> echo.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void eachButtonSendsItsCommandAndShowsTheDevicesEcho() throws Exception {
        AirCleanerActivity screen = open(AirCleanerActivity.class, new Intent());
        screen.findViewById(R.id.connect_btn).performClick();
        AirPurifier purifier = new AirPurifier("AA:BB:CC:00:00:0C", "PlayControlDemo");
        pick(screen, purifier);
        waitFor("connected", purifier::isConnected);
        idle(100);
        assertEquals("蓝牙\n已连接", text(screen, R.id.connect_btn_text));

        tap(screen, R.id.open_but, "开启");
        assertTrue(purifier.on);
        assertEquals(R.drawable.air_cleaner_open_on, topIcon(screen, R.id.open_but));
        assertEquals(R.drawable.air_cleaner_close, topIcon(screen, R.id.close_but));

        tap(screen, R.id.height_wind_but, "开启高风");
        assertEquals("high", purifier.wind);
        assertEquals(R.drawable.air_cleaner_high_on, topIcon(screen, R.id.height_wind_but));

        tap(screen, R.id.low_wind_but, "开启低风");
        assertEquals("low", purifier.wind);
        assertEquals(R.drawable.air_cleaner_low_on, topIcon(screen, R.id.low_wind_but));
        // Choosing low wind turns the high button's icon back to its plain form.
        assertEquals(R.drawable.air_cleaner_high, topIcon(screen, R.id.height_wind_but));

        tap(screen, R.id.close_but, "关闭");
        assertFalse(purifier.on);
        assertEquals(R.drawable.air_cleaner_close_on, topIcon(screen, R.id.close_but));
        // One command per tap, in the order of the taps.
        assertEquals(java.util.Arrays.asList("AC01EE", "AC04EE", "AC05EE", "AC02EE"), purifier.written);
    }
}
