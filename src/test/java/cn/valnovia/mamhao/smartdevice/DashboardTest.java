/*
 * Tests of the Smart-tab dashboard fragment. Each test seeds the back end with addBaby or upload,
 * builds the fragment into a bare AppCompatActivity through dashboard(), then waits for the
 * fragment's asynchronous loads to fill its views. Tabs are switched by clicking rows of the
 * selection RecyclerView, and expected texts are compared verbatim, so any change to the
 * fragment's label format breaks them. The weather test swaps in a Geocoder shadow whose static
 * address list must be set before a location arrives. The reminder test drives BaseApp's voice
 * timer forward with the Robolectric clock through idle.
 */
package cn.valnovia.mamhao.smartdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import cn.valnovia.mamhao.smartdevice.base.BaseApp;
import cn.valnovia.mamhao.smartdevice.ui.MainBleFragment;
import cn.valnovia.mamhao.smartdevice.utils.FragmentFactory;
import cn.valnovia.mamhao.smartdevice.utils.SharedPreferencesUtils;
import cn.valnovia.mamhao.smartdevice.utils.TimeUtils;
import cn.valnovia.mamhao.smartdevice.utils.TypeUtils;

import com.github.mikephil.charting.charts.BarChart;
import com.google.gson.JsonObject;
import com.project.mmhretail.chat.utils.MediaPlayerUtils;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The dashboard of the Smart tab (the family's latest results from the server, the health
 * log page), its weather header for the city the phone is in and the reminder's alarm
 * sound.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends SensorJobsTestBase {

    /** The dashboard as the app's Smart tab shows it. */
    private View dashboard() {
        // Any plain activity can host the fragment; it is attached by hand to the content view
        // instead of going through the app's main screen.
        AppCompatActivity host = open(AppCompatActivity.class, new Intent());
        // Taken from FragmentFactory's INSTANCE rather than constructed, so the test gets the
        // fragment the factory hands out.
        MainBleFragment dashboard = FragmentFactory.INSTANCE.getMainBleFragment();
        // commitNow attaches synchronously, so getView() below is non-null; a plain commit would
        // leave the transaction pending.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, dashboard).commitNow();
        // Lets the looper and scheduled tasks run for 1100 ms before the view is returned, so each
        // test starts from a settled fragment.
        idle(1100);
        return dashboard.getView();
    }

    private static void tab(View dashboard, int position) {
        // Position indexes the selection list: these tests use 1 for the mother's results, 2 for
        // the baby's and 3 for the smart-device grid.
        row(dashboard.findViewById(R.id.select_recyclerview), position).performClick();
    }

    private static String now() {
        // The current time as TimeUtils formats it, so uploads made with it count as the latest
        // readings.
        return TimeUtils.getSecondSateTime(new Date());
    }

    @Test
    public void theBabysTabShowsEachLatestResult() throws Exception {
        String baby = addBaby("小宝").get("id").getAsString();
        // An older reading is stored first, so the check below proves the dashboard shows the
        // newest value (36.9) and not the first one stored.
        upload("uploadTemperature", baby, "2026-01-05 08:00:00", "temperature", "36.4", "roleName", "小宝");
        upload("uploadTemperature", baby, now(), "temperature", "36.9", "roleName", "小宝");
        upload("uploadGrowUpData", baby, now(), "weight", "8.2", "height", "70", "roleName", "小宝");
        upload("uploadBloodOxygen", baby, now(), "bloodOxygen", "98", "roleName", "小宝");
        // A single wet-diaper upload is reported as a count, 1次, and not as its 85.0 reading.
        upload("uploadUrineWet", baby, now(), "data", "85.0", "roleName", "小宝");
        View board = dashboard();
        tab(board, 2);
        // Results arrive asynchronously, so each check waits for the exact text instead of reading
        // it once.
        waitFor("the baby's temperature", () -> "最近测量结果：体温：36.9℃".equals(text(board, R.id.item_baby_tem_hint)));
        waitFor("the baby's growth", () -> "最近测量结果：身高：70cm 体重：8.2kg".equals(text(board, R.id.item_grow_hint)));
        waitFor("the baby's oxygen", () -> "最近测量结果：血氧：98".equals(text(board, R.id.item_oxygen_hint)));
        waitFor("the baby's wet diapers", () -> "最近测量结果：尿湿次数：1次".equals(text(board, R.id.item_police_hint)));
        // No night on the mat yet: the sleep chart shows the day's hours empty.
        BarChart sleep = board.findViewById(R.id.baby_sleep_chart);
        waitFor("an empty night", () -> sleep.getData() != null && sleep.getData().getDataSetByIndex(0).getEntryCount() == 24);
        // Tab 2 shows the baby grid and the wet-diaper panel, and hides the pregnancy grid and the
        // voice panel.
        assertEquals(View.VISIBLE, board.findViewById(R.id.baby_gv).getVisibility());
        assertEquals(View.VISIBLE, board.findViewById(R.id.police_layout).getVisibility());
        assertEquals(View.GONE, board.findViewById(R.id.pregnant_gv).getVisibility());
        assertEquals(View.GONE, board.findViewById(R.id.voice_layout).getVisibility());
    }

    @Test
    public void theMothersTabShowsHerLatestResults() throws Exception {
        // The baby is added first so the family holds both members; mom() supplies the mother's
        // record, whose id is used for her uploads.
        addBaby("小宝");
        String mom = mom().get("id").getAsString();
        upload("uploadFhb", mom, now(), "testTesult", "142", "dataUrl", "", "roleName", "妈妈");
        upload("uploadBloodPressure", mom, now(), "shirk", "118", "diastole", "76", "pulse", "70", "roleName", "妈妈");
        upload("uploadBloodSugar", mom, now(), "bloodSugar", "5.2", "timeType", "0", "roleName", "妈妈");
        upload("uploadTemperature", mom, now(), "temperature", "36.5", "roleName", "妈妈");
        View board = dashboard();
        tab(board, 1);
        waitFor("the heart rate", () -> "最近测量结果：心率：142bpm".equals(text(board, R.id.item_heart_hint)));
        // The blood-pressure hint spans three lines joined by newlines, in the order systolic,
        // diastolic, pulse.
        waitFor("the blood pressure", () -> "最近测量结果：收缩压：118mmHg\n舒张压：76mmHg\n脉搏：70bpm".equals(text(board, R.id.item_sphy_hint)));
        waitFor("the glucose", () -> "最近测量结果：血糖：5.2mmol/L".equals(text(board, R.id.item_blood_hint)));
        waitFor("her temperature", () -> "最近测量结果：体温：36.5℃".equals(text(board, R.id.item_mm_tem_hint)));
        assertEquals(View.VISIBLE, board.findViewById(R.id.pregnant_gv).getVisibility());
        assertEquals(View.GONE, board.findViewById(R.id.baby_gv).getVisibility());
    }

    @Test
    public void theHealthLogOpensForAUserAndAsksOthersToLogIn() throws Exception {
        View board = dashboard();
        // While the test base's account is logged in, the tap shows the web view and loads the log
        // page for that accountId.
        board.findViewById(R.id.health_log).performClick();
        WebView page = board.findViewById(R.id.webview);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertTrue(board.findViewById(R.id.health_log).isSelected());
        assertEquals("http://api.health.example/healthService/log?accountId=" + user.get("accountId").getAsString(),
                shadowOf(page).getLastLoadedUrl());
        // Switching to tab 3 hides the web view, clears the health-log selection and brings back
        // the smart-device grid.
        tab(board, 3);
        assertEquals(View.GONE, page.getVisibility());
        assertFalse(board.findViewById(R.id.health_log).isSelected());
        assertEquals(View.VISIBLE, board.findViewById(R.id.smart_gv).getVisibility());

        // Clearing the chat module's stored accountId makes the dashboard treat the user as logged
        // out; this SharedPreferencesUtils is the chat module's class, not the device module's one
        // imported above.
        com.project.mmhretail.chat.utils.SharedPreferencesUtils.setParam("accountId", "");
        board.findViewById(R.id.health_log).performClick();
        // With no accountId, the tap loads no page and instead starts an implicit login intent
        // whose type extra is isLog.
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals("com.synono.smartlifeapp.login", login.getAction());
        assertTrue(login.getCategories().contains(Intent.CATEGORY_DEFAULT));
        assertEquals("isLog", login.getStringExtra("type"));
    }

    /** The phone's geocoding service: every position lies at the addresses set. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * Static so the test can set addresses before a lookup happens; it starts empty, so a
         * lookup returns no address until it is set.
         */
        static List<Address> addresses = Collections.emptyList();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Caps the list at maxResults; with maxResults 0 or an empty list the result is empty.
            return addresses.subList(0, Math.min(maxResults, addresses.size()));
        }
    }

    @Test
    @Config(shadows = CityGeocoder.class)
    public void theHeaderShowsTheWeatherWhereThePhoneIs() throws Exception {
        View board = dashboard();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Enables the network provider so the coarse, low-power criteria below resolve to a
        // provider that is switched on.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Address address = new Address(Locale.CHINA);
        address.setLocality("杭州市");
        // Set before the location is simulated, so the geocoder lookup that the fix triggers finds
        // 杭州市.
        CityGeocoder.addresses = Collections.singletonList(address);
        // As the app's main screen does on each resume while no city is known.
        FragmentFactory.INSTANCE.initLocation();
        // A second call must not register another listener: the assertion below expects exactly
        // one.
        FragmentFactory.INSTANCE.initLocation();
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
        Criteria coarse = new Criteria();
        coarse.setAccuracy(Criteria.ACCURACY_COARSE);
        coarse.setPowerRequirement(Criteria.POWER_LOW);
        // The provider comes from getBestProvider with coarse, low-power criteria, so the fix is
        // reported on the provider those criteria pick.
        Location here = new Location(locations.getBestProvider(coarse, true));
        here.setLatitude(30.27);
        here.setLongitude(120.15);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
        // The locality 杭州市 is shown without its trailing 市, as 杭州.
        waitFor("the city", () -> "杭州".equals(text(board, R.id.item_location)));
        // The resolved city's code is kept in the device module's preferences, and the weather
        // pages fetched below are addressed by it.
        assertEquals("101210101", SharedPreferencesUtils.getParam("cityCode", ""));
        waitFor("the live weather", () -> text(board, R.id.item_temp).endsWith("℃"));
        waitFor("the day's weather", () -> text(board, R.id.item_temp_range).contains("~"));
        // Expected values are fetched from the same weather pages at test time, so no weather
        // figure is fixed in the test.
        JsonObject live = weather("http://d1.weather.com.cn/sk_2d/101210101.html");
        JsonObject day = weather("http://d1.weather.com.cn/dingzhi/101210101.html").getAsJsonObject("weatherinfo");
        assertEquals(live.get("temp").getAsString() + "℃", text(board, R.id.item_temp));
        assertEquals(live.get("SD").getAsString(), text(board, R.id.item_humidity));
        assertEquals(live.get("aqi_pm25").getAsString(), text(board, R.id.item_pm));
        assertEquals(day.get("temp").getAsString() + "~" + day.get("tempn").getAsString(), text(board, R.id.item_temp_range));
        assertEquals(day.get("weather").getAsString(), text(board, R.id.item_wel_tv));
        // The icon must be the drawable TypeUtils maps the day's weathercode to, after every 'd'
        // is removed from the code.
        assertTrue(shows((ImageView) board.findViewById(R.id.item_wel_icon),
                TypeUtils.INSTANCE.getWeatherType(day.get("weathercode").getAsString().replace("d", ""))));
    }

    @Test
    public void aReminderRingsForItsTimeAndThenStops() throws Exception {
        // As the app's AlarmReceiver does when a reminder is due.
        BaseApp.INSTANCE.startPalyVoiceWorkThread(30000L, 10000L);
        // After 10 ms of clock time the alarm is playing the echo sound.
        idle(10);
        assertTrue(MediaPlayerUtils.isPlaying());
        assertEquals(source(echo), sound());
        // At 7.5 s the sound is still playing, because it starts again each time it ends.
        idle(7500);
        assertTrue("the sound plays again when it ends", MediaPlayerUtils.isPlaying());
        // By 30.5 s, past the 30000 ms passed in, playback has stopped and the player field is
        // null.
        idle(23000);
        assertFalse(MediaPlayerUtils.isPlaying());
        assertNull("the player is let go", player());
        // The next reminder rings again; the alarm dialog of the app's main screen stops it.
        BaseApp.INSTANCE.startPalyVoiceWorkThread(30000L, 10000L);
        idle(10);
        assertTrue(MediaPlayerUtils.isPlaying());
        // Cancelling BaseApp's timer and releasing the player stops the ring early; after a
        // further 31 s nothing has restarted it and the player stays null.
        BaseApp.INSTANCE.getTimer().cancel();
        MediaPlayerUtils.release();
        idle(31000);
        assertNull(player());
    }

    private static Object player() throws Exception {
        // Reads the private static mediaPlayer field by reflection; null means the player has been
        // released.
        java.lang.reflect.Field player = MediaPlayerUtils.class.getDeclaredField("mediaPlayer");
        player.setAccessible(true);
        return player.get(null);
    }

    /** The JSON a weather host's script carries, as the app reads it. */
    private static JsonObject weather(String url) throws Exception {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        String body;
        try (java.io.InputStream in = connection.getInputStream()) {
            body = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
        // The page body is a script assignment, so the JSON is taken as the text before the first
        // ';', then the part after its first '='; for example var x={...}; yields {...}.
        return com.google.gson.JsonParser.parseString(body.split(";")[0].split("=")[1]).getAsJsonObject();
    }
}
