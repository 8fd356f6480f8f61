/*
 * Base class for Robolectric app tests. One ContentServer per test class is started before the
 * class, set up as the proxy for the app's requests, and stopped after it. Before each test, the
 * settings, download config and collection database singletons get new SharedPreferences or a new
 * helper from this test's application, and after each test both preference files are cleared.
 * waitFor lets tests poll for results produced on other threads.
 */
package com.lorvidor.melonmedia;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.lorvidor.melonmedia.config.MelonDownloadConfig;
import com.lorvidor.melonmedia.config.MelonSettings;
import com.lorvidor.melonmedia.database.CollectionDBHelper;
import com.lorvidor.melonmedia.database.CollectionManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import contentserver.ContentServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against the content server's replacement (stubs/contentserver), reached through the JVM's
 * http proxy settings, with the app's singletons pointed at this test's fresh application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static ContentServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ContentServer.start();
        server.useAsProxy();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void resetSingletons() {
        Application app = RuntimeEnvironment.getApplication();
        // The singletons outlive each test while Robolectric creates a new application every time,
        // so their fields are pointed at this test's storage by reflection.
        ReflectionHelpers.setField(MelonSettings.getInstance(), "prefs",
                app.getSharedPreferences("melon_settings", Context.MODE_PRIVATE));
        ReflectionHelpers.setField(MelonDownloadConfig.getInstance(), "prefs",
                app.getSharedPreferences("melon_download", Context.MODE_PRIVATE));
        ReflectionHelpers.setField(CollectionManager.getInstance(), "dbHelper",
                new CollectionDBHelper(app));
        // Reset because this static flag outlives the activity that set it.
        MainActivity.exitPending = false;
    }

    /** The next test's app start copies MelonSettings (still this test's) into DefaultConfig: leave it empty. */
    @After
    public void clearSettings() {
        ((SharedPreferences) ReflectionHelpers.getField(MelonSettings.getInstance(), "prefs")).edit().clear().commit();
        ((SharedPreferences) ReflectionHelpers.getField(MelonDownloadConfig.getInstance(), "prefs")).edit().clear().commit();
    }

    /** Runs the main looper until the condition holds, for the app's worker threads to answer. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // Idling the main looper runs posted callbacks so that work handed back by worker
            // threads completes; the 20ms sleep gives those threads time to run.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("timed out waiting");
    }
}
