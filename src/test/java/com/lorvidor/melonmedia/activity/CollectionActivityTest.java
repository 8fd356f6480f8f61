/*
 * Checks the collection screen against the collection manager. Entries are flagged by toggling,
 * the screen lists the flagged ones, and swipe or edit-mode deletion unflags them. Each test seeds
 * state through the detail screen's collect button or directly with toggle. It then opens the
 * screen with open, which settles the looper and keeps the list view for the row helpers imported
 * from HistoryActivityTest. The after-hook tears down only a controller that open created, so
 * tests that never open the screen skip it.
 */
package com.lorvidor.melonmedia.activity;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvidor.melonmedia.AppTestBase;
import com.lorvidor.melonmedia.R;
import com.lorvidor.melonmedia.database.CollectionManager;
import com.lorvidor.melonmedia.database.bean.Collection;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.lorvidor.melonmedia.activity.HistoryActivityTest.answer;
import static com.lorvidor.melonmedia.activity.HistoryActivityTest.box;
import static com.lorvidor.melonmedia.activity.HistoryActivityTest.goOffline;
import static com.lorvidor.melonmedia.activity.HistoryActivityTest.row;
import static com.lorvidor.melonmedia.activity.HistoryActivityTest.settle;
import static com.lorvidor.melonmedia.activity.HistoryActivityTest.swipeAndTapDelete;
import static com.lorvidor.melonmedia.activity.HistoryActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CollectionActivityTest extends AppTestBase {

    /**
     * Set by open and null in tests that never open the screen, which is why close checks it
     * before tearing down.
     */
    private ActivityController<CollectionActivity> controller;
    private ListView list;
    /**
     * The same manager the screen reads, so toggles made here are what open lists and what the
     * assertions query.
     */
    private final CollectionManager manager = CollectionManager.getInstance();

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
    }

    private CollectionActivity open() {
        // setup drives create, start and resume; settle then runs queued layout so list children
        // exist before row() is called.
        controller = Robolectric.buildActivity(CollectionActivity.class).setup();
        settle();
        list = (ListView) controller.get().findViewById(R.id.option_listView);
        return controller.get();
    }

    private void toggle(String... ids) {
        for (String id : ids) {
            Collection c = new Collection();
            c.id = id;
            c.title = id;
            // The type is the id without its two-digit suffix, e.g. "dsj01" gives "dsj"; an id
            // shorter than two characters would throw here.
            c.videoType = id.substring(0, id.length() - 2);
            // Toggling the same id again flips it back, which the flag test relies on.
            manager.toggleCollection(c);
        }
    }

    @Test
    public void videoCollectedInTheDetailScreenIsListedAndTapOpensIt() throws Exception {
        // Write storage permission is granted before the detail screen starts, so that screen runs
        // with it held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailPlayActivity.class);
        intent.putExtra("id", "dy01").putExtra("videotype", "dy");
        ActivityController<VideoDetailPlayActivity> detail = Robolectric.buildActivity(VideoDetailPlayActivity.class, intent).setup();
        final TextView title = (TextView) detail.get().findViewById(R.id.video_detail_title);
        // The title appears only once the detail data has loaded, so the collect click waits for
        // it.
        waitFor(() -> "星河追光".equals(title.getText().toString()));
        detail.get().findViewById(R.id.ib_collect).performClick();
        assertEquals("收藏成功!", ShadowToast.getTextOfLatestToast());
        // The detail screen is torn down before the list opens, so the list reads the collection
        // on a fresh create.
        detail.pause().stop().destroy();

        CollectionActivity activity = open();
        assertEquals(1, list.getChildCount());
        assertEquals("星河追光", text(row(list, 0), R.id.item_option_name));
        assertEquals("一名宇航员在星河深处追寻失联的父亲。", text(row(list, 0), R.id.item_option_des));
        // A tap starts the detail screen with the stored id and type as its "id" and "videotype"
        // extras.
        list.performItemClick(row(list, 0), 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetailPlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("dy01", next.getStringExtra("id"));
        assertEquals("dy", next.getStringExtra("videotype"));

        // With no active network the same tap only toasts, and getNextStartedActivity stays null.
        goOffline();
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals("当前无网络，请检查您的网络", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void swipeAndEditModeUncollectTheRowsThenShowTheEmptyView() {
        // The list is newest first, so row 0 is zy01 and the swipe removes it, leaving dsj01 at
        // the top.
        toggle("dy01", "dsj01", "zy01");
        CollectionActivity activity = open();
        swipeAndTapDelete(list, 0);
        answer("确定");
        assertFalse(manager.isCollected("zy01"));
        assertEquals(2, list.getChildCount());
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals("dsj01", shadowOf(activity).getNextStartedActivity().getStringExtra("id"));

        // Edit mode shows the checkboxes; check all and then a confirmed delete unflag both
        // remaining rows.
        activity.findViewById(R.id.tv_screening).performClick();
        settle();
        TextView checkAll = (TextView) activity.findViewById(R.id.option_check_all);
        checkAll.performClick();
        settle();
        assertEquals("取消全选", checkAll.getText().toString());
        assertTrue(box(list, 0).isChecked() && box(list, 1).isChecked());
        activity.findViewById(R.id.option_delete).performClick();
        answer("确定");
        assertTrue(manager.getFlaggedCollections().isEmpty());
        View empty = activity.findViewById(R.id.collection_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("暂无收藏", text(empty, R.id.empty_text));
    }

    @Test
    public void toggleFlipsTheFlagAndTheFlaggedListHoldsOnlyCollectedNewestFirst() {
        // dsj01 is toggled twice and ends uncollected, leaving two flagged entries (zy01 newest,
        // then dy01) but three records in all, since the unflagged record stays.
        toggle("dy01", "dsj01", "zy01", "dsj01");
        assertTrue(manager.isCollected("dy01"));
        assertFalse(manager.isCollected("dsj01"));
        List<Collection> flagged = manager.getFlaggedCollections();
        assertEquals(2, flagged.size());
        assertEquals("zy01", flagged.get(0).id);
        assertEquals(3, manager.getAllCollections().size());
        // A third toggle flags dsj01 again, bringing the flagged count to three.
        toggle("dsj01");
        assertTrue(manager.isCollected("dsj01"));
        assertEquals(3, manager.getFlaggedCollections().size());
    }

    @Test
    public void aCheckedRowStaysCheckedWhenScrolledAwayAndBack() {
        // Eight entries, dy10 to dy17, so a scroll by one list height moves row 0 off screen and
        // its view can be reused.
        for (int i = 10; i <= 17; i++) toggle("dy" + i);
        CollectionActivity activity = open();
        activity.findViewById(R.id.tv_screening).performClick();
        settle();
        box(list, 0).performClick();
        list.scrollListBy(list.getHeight());
        settle();
        list.scrollListBy(-list.getHeight());
        settle();
        // The check has to survive the row view at position 0 being rebound while it was out of
        // view.
        assertTrue(box(list, 0).isChecked());
    }
}
