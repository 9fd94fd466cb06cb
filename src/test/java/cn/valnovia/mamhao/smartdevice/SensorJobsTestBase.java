package cn.valnovia.mamhao.smartdevice;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.net.Uri;
import android.widget.ImageView;

import cn.valnovia.mamhao.smartdevice.utils.SharedPreferencesUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.project.mmhretail.chat.ChatTestBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * What the tests of the dashboard, the advertising sensors and the alarm sounds share: Bluetooth
 * on with the scan permissions granted, the module's two alarm sounds playable (every player the
 * app makes is kept), and family members on the logged-in account kept as the app's login does.
 */
public abstract class SensorJobsTestBase extends ChatTestBase {
    protected Uri echo, ring;
    protected final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void devicesReady() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        echo = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.vera_echo);
        ring = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.vera_ring);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, echo), new ShadowMediaPlayer.MediaInfo(7000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ring), new ShadowMediaPlayer.MediaInfo(7000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // What the app's login keeps besides the user (LoginActivity).
        SharedPreferencesUtils.setParam("testLogUrl", user.get("testLogUrl").getAsString());
    }

    /** Adds a baby on the back end and keeps the new family list as the app's login does. */
    protected JsonObject addBaby(String name) throws Exception {
        String accountId = user.get("accountId").getAsString();
        post("http://api.example/appService/addBaby", "accountId", accountId, "babyName", name, "sex", "1", "birth", "2026-01-01");
        JsonObject self = post("http://api.example/appService/getSelfInfo", "accountId", accountId).getAsJsonObject("data");
        keepLogin(self);
        JsonArray family = self.getAsJsonArray("familyList");
        return family.get(family.size() - 1).getAsJsonObject();
    }

    private static void keepLogin(JsonObject self) {
        SharedPreferencesUtils.setParam("loginUser", self.toString());
        SharedPreferencesUtils.setParam("babyFlag", true);
    }

    /** Stores a health record on the back end as a measuring screen uploads it. */
    protected JsonObject upload(String endpoint, String familyId, String recordTime, String... fields) throws Exception {
        String[] form = new String[fields.length + 8];
        form[0] = "accountId";
        form[1] = user.get("accountId").getAsString();
        form[2] = "baseUserInfoId";
        form[3] = user.get("baseUserInfoId").getAsString();
        form[4] = "baseUserFamilyId";
        form[5] = familyId;
        form[6] = "recordTime";
        form[7] = recordTime;
        System.arraycopy(fields, 0, form, 8, fields.length);
        return post("http://api.health.example/healthService/" + endpoint, form);
    }

    /** The account's health records of one type as the back end answers them, newest first. */
    protected JsonArray records(String type, String familyId) throws Exception {
        String accountId = user.get("accountId").getAsString();
        return post("http://api.health.example/healthService/queryHealthData", "userAccountId", accountId,
                "baseUserFamilyId", familyId, "type", type, "year", "", "month", "", "page", "1", "rows", "30")
                .getAsJsonArray("rows");
    }

    /** The sound the app's player was last set to (null before it made one). */
    protected DataSource sound() {
        return players.isEmpty() ? null : players.get(players.size() - 1).getDataSource();
    }

    protected DataSource source(Uri sound) {
        return DataSource.toDataSource(app, sound);
    }

    /** Whether an image view shows this drawable resource. */
    protected boolean shows(ImageView view, int drawable) {
        return view.getDrawable().getConstantState().equals(app.getResources().getDrawable(drawable, null).getConstantState());
    }
}
