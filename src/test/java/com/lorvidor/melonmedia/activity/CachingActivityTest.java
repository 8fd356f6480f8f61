/*
 * Tests CachingActivity, the list of unfinished downloads, together with DownloadService:
 * starting, pausing, resuming and finishing a download, switching to another one, and edit-mode
 * deletion. A row tap only records a service intent, so runStartedService hands each one to a
 * DownloadService controller, creating it on the first call and reusing it afterwards. slowNetwork
 * sets up a local HTTP server, named by http.proxyPort, that holds every answer half sent until a
 * latch is released, which keeps a download running long enough to be paused. Records and screen
 * helpers come from CacheActivityTest.
 */
package com.lorvidor.melonmedia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.lorvidor.bean.Seg;
import com.lorvidor.melonmedia.AppTestBase;
import com.lorvidor.melonmedia.R;
import com.lorvidor.melonmedia.bean.MelonDownload;
import com.lorvidor.melonmedia.manager.MelonDownloadManager;
import com.lorvidor.melonmedia.service.DownloadService;
import com.quavinor.utils.FileUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static com.lorvidor.melonmedia.activity.CacheActivityTest.box;
import static com.lorvidor.melonmedia.activity.CacheActivityTest.deleteAndAnswer;
import static com.lorvidor.melonmedia.activity.CacheActivityTest.row;
import static com.lorvidor.melonmedia.activity.CacheActivityTest.save;
import static com.lorvidor.melonmedia.activity.CacheActivityTest.text;
import static com.lorvidor.melonmedia.activity.CacheActivityTest.toggleEditMode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CachingActivityTest extends AppTestBase {

    static final String NAME = "青石巷 第1集";

    /**
     * ShadowToast.showedToast only tells whether a text appeared. This counts every shown toast
     * whose shadow's "text" field matches, which lets the tests require exactly one pause toast.
     */
    static int toastsShown(String text) {
        int count = 0;
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (text.equals(ReflectionHelpers.getField(shadowOf(toast), "text"))) count++;
        }
        return count;
    }

    /** Runs the service intent the app started last, as the platform would. */
    static ServiceController<DownloadService> runStartedService(ServiceController<DownloadService> service) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
        // A new service is created and started with start id 1. Later intents go to the same
        // instance with start id 2, so download state carries over from tap to tap.
        if (service == null) return Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
        return service.withIntent(intent).startCommand(0, 2);
    }

    /** A slow network: each answer stops after the first half of its bytes until released. */
    static HttpServer slowNetwork(final CountDownLatch released) throws Exception {
        // Port 0 lets the system pick a free port on the loopback address; the real port is read
        // back for the proxy property.
        HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A cached pool gives each held answer its own thread, so a blocked segment does not stop
        // the next request from being accepted.
        slow.setExecutor(Executors.newCachedThreadPool());
        slow.createContext("/", exchange -> {
            try {
                // The header promises 320 bytes. Only 160 are flushed before the handler waits on
                // the latch; after release it writes one more byte and closes, so the body ends
                // short of 320.
                exchange.sendResponseHeaders(200, 320);
                OutputStream out = exchange.getResponseBody();
                out.write(new byte[160]);
                out.flush();
                released.await();
                out.write(1);
                out.flush();
            } catch (Exception closedByTheClient) {
            }
            exchange.close();
        });
        slow.start();
        // Setting the http.proxyPort system property to this server's port routes HTTP that
        // follows the proxy settings here.
        System.setProperty("http.proxyPort", String.valueOf(slow.getAddress().getPort()));
        return slow;
    }

    @Test
    public void tapDownloadsEverySegmentThroughTheServicePausesAndResumes() throws Exception {
        MelonDownload download = save(NAME, "dsj01/1", false);
        ActivityController<CacheActivity> cache = Robolectric.buildActivity(CacheActivity.class).setup();
        // The cache_frame header opens the caching screen. The finished list is stopped but kept
        // alive, so its header and list can be checked later.
        cache.get().findViewById(R.id.cache_frame).performClick();
        Intent intent = shadowOf(cache.get()).getNextStartedActivity();
        cache.pause().stop();
        ActivityController<CachingActivity> controller = Robolectric.buildActivity(CachingActivity.class, intent).setup();
        ListView list = (ListView) controller.get().findViewById(R.id.option_listView);
        assertEquals(NAME, text(row(list, 0), R.id.item_option_name));
        assertEquals("缓存等待中", text(row(list, 0), R.id.item_option_des));

        CountDownLatch released = new CountDownLatch(1);
        HttpServer slow = slowNetwork(released);
        row(list, 0).findViewById(R.id.item_content).performClick();
        ServiceController<DownloadService> service = runStartedService(null);
        waitFor(() -> ShadowToast.showedToast("开始下载" + NAME));
        assertEquals("正在缓存中", text(row(list, 0), R.id.item_option_des));

        // tapping the running row pauses both segments: one toast
        row(list, 0).findViewById(R.id.item_content).performClick();
        runStartedService(service);
        // Releasing the latch lets the held handlers finish. useAsProxy then moves the proxy off
        // the slow server before that server stops, so the resume fetches elsewhere.
        released.countDown();
        server.useAsProxy();
        waitFor(() -> ShadowToast.showedToast(NAME + "下载暂停"));
        slow.stop(0);
        ((ExecutorService) slow.getExecutor()).shutdown();
        assertEquals(1, toastsShown(NAME + "下载暂停"));
        assertTrue(MelonDownloadManager.getFinishedDownloads().isEmpty());

        // tapping it again resumes; saved as finished when the last segment is in
        row(list, 0).findViewById(R.id.item_content).performClick();
        runStartedService(service);
        waitFor(() -> ShadowToast.showedToast(NAME + "下载完毕"));
        // Two start toasts: one from the first start and one from the resume.
        assertEquals(2, toastsShown("开始下载" + NAME));
        MelonDownload saved = MelonDownloadManager.getFinishedDownloads().get(0);
        assertEquals(NAME, saved.file_name);
        // Each segment file is named after the last path part of its URL, for example .../1.mp4
        // becomes 1.mp4, and must be exactly seg.size long. The loaded total across the segments
        // is 640.
        assertEquals(640, saved.loadedSize);
        File folder = new File(FileUtils.getCachePath(), NAME);
        for (Seg seg : download.videoSegses.get(0).data) {
            assertEquals(seg.size, new File(folder, seg.url.substring(seg.url.lastIndexOf('/') + 1)).length());
        }
        assertTrue(new File(folder, "filelist.txt").isFile());
        // The row's size text updates after the finish toast, so it is waited for rather than read
        // once.
        waitFor(() -> text(row(list, 0), R.id.item_option_size).endsWith("/640B"));
        // the finished list's header: none caching
        waitFor(() -> cache.get().findViewById(R.id.cache_frame).getVisibility() == View.GONE
                && text(cache.get(), R.id.cache_info).endsWith("/640B"));
        assertEquals(NAME, text(cache.get(), R.id.cache_name));

        // back on the finished list, it is listed
        controller.pause().stop().destroy();
        // restart, start and resume bring the stopped finished list back, and it now lists the
        // download.
        cache.restart().start().resume();
        ListView finished = (ListView) cache.get().findViewById(R.id.option_listView);
        assertEquals(NAME, text(row(finished, 0), R.id.item_option_name));
        cache.pause().stop().destroy();
    }

    @Test
    public void tappingAnotherRowPausesTheRunningOneUnderItsOwnName() throws Exception {
        final String other = "青石巷 第2集";
        save(other, "dsj01/2", false);
        // The record saved last is row 0, so NAME is the one started and other is the row tapped
        // next.
        save(NAME, "dsj01/1", false);
        ActivityController<CachingActivity> controller = Robolectric.buildActivity(CachingActivity.class).setup();
        ListView list = (ListView) controller.get().findViewById(R.id.option_listView);
        CountDownLatch released = new CountDownLatch(1);
        HttpServer slow = slowNetwork(released);
        row(list, 0).findViewById(R.id.item_content).performClick();
        ServiceController<DownloadService> service = runStartedService(null);
        waitFor(() -> ShadowToast.showedToast("开始下载" + NAME));
        server.useAsProxy();
        // the running row is paused and the tapped one started
        row(list, 1).findViewById(R.id.item_content).performClick();
        // Tapping another row while one runs records two service starts: one pauses the running
        // download and one starts the tapped one. Both must be run.
        runStartedService(service);
        runStartedService(service);
        released.countDown();
        // The wait needs the other download finished and at least one pause toast under either
        // name. The asserts then require that the pause came under NAME only.
        waitFor(() -> ShadowToast.showedToast(other + "下载完毕") && toastsShown(NAME + "下载暂停") + toastsShown(other + "下载暂停") > 0);
        slow.stop(0);
        ((ExecutorService) slow.getExecutor()).shutdown();
        assertEquals(1, toastsShown(NAME + "下载暂停"));
        assertEquals(0, toastsShown(other + "下载暂停"));
        assertEquals(other, MelonDownloadManager.getFinishedDownloads().get(0).file_name);
        assertEquals(NAME, MelonDownloadManager.getUnfinishedDownloads().get(0).file_name);
        controller.pause().stop().destroy();
    }

    @Test
    public void editModeSelectsAllAndDeletesCachingDownloadsAfterAsking() throws Exception {
        MelonDownload finished = save("雾港疑云", "dy02/1", true);
        save("青石巷 第2集", "dsj01/2", false);
        save(NAME, "dsj01/1", false);
        // An empty folder under NAME's name stands in for partly downloaded data and must go along
        // with its record.
        File partial = new File(FileUtils.getCachePath(), NAME);
        partial.mkdirs();
        ActivityController<CachingActivity> controller = Robolectric.buildActivity(CachingActivity.class).setup();
        View screen = controller.get().getWindow().getDecorView();
        ListView list = (ListView) screen.findViewById(R.id.option_listView);
        // Only the two unfinished records are rows; the finished one belongs to the other screen.
        assertEquals(2, list.getAdapter().getCount());

        toggleEditMode(screen);
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.item_option_checkBox).getVisibility());

        screen.findViewById(R.id.option_check_all).performClick();
        assertEquals("取消全选", text(screen, R.id.option_check_all));
        deleteAndAnswer(screen, 1);
        // Cancel keeps both unfinished records.
        assertEquals(2, MelonDownloadManager.getUnfinishedDownloads().size());
        deleteAndAnswer(screen, 0);
        assertTrue(MelonDownloadManager.getUnfinishedDownloads().isEmpty());
        assertFalse(partial.exists());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.collection_empty).getVisibility());
        // Deleting every unfinished download leaves the finished record untouched.
        assertEquals(finished.file_name, MelonDownloadManager.getFinishedDownloads().get(0).file_name);
        controller.pause().stop().destroy();
    }

    @Test
    public void editModeRowsOnlySelectAndKeepTheirChecksWhenScrolledAway() throws Exception {
        // Eight unfinished records let the list scroll a full height, as in the matching
        // CacheActivityTest case.
        for (int i = 1; i <= 8; i++) save("片花速递 第" + i + "期", "ygp04/1", false);
        ActivityController<CachingActivity> controller = Robolectric.buildActivity(CachingActivity.class).setup();
        View screen = controller.get().getWindow().getDecorView();
        ListView list = (ListView) screen.findViewById(R.id.option_listView);
        toggleEditMode(screen);
        // a tap on the row itself starts no download in edit mode
        assertFalse(row(list, 0).findViewById(R.id.item_content).isClickable());
        box(list, 0).performClick();
        list.scrollListBy(list.getHeight());
        row(list, 0);
        list.scrollListBy(-list.getHeight());
        assertTrue(box(list, 0).isChecked());
        controller.pause().stop().destroy();
    }
}
