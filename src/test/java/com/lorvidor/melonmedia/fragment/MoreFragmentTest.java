/*
 * Checks the fourth tab of MainActivity. Each entry must start its screen, feedback must go
 * through a send chooser, and the group entry must launch the messaging app only when its launcher
 * activity is installed, copying the group number first. openMoreTab runs before each test to
 * start the activity, switch tabs and keep the MoreFragment's view. tap clicks a view inside that
 * page and returns the next started intent or null, and closeMain tears the activity down
 * afterwards.
 */
package com.lorvidor.melonmedia.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lorvidor.melonmedia.AppTestBase;
import com.lorvidor.melonmedia.MainActivity;
import com.lorvidor.melonmedia.R;
import com.lorvidor.melonmedia.activity.AboutActivity;
import com.lorvidor.melonmedia.activity.CacheActivity;
import com.lorvidor.melonmedia.activity.CollectionActivity;
import com.lorvidor.melonmedia.activity.HistoryActivity;
import com.lorvidor.melonmedia.activity.SearchActivity;
import com.lorvidor.melonmedia.activity.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MoreFragmentTest extends AppTestBase {

    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private View more;

    /** Starts MainActivity and taps its fourth tab. */
    @Before
    public void openMoreTab() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.line_tab4).performClick();
        // The tab click must move the pager to item 3 before the page's view is looked up.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The page is found by its type rather than its index. If no MoreFragment were
            // present, more would stay null and every tap would fail.
            if (f instanceof MoreFragment) more = f.getView();
        }
    }

    @After
    public void closeMain() {
        controller.pause().stop().destroy();
    }

    /**
     * getNextStartedActivity consumes the intent it returns, so each tap sees only what its own
     * click started.
     */
    private Intent tap(int id) {
        more.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void entriesOpenTheirScreensAndFeedbackGoesToTheSendChooser() {
        int[] entries = {R.id.fl_my_collection, R.id.more_history, R.id.fl_cache, R.id.upbanner_search,
                R.id.more_settings, R.id.fl_about};
        Class<?>[] screens = {CollectionActivity.class, HistoryActivity.class, CacheActivity.class,
                SearchActivity.class, SettingsActivity.class, AboutActivity.class};
        // After the loop, next holds the last entry's intent, the about screen's, which builds
        // AboutActivity below.
        Intent next = null;
        for (int i = 0; i < entries.length; i++) {
            next = tap(entries[i]);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
        Activity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
        // The about screen must show the version text "V1.0.2".
        assertEquals("V1.0.2", ((TextView) about.findViewById(R.id.about_version_name)).getText().toString());
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The settings screen's back button must finish that screen.
        settings.findViewById(R.id.upbanner3_goBack).performClick();
        assertTrue(settings.isFinishing());

        Intent chooser = tap(R.id.fl_feedback);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real intent as EXTRA_INTENT, and that inner intent's action is
        // ACTION_SEND.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void groupEntryStartsTheMessagingAppOnlyWhenInstalled() {
        Application app = RuntimeEnvironment.getApplication();
        // With checkActivities on, a start whose intent no activity resolves is refused rather
        // than recorded. That is what lets the uninstalled case start nothing.
        shadowOf(app).checkActivities(true);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Before the app is installed, the tap starts nothing, a toast says so and the clipboard
        // stays empty.
        assertNull(tap(R.id.fl_qq));
        assertEquals("您的手机还未安装qq", ShadowToast.getTextOfLatestToast());
        assertNull(clipboard.getText());

        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
        // Installed: its launcher activity, whose MAIN filter the explicit intent must match.
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        // Both the activity and its launcher filter are added to the shadow package manager before
        // the second tap.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(qq);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(qq, main);
        Intent launch = tap(R.id.fl_qq);
        assertEquals(qq, launch.getComponent());
        // The launch must carry FLAG_ACTIVITY_NEW_TASK, and the group number must be on the
        // clipboard with a confirming toast.
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("12345678", clipboard.getText().toString());
        assertEquals("已复制群号到剪贴板", ShadowToast.getTextOfLatestToast());
    }
}
