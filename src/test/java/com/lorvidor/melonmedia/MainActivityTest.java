/*
 * Drives the launch screens through Robolectric: the first-run guide pager and its button to the
 * main screen, then the main screen's bottom tabs and its press-back-twice exit.
 */
package com.lorvidor.melonmedia;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.lorvidor.melonmedia.activity.WelcomeActivity;
import com.lorvidor.melonmedia.config.MelonSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    @Test
    public void firstOpenPagesToTheLastGuidePageAndContinuesToMain() {
        // This depends on AppTestBase clearing the settings, so every run starts as a first open.
        assertTrue(MelonSettings.getInstance().isFirstOpen());
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        View goMain = welcome.findViewById(R.id.welcome_go_main);
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.splash_screen);
        assertEquals(5, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        // The go-to-main button stays hidden on the fourth guide page and shows only on the last
        // one, index 4 of 5.
        assertEquals(View.INVISIBLE, goMain.getVisibility());
        pager.setCurrentItem(4);
        assertEquals(View.VISIBLE, goMain.getVisibility());
        goMain.performClick();
        // Robolectric records the intent passed to startActivity instead of launching the
        // activity, and getNextStartedActivity returns it.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(MelonSettings.getInstance().isFirstOpen());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void eachTabSelectsItsPageAndBackTwiceExits() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        int[] tabs = {R.id.line_tab1, R.id.line_tab2, R.id.line_tab3, R.id.line_tab4};
        // Tabs are clicked from last to first so that every click moves the pager away from its
        // current page, including the final click back to page 0.
        for (int i = tabs.length - 1; i >= 0; i--) {
            main.findViewById(tabs[i]).performClick();
            assertEquals(i, pager.getCurrentItem());
        }
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.click_for_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The second press finishes and ends the process: the exit is caught here.
        SecurityManager previous = System.getSecurityManager();
        // checkPermission allows everything, because an installed manager would otherwise fail
        // other permission checks; only checkExit throws.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The status goes into the message so the test can check that it was 0.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            fail("the second back press exits");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Restored in finally so later tests run without the exit-blocking manager.
            System.setSecurityManager(previous);
        }
        // The blocked exit still leaves the activity marked as finishing.
        assertTrue(main.isFinishing());
    }
}
