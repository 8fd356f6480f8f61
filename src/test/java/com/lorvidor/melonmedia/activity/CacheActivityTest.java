/*
 * Tests CacheActivity, the list of finished downloads: opening it from the more tab, what its rows
 * and header show, playing a finished file, and edit-mode selection and deletion behind a
 * confirmation dialog. Records are put in place by save, which fetches an episode's clarities
 * through MelonManager.parseVideoPath and stores the record with MelonDownloadManager. A finished
 * record also gets a one-file folder under the cache path. The static helpers row, box, text,
 * toggleEditMode and deleteAndAnswer are shared with CachingActivityTest, which drives the
 * unfinished list the same way. Every test destroys the controllers it builds.
 */
package com.lorvidor.melonmedia.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorvidor.bean.VideoSegs;
import com.lorvidor.bean.VideoSegsJSON;
import com.lorvidor.melonmedia.AppTestBase;
import com.lorvidor.melonmedia.MainActivity;
import com.lorvidor.melonmedia.R;
import com.lorvidor.melonmedia.bean.MelonDownload;
import com.lorvidor.melonmedia.manager.MelonDownloadManager;
import com.lorvidor.melonmedia.util.MelonManager;
import com.quavinor.utils.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CacheActivityTest extends AppTestBase {

    /** An episode's ("dsj01/1") clarities as the app gets them from the replacement's getvideopath. */
    public static List<VideoSegs> videoSegs(String episode) throws Exception {
        // The parsed result comes back through a callback rather than a return value, so an
        // AtomicReference holds it and the test waits until it is non-null.
        final AtomicReference<VideoSegsJSON> parsed = new AtomicReference<>();
        MelonManager.parseVideoPath("http://www.mediasite.example/play/" + episode + ".html", parsed::set);
        waitFor(() -> parsed.get() != null);
        return parsed.get().datalist;
    }

    /** A download record saved as the app saves it; a finished one has a segment in its folder. */
    static MelonDownload save(String name, String episode, boolean finished) throws Exception {
        MelonDownload download = new MelonDownload();
        download.file_name = name;
        download.videoSegses = videoSegs(episode);
        if (finished) {
            // Equal file and loaded sizes mark the record complete. The 640 is what the finished
            // row later shows as "640B".
            download.fileSize = 640;
            download.loadedSize = 640;
            download.hasDownload = true;
            // The folder is named after file_name. An empty 1.mp4 is enough, because the play test
            // only checks that this path reaches the VideoView.
            File dir = new File(FileUtils.getCachePath(), name);
            dir.mkdirs();
            new FileOutputStream(new File(dir, "1.mp4")).close();
        }
        MelonDownloadManager.saveDownload(download);
        return download;
    }

    static View row(ListView list, int position) {
        // Idling the main looper first lets pending list updates and layout run. position indexes
        // the visible child views, not the adapter, so it only reaches rows on screen.
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position);
    }

    static CheckBox box(ListView list, int position) {
        return (CheckBox) row(list, position).findViewById(R.id.item_option_checkBox);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Taps the option text and lets its 300 ms slide finish. */
    static void toggleEditMode(View screen) {
        screen.findViewById(R.id.tv_screening).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Taps delete, then the confirmation's sure (0) or cancel (1) button. */
    static void deleteAndAnswer(View screen, int button) {
        // The answer buttons are taken by index inside tip_buttonLayout, which is what makes 0
        // mean sure and 1 mean cancel. Either answer must leave the dialog dismissed.
        screen.findViewById(R.id.option_delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((ViewGroup) dialog.findViewById(R.id.tip_buttonLayout)).getChildAt(button).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void moreTabCacheEntryListsFinishedDownloadsUnderTheCachingHeader() throws Exception {
        // Rows come out in reverse of save order: the third record saved is row 0 and the first is
        // row 1. The unfinished record is not a row.
        save("青石巷 第1集", "dsj01/1", true);
        MelonDownload caching = save("青石巷 第2集", "dsj01/2", false);
        save("雾港疑云", "dy02/1", true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.line_tab4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.get().findViewById(R.id.fl_cache).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CacheActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<CacheActivity> controller = Robolectric.buildActivity(CacheActivity.class, intent).setup();
        CacheActivity cache = controller.get();
        ListView list = (ListView) cache.findViewById(R.id.option_listView);
        View header = cache.findViewById(R.id.cache_frame);
        // Only the two finished records are rows. The unfinished one fills the header instead,
        // with its count in brackets and 0B/0B because save gave it no sizes.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("雾港疑云", text(row(list, 0), R.id.item_option_name));
        assertEquals("已下载完成640B", text(row(list, 0), R.id.item_option_des));
        assertEquals("青石巷 第1集", text(row(list, 1), R.id.item_option_name));
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals("(1)", text(cache, R.id.cache_num));
        assertEquals("青石巷 第2集", text(cache, R.id.cache_name));
        assertEquals("0B/0B", text(cache, R.id.cache_info));

        // none caching: no header; nothing finished: the empty view
        MelonDownloadManager.deleteDownload(caching);
        // Pausing and resuming makes the screen read the records again. With no unfinished record
        // left, the header is GONE.
        controller.pause().resume();
        assertEquals(View.GONE, header.getVisibility());
        for (MelonDownload download : MelonDownloadManager.getFinishedDownloads()) {
            MelonDownloadManager.deleteDownload(download);
        }
        controller.pause().resume();
        // Idling lets the adapter change reach the list before the count and the empty view are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, cache.findViewById(R.id.collection_empty).getVisibility());
        controller.pause().stop().destroy();
        main.pause().stop().destroy();
    }

    @Test
    public void tapOnFinishedDownloadPlaysItsFileListOrWarnsWhenTheFolderIsGone() throws Exception {
        MelonDownload download = save("星河追光", "dy01/1", true);
        // The first clarity's segments are written out as the record's file list, and storage
        // permission is granted, before the row is tapped.
        FileUtils.writeFileList(download.file_name, download.videoSegses.get(0).data);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<CacheActivity> controller = Robolectric.buildActivity(CacheActivity.class).setup();
        ListView list = (ListView) controller.get().findViewById(R.id.option_listView);

        // item_content is the tappable part of a row. The tap only records an intent, so the
        // player is built from it by hand and its video path and title are checked.
        row(list, 0).findViewById(R.id.item_content).performClick();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MelonPlayerActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MelonPlayerActivity> player = Robolectric.buildActivity(MelonPlayerActivity.class, intent).setup();
        File folder = new File(FileUtils.getCachePath(), "星河追光");
        assertEquals(new File(folder, "1.mp4").getPath(),
                shadowOf((VideoView) player.get().findViewById(R.id.player_video)).getVideoPath());
        assertEquals("星河追光", text(player.get(), R.id.player_title));
        player.pause().stop().destroy();

        // With the folder deleted, the same tap still opens the player. The player shows the
        // damaged-or-deleted toast, sets no video path and stays open.
        FileUtils.deleteRecursively(folder);
        row(list, 0).findViewById(R.id.item_content).performClick();
        player = Robolectric.buildActivity(MelonPlayerActivity.class,
                shadowOf(controller.get()).getNextStartedActivity()).setup();
        assertEquals("本地文件损坏或被人为删除，请重新下载", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf((VideoView) player.get().findViewById(R.id.player_video)).getVideoPath());
        assertFalse(player.get().isFinishing());
        player.pause().stop().destroy();
        controller.pause().stop().destroy();
    }

    @Test
    public void editModeSelectsAndDeletesFinishedDownloadsAfterAsking() throws Exception {
        MelonDownload caching = save("青石巷 第2集", "dsj01/2", false);
        MelonDownload first = save("青石巷 第1集", "dsj01/1", true);
        MelonDownload second = save("雾港疑云", "dy02/1", true);
        ActivityController<CacheActivity> controller = Robolectric.buildActivity(CacheActivity.class).setup();
        View screen = controller.get().getWindow().getDecorView();
        ListView list = (ListView) screen.findViewById(R.id.option_listView);
        TextView checkAll = (TextView) screen.findViewById(R.id.option_check_all);

        toggleEditMode(screen);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.option_frame).getVisibility());
        assertEquals(View.VISIBLE, box(list, 0).getVisibility());
        // Delete with nothing selected only shows a toast; no confirmation dialog is created.
        screen.findViewById(R.id.option_delete).performClick();
        assertEquals("您还没选中要删除的项!", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // select all toggles
        checkAll.performClick();
        assertTrue(box(list, 1).isChecked());
        assertEquals("取消全选", checkAll.getText().toString());
        checkAll.performClick();
        assertFalse(box(list, 1).isChecked());
        assertEquals("全选", checkAll.getText().toString());

        // the first row is selected; cancel keeps it, sure deletes it and its folder
        box(list, 0).performClick();
        deleteAndAnswer(screen, 1);
        assertEquals(3, MelonDownloadManager.loadDownloads().size());
        deleteAndAnswer(screen, 0);
        assertFalse(MelonDownloadManager.loadDownloads().contains(second));
        assertFalse(new File(FileUtils.getCachePath(), second.file_name).exists());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(first.file_name, text(row(list, 0), R.id.item_option_name));
        assertTrue(MelonDownloadManager.getUnfinishedDownloads().contains(caching));
        controller.pause().stop().destroy();
    }

    @Test
    public void editModeRowsOnlySelectAndKeepTheirChecksWhenScrolledAway() throws Exception {
        // Eight records give the list something to scroll by its own height. That takes the first
        // row out of view, and the check afterwards shows its selection is not lost with its row
        // view.
        for (int i = 1; i <= 8; i++) save("片花速递 第" + i + "期", "ygp04/1", true);
        ActivityController<CacheActivity> controller = Robolectric.buildActivity(CacheActivity.class).setup();
        View screen = controller.get().getWindow().getDecorView();
        ListView list = (ListView) screen.findViewById(R.id.option_listView);
        toggleEditMode(screen);
        // a tap on the row itself plays nothing in edit mode
        assertFalse(row(list, 0).findViewById(R.id.item_content).isClickable());
        box(list, 0).performClick();
        list.scrollListBy(list.getHeight());
        // row() idles the looper, so the scrolled layout is applied before the list scrolls back.
        row(list, 0);
        list.scrollListBy(-list.getHeight());
        assertTrue(box(list, 0).isChecked());
        controller.pause().stop().destroy();
    }
}
