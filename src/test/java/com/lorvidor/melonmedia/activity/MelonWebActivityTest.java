/*
 * Checks the web screen. The title extra is shown in the banner, and the url extra is
 * percent-decoded and loaded into the WebView. A missing url falls back to a fixed page, and back
 * finishes the screen. With no network nothing is loaded and a toast appears.
 */
package com.lorvidor.melonmedia.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorvidor.melonmedia.AppTestBase;
import com.lorvidor.melonmedia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MelonWebActivityTest extends AppTestBase {

    /** Opens the screen the way a web banner does: a title and a url extra. */
    private static MelonWebActivity open(String title, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MelonWebActivity.class);
        intent.putExtra("title", title);
        // The url extra is left out when null, so the screen's fallback page is what gets loaded.
        if (url != null) intent.putExtra("url", url);
        return Robolectric.buildActivity(MelonWebActivity.class, intent).setup().get();
    }

    private static WebView web(MelonWebActivity activity) {
        return (WebView) activity.findViewById(R.id.melon_web);
    }

    @Test
    public void showsTheTitleLoadsTheDecodedUrlAndBackCloses() {
        MelonWebActivity activity = open("暑期活动", "http://www.mediasite.example/event/summer%20sale.html");
        assertEquals("暑期活动", ((TextView) activity.findViewById(R.id.upbanner3_title)).getText().toString());
        // The %20 in the extra is loaded as a space.
        assertEquals("http://www.mediasite.example/event/summer sale.html", shadowOf(web(activity)).getLastLoadedUrl());
        // onKeyDown is called directly instead of dispatching the key through the window.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());

        activity = open("活动", null);
        assertEquals("http://www.videosite.example", shadowOf(web(activity)).getLastLoadedUrl());

        // The device stays offline for the rest of this test, so the last open loads nothing.
        HistoryActivityTest.goOffline();
        activity = open("暑期活动", "http://www.mediasite.example/event/summer.html");
        assertNull(shadowOf(web(activity)).getLastLoadedUrl());
        assertEquals("当前无网络，请连接网络再试...", ShadowToast.getTextOfLatestToast());
    }
}
