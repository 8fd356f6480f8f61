/*
 * Tests the watch-history screen and the HistoryManager store behind it. It also hosts the static
 * helpers that the collection tests import. Entries are written straight into the store with save,
 * and the screen is opened with open. Interaction then goes through row, box and
 * swipeAndTapDelete, which all need the list's children laid out, so settle follows every step
 * that changes layout. answer completes a delete confirmation started by a swipe or by the
 * edit-mode delete, and goOffline removes the active network for the rest of the test.
 */
package com.lorvidor.melonmedia.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvidor.bean.History;
import com.lorvidor.melonmedia.AppTestBase;
import com.lorvidor.melonmedia.R;
import com.lorvidor.melonmedia.manager.HistoryManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HistoryActivityTest extends AppTestBase {

    /**
     * Created by open and torn down after each test; close skips it when open was never called.
     */
    private ActivityController<HistoryActivity> controller;
    private ListView list;

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
    }

    private HistoryActivity open() {
        controller = Robolectric.buildActivity(HistoryActivity.class).setup();
        settle();
        list = (ListView) controller.get().findViewById(R.id.option_listView);
        return controller.get();
    }

    private static void save(String id, String gif, long position, int set, boolean finish) {
        // The type is the id without its two digits ("dsj01" gives "dsj") and the name is "n" plus
        // the id. The date is the same for every entry, so the newest-first order the tests expect
        // cannot come from it.
        History h = new History(id, id.substring(0, id.length() - 2), "2016年05月20日 20时00分00秒", finish, position, "n" + id, "", set);
        h.gifUrl = gif;
        // Clarity 1 is the value the player intent is later expected to carry as "clarity".
        h.current_clarity = 1;
        HistoryManager.saveHistory(h);
    }

    /** Runs the main looper 400 ms on: layout passes, delayed runnables, animations. */
    static void settle() {
        // idleFor advances the paused main looper's clock and runs everything that falls due
        // within that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** The adapter's view of row i (the swipe list wraps it in a row holding it and its menu). */
    static View row(ListView list, int i) {
        return ((ViewGroup) list.getChildAt(i)).getChildAt(0);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static CheckBox box(ListView list, int i) {
        return (CheckBox) row(list, i).findViewById(R.id.item_option_checkBox);
    }

    private static void touch(View view, int action, float x, float y) {
        // Events go to the list, not to the row, so the list's own touch handling decides which
        // row the gesture hits.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** Drags row i 120 px to the left and lets go: its delete item shows; then taps it there. */
    static void swipeAndTapDelete(ListView list, int i) {
        // 20 px below the row's top keeps every event inside row i.
        float y = list.getChildAt(i).getTop() + 20;
        // x falls from 200 to 140 to 80, and the last point repeats on release, giving a 120 px
        // leftward drag.
        int[] xs = {200, 140, 80, 80};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int k = 0; k < 4; k++) touch(list, actions[k], xs[k], y);
        settle();
        // After the swipe, child 1 of the wrapper is the menu and its first child is the delete
        // item.
        ViewGroup swiped = (ViewGroup) list.getChildAt(i);
        TextView item = (TextView) ((ViewGroup) swiped.getChildAt(1)).getChildAt(0);
        // 删除 in white at the row's right end; most of the row stays in view.
        assertEquals("删除", item.getText().toString());
        assertEquals(Color.WHITE, item.getCurrentTextColor());
        assertTrue(item.getWidth() < swiped.getWidth() / 2);
        // The row is scrolled by exactly the item's width, so the menu is fully shown and no more.
        assertEquals(item.getWidth(), swiped.getScrollX());
        // 10 px in from the list's right edge lands on the revealed delete item.
        touch(list, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y);
        touch(list, MotionEvent.ACTION_UP, list.getWidth() - 10, y);
        settle();
    }

    /** Taps the TipDialog's button with this label, after checking what it asks. */
    static void answer(String label) {
        // This is the dialog opened by the delete tap, and its message must be the delete question
        // before any button is pressed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要删除吗？", text(dialog.getWindow().getDecorView(), R.id.tip_dialog_content));
        ViewGroup buttons = (ViewGroup) dialog.findViewById(R.id.tip_buttonLayout);
        // Clicks every button whose label matches. If none matches, the dialog stays up and the
        // isShowing check below fails.
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (((Button) buttons.getChildAt(i)).getText().toString().equals(label)) buttons.getChildAt(i).performClick();
        }
        assertFalse(dialog.isShowing());
        // Lets the list refresh after the answer, before callers inspect rows.
        settle();
    }

    static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // From here on in the test, getActiveNetworkInfo returns null.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void listsNewestFirstAndTapOpensThePlayerWhereItStopped() {
        // Saved as dy01, bx01, dsj01, so the list shows dsj01, bx01, dy01.
        save("dy01", "", 65000, 0, false);
        save("bx01", "http://media.example/gif/bx01.mp4", 0, 0, true);
        save("dsj01", "", 5000, 3, false);
        HistoryActivity activity = open();
        assertEquals("ndsj01", text(row(list, 0), R.id.item_option_name));
        // Episode 3 at 5000 ms shows as 00:05. The finished bx01 shows 已看完 instead of a time, and
        // 65000 ms for dy01 is 01:05.
        assertEquals("观看到第3集 00:05", text(row(list, 0), R.id.item_option_des));
        assertEquals("2016年05月20日 20时00分00秒", text(row(list, 0), R.id.item_option_size));
        assertEquals("已看完", text(row(list, 1), R.id.item_option_des));
        assertEquals("观看到01:05", text(row(list, 2), R.id.item_option_des));

        list.performItemClick(row(list, 2), 2, 2);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetailPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("dy", play.getStringExtra("videotype"));
        // The player gets the stored position and the clarity set in save.
        assertEquals(65000, play.getLongExtra("position", 0));
        assertEquals(1, play.getIntExtra("clarity", 0));
        // The default here is true, so this passes only if the intent explicitly sets full to
        // false.
        assertFalse(play.getBooleanExtra("full", true));
        list.performItemClick(row(list, 1), 1, 1);
        play = shadowOf(activity).getNextStartedActivity();
        // The finished bx01 opens with full set to true and with its gif url.
        assertTrue(play.getBooleanExtra("full", false));
        assertEquals("http://media.example/gif/bx01.mp4", play.getStringExtra("gifurl"));

        // Back from the player, which saved where it stopped: that entry now comes first.
        controller.pause().stop();
        // Resaving dy01 at 90000 ms moves it to the top, shown as 01:30, once restart and resume
        // reload the list.
        save("dy01", "", 90000, 0, false);
        controller.restart().resume();
        settle();
        assertEquals("观看到01:30", text(row(list, 0), R.id.item_option_des));

        goOffline();
        // Offline, a tap only toasts and starts nothing.
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals("当前无网络，请检查您的网络", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void swipedDeleteAsksThenRemovesTheRow() {
        save("dy01", "", 65000, 0, false);
        save("dsj01", "", 5000, 3, false);
        HistoryActivity activity = open();
        swipeAndTapDelete(list, 0);
        // Cancel leaves both entries. The confirmed delete then removes row 0, which is dsj01,
        // leaving dy01.
        answer("取消");
        assertEquals(2, HistoryManager.loadHistories().size());
        swipeAndTapDelete(list, 0);
        answer("确定");
        assertEquals("dy01", HistoryManager.loadHistories().get(0).id);
        assertEquals(1, list.getChildCount());
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals("dy01", shadowOf(activity).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void editModeSelectsAndDeletesTheCheckedRowsThenShowsTheEmptyView() {
        save("dy01", "", 65000, 0, false);
        save("dsj01", "", 5000, 3, false);
        save("zy01", "", 1000, 2, false);
        HistoryActivity activity = open();
        TextView option = (TextView) activity.findViewById(R.id.tv_screening);
        TextView checkAll = (TextView) activity.findViewById(R.id.option_check_all);
        View delete = activity.findViewById(R.id.option_delete);
        // Checkboxes stay hidden until edit mode, and the edit toggle's label turns to 完成.
        assertEquals(View.GONE, box(list, 0).getVisibility());
        option.performClick();
        settle();
        assertEquals("完成", option.getText().toString());
        assertEquals(View.VISIBLE, box(list, 0).getVisibility());
        // Delete with nothing checked shows a toast asking for a selection.
        delete.performClick();
        assertEquals("您还没选中要删除的项!", ShadowToast.getTextOfLatestToast());

        // Select all, then its label undoes it.
        checkAll.performClick();
        settle();
        assertEquals("取消全选", checkAll.getText().toString());
        assertTrue(box(list, 0).isChecked() && box(list, 2).isChecked());
        checkAll.performClick();
        settle();
        assertEquals("全选", checkAll.getText().toString());
        assertFalse(box(list, 0).isChecked() || box(list, 2).isChecked());
        // Checking every row by hand turns the label too, and its tap clears them.
        for (int i = 0; i < 3; i++) box(list, i).performClick();
        assertEquals("取消全选", checkAll.getText().toString());
        checkAll.performClick();
        settle();
        assertFalse(box(list, 0).isChecked() || box(list, 1).isChecked());

        // Select all but the first row: delete removes only the checked ones.
        checkAll.performClick();
        settle();
        // The order is zy01, dsj01, dy01; unchecking row 0 makes zy01 the only survivor of the
        // delete.
        box(list, 0).performClick();
        delete.performClick();
        answer("确定");
        assertEquals("zy01", HistoryManager.loadHistories().get(0).id);
        assertEquals(1, list.getChildCount());
        // The last row is checked and deleted, leaving the store empty and the empty view showing
        // the no-history text and image.
        box(list, 0).performClick();
        delete.performClick();
        answer("确定");
        assertTrue(HistoryManager.loadHistories().isEmpty());
        View empty = activity.findViewById(R.id.collection_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("暂无观看记录", text(empty, R.id.empty_text));
        assertEquals(R.drawable.ic_no_history,
                shadowOf(((ImageView) empty.findViewById(R.id.empty_image)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void historyKeepsNewestFirstOneEntryPerVideoAndAtMostThirty() {
        // Four saves, three of them for dy01, leave three entries. The latest dy01 at 40000 comes
        // first, dsj01 second, and the entry carrying the gif url last. The first save at 25000 is
        // no longer its own entry.
        save("dy01", "", 25000, 0, false);
        save("dy01", "http://media.example/gif/dy01.mp4", 0, 0, false);
        save("dsj01", "", 5000, 3, false);
        save("dy01", "", 40000, 0, false);
        List<History> saved = HistoryManager.loadHistories();
        assertEquals(3, saved.size());
        assertEquals(40000, saved.get(0).position);
        assertEquals("dsj01", saved.get(1).id);
        assertEquals("http://media.example/gif/dy01.mp4", saved.get(2).gifUrl);
        // Adds 31 more entries, v10 to v40, on top of the three. Only the newest 30 stay, so v40
        // leads, v11 is last, and v10 and the earlier three are dropped.
        for (int i = 10; i <= 40; i++) save("v" + i, "", i, 0, false);
        saved = HistoryManager.loadHistories();
        assertEquals(30, saved.size());
        assertEquals("v40", saved.get(0).id);
        assertEquals("v11", saved.get(29).id);
    }

    @Test
    public void aCheckedRowStaysCheckedWhenScrolledAwayAndBack() {
        // Eight rows, so a scroll by the list's height moves row 0 out of view.
        for (int i = 10; i <= 17; i++) save("dy" + i, "", 1000, 0, false);
        HistoryActivity activity = open();
        activity.findViewById(R.id.tv_screening).performClick();
        settle();
        box(list, 0).performClick();
        list.scrollListBy(list.getHeight());
        settle();
        list.scrollListBy(-list.getHeight());
        settle();
        // Row 0's checked state must survive its view being rebound.
        assertTrue(box(list, 0).isChecked());
    }
}
