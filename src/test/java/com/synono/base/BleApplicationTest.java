package com.synono.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BleApplicationTest {

    @Test
    public void attachContextSetsTheSharedInstanceAndContext() throws Exception {
        java.lang.reflect.Field instance = BleApplication.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        BleApplication first = new BleApplication();
        first.attachContext(app);
        new BleApplication().attachContext(app);
        assertSame(first, BleApplication.getInstance());
        assertSame(app, first.getApplicationContext());
        assertEquals(app.getPackageName(), first.getPackageName());
    }
}
