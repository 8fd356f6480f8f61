/*
 * Drives the ranking tab, MainActivity's third page, whose inner ViewPager holds five category
 * pages, each a RecyclerView inside a swipe-to-load layout. Tests read titles, badges and ratings
 * from the rows, seed the per-category rank cache with a chosen age to pick cache or server, and
 * pull pages down with synthetic touches. Some point the HTTP proxy at a socket that never
 * answers, to hold loads open or make them fail. Every test must call openRankTab first, because
 * page, list, row and spinner all go through rankPager and main. closeMain destroys the controller
 * only when a test started one.
 */
package com.lorvidor.melonmedia.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorvidor.melonmedia.AppTestBase;
import com.lorvidor.melonmedia.MainActivity;
import com.lorvidor.melonmedia.R;
import com.lorvidor.melonmedia.activity.VideoDetailActivity;
import com.lorvidor.melonmedia.activity.VideoDetailPlayActivity;
import com.lorvidor.melonmedia.bean.RankingDetail;
import com.lorvidor.melonmedia.bean.RankingJSON;
import com.lorvidor.melonmedia.config.MelonSettings;
import com.lorvidor.melonmedia.util.MelonUtil;
import com.quavinor.widgets.ShawnRatingBar;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "w360dp-h1200dp")
public class RankFragmentTest extends AppTestBase {

    /**
     * The toast that a failed ranking request shows; the pull test looks for it with showedToast.
     */
    private static final String FAILED = "网络请求失败，请稍后重试";
    /**
     * Cache keys by page position: index i is the category of tab i.
     */
    private static final String[] CODES = {"dy", "dsj", "dm", "zy", "jlp"};
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private ViewPager rankPager;

    @After
    public void closeMain() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /** Starts MainActivity and taps its third tab, the ranking. */
    private void openRankTab() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.line_tab3).performClick();
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        rankPager = (ViewPager) main.findViewById(R.id.rank_viewPager);
    }

    private View page(int position) {
        // instantiateItem returns the fragment the adapter holds for that position, creating one
        // if none is held. This lets page reach categories that are not on screen.
        Fragment f = (Fragment) ((FragmentStatePagerAdapter) rankPager.getAdapter()).instantiateItem(rankPager, position);
        return f.getView();
    }

    private RecyclerView list(int position) {
        // Each page's list has the id swipe_target inside the swipe layout.
        return (RecyclerView) page(position).findViewById(R.id.swipe_target);
    }

    private void waitForRows(final int position) throws Exception {
        // Waits only until an adapter is set, not for a row count. A page with an empty list
        // passes too, as the zy check relies on.
        waitFor(() -> list(position).getAdapter() != null);
    }

    private View row(int position, int row) {
        // findViewByPosition gives only laid-out rows, so the tall screen qualifier keeps every
        // row of a page reachable.
        return list(position).getLayoutManager().findViewByPosition(row);
    }

    private String text(int position, int row, int id) {
        return ((TextView) row(position, row).findViewById(id)).getText().toString();
    }

    /** A finger pulling the page's list down and letting go. */
    private void pull(int position) {
        View swipe = page(position).findViewById(R.id.swipeToLoadLayout);
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 10, moves to 200 and then 500, and lifts at 500, with events
        // 10 ms apart: a 490-pixel pull.
        float[] ys = {10, 200, 500, 500};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, actions[i], 100, ys[i], 0);
            swipe.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    private View spinner(int position) {
        // Child 1 of the swipe layout is taken as the refresh header. Its visibility is VISIBLE
        // while refreshing and GONE afterwards.
        return ((ViewGroup) page(position).findViewById(R.id.swipeToLoadLayout)).getChildAt(1);
    }

    /**
     * Builds a ranking from alternating title and remark strings, all with one logo, and stores it
     * dated age milliseconds back. For example, seed("zy", 0) stores an empty list dated now. An
     * odd number of strings would index past the end of the array.
     */
    private static void seed(String code, long age, String... titleRemark) {
        RankingJSON json = new RankingJSON();
        for (int i = 0; i < titleRemark.length; i += 2) {
            RankingDetail d = new RankingDetail();
            d.title = titleRemark[i];
            d.remark = titleRemark[i + 1];
            d.logo = "http://img.media.example/img/dy.png";
            json.datalist.add(d);
        }
        MelonSettings.getInstance().setRankCache(code, new Gson().toJson(json));
        MelonSettings.getInstance().setRankCacheDate(code, System.currentTimeMillis() - age);
    }

    @Test
    public void tabStripShowsTheFiveCategoriesAndFollowsTapsAndSwipes() {
        openRankTab();
        // The tab strip's first child holds one TextView per category, in page order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.rank_tabPager)).getChildAt(0);
        String[] titles = {"电影", "电视剧", "动漫", "综艺", "纪录片"};
        assertEquals(titles.length, tabs.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) tabs.getChildAt(i)).getText().toString());
        }
        assertSelectedTab(tabs, 0);
        // A swipe to the left moves on to the next page.
        rankPager.beginFakeDrag();
        // A fake drag left by 70% of the pager's width must land on the next page, and the strip
        // must follow.
        rankPager.fakeDragBy(-rankPager.getWidth() * 0.7f);
        rankPager.endFakeDrag();
        assertEquals(1, rankPager.getCurrentItem());
        assertSelectedTab(tabs, 1);
        tabs.getChildAt(4).performClick();
        assertEquals(4, rankPager.getCurrentItem());
        assertSelectedTab(tabs, 4);
    }

    private void assertSelectedTab(ViewGroup tabs, int selected) {
        // Exactly one tab may be selected and red; every other tab must be unselected and black.
        int red = main.getResources().getColor(R.color.main_red);
        int black = main.getResources().getColor(R.color.melon_text_black);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            assertEquals(i == selected, tab.isSelected());
            assertEquals(i == selected ? red : black, tab.getCurrentTextColor());
        }
    }

    @Test
    public void pageShowsTheServerRankingWithRemarkStarsAndTopThreeBadges() throws Exception {
        openRankTab();
        waitForRows(0);
        // With no cache, page 0 shows the server's four rows.
        assertEquals(4, list(0).getAdapter().getItemCount());
        String[] titles = {"沙海行者", "星河追光", "雾港疑云", "最后一班车"};
        int[] badges = {R.drawable.ic_no1, R.drawable.ic_no2, R.drawable.ic_no3};
        for (int row = 0; row < titles.length; row++) {
            assertEquals(titles[row], text(0, row, R.id.item_rankItem_tv_movie_name));
            ImageView badge = (ImageView) row(0, row).findViewById(R.id.rankNum_imageView);
            // Rows 0 to 2 carry the ic_no1 to ic_no3 badges. Row 3's badge is INVISIBLE rather
            // than GONE, so it still takes its space.
            if (row < 3) {
                assertEquals(View.VISIBLE, badge.getVisibility());
                assertEquals(badges[row], shadowOf(badge.getDrawable()).getCreatedFromResId());
            } else {
                assertEquals(View.INVISIBLE, badge.getVisibility());
            }
        }
        // The star rating 4.2 is half the 8.4 shown in the remark.
        assertEquals("简介：8.4分", text(0, 0, R.id.item_rankItem_tv_movie_des));
        assertEquals(4.2f, ((ShawnRatingBar) row(0, 0).findViewById(R.id.item_rankItem_rb_star)).getStarRating(), 0.001f);
        assertEquals(View.GONE, page(0).findViewById(R.id.load_empty).getVisibility());
    }

    @Test
    public void eachTitleLoadsAndCachesItsOwnCategory() throws Exception {
        // start is taken before the tab opens, so every cache date written by a fetch must be no
        // earlier.
        long start = System.currentTimeMillis();
        openRankTab();
        String[] top = {"沙海行者", "青石巷", "星之少年", "周末厨房", "故宫匠人"};
        // Each page loads its own category: the page index, top and CODES all line up at i.
        for (int i = 0; i < CODES.length; i++) {
            waitForRows(i);
            assertEquals(top[i], text(i, 0, R.id.item_rankItem_tv_movie_name));
            assertTrue(MelonSettings.getInstance().getRankCache(CODES[i]).contains(top[i]));
            assertTrue(MelonSettings.getInstance().getRankCacheDate(CODES[i]) >= start);
        }
    }

    @Test
    public void youngCacheIsShownAndOldCacheIsFetchedAgainPerCategory() throws Exception {
        long hour = 3600 * 1000L, minute = 60 * 1000L;
        // dsj is one minute younger than two hours (7,140,000 ms), and dm one minute older. The
        // test expects the first shown and the second fetched, so the cutoff lies between them.
        seed("dsj", 2 * hour - minute, "缓存剧", "简介:已有", "缓存二", "");
        // The seeded date is read back so the check below can show the young cache was not
        // rewritten.
        long dsjDate = MelonSettings.getInstance().getRankCacheDate("dsj");
        seed("dm", 2 * hour + minute, "过期动漫", "旧");
        seed("zy", 0);
        openRankTab();
        waitForRows(1);
        assertEquals("缓存剧", text(1, 0, R.id.item_rankItem_tv_movie_name));
        assertEquals("简介:已有", text(1, 0, R.id.item_rankItem_tv_movie_des));
        // An empty remark shows the placeholder text instead.
        assertEquals("暂无相关简介，敬请期待", text(1, 1, R.id.item_rankItem_tv_movie_des));
        assertEquals(dsjDate, MelonSettings.getInstance().getRankCacheDate("dsj"));
        waitForRows(2);
        assertEquals("星之少年", text(2, 0, R.id.item_rankItem_tv_movie_name));
        assertTrue(MelonSettings.getInstance().getRankCache("dm").contains("星之少年"));
        waitForRows(3);
        // zy's young but empty cache is shown as it is, with no rows and the empty view visible,
        // instead of being fetched again.
        assertEquals(0, list(3).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, page(3).findViewById(R.id.load_empty).getVisibility());
        waitForRows(0);
        // dy has no cache, so page 0 shows the server's list.
        assertEquals("沙海行者", text(0, 0, R.id.item_rankItem_tv_movie_name));
    }

    @Test
    public void pullReloadsButNotDuringTheFirstLoadAndAFailureKeepsTheRows() throws Exception {
        // The current port is saved and restored both between steps and in finally.
        String port = System.getProperty("http.proxyPort");
        // A proxy that takes the connections and never answers holds the first loads open.
        ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
        try {
            openRankTab();
            pull(0);
            // The pull shows the refresh header, yet while the first load is held, one second of
            // main-looper time hides it again.
            assertEquals(View.VISIBLE, spinner(0).getVisibility());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(View.GONE, spinner(0).getVisibility());
            // Restoring the port and closing the silent socket makes the held load fail: the empty
            // view and the failure toast appear.
            System.setProperty("http.proxyPort", port);
            silent.close();
            waitFor(() -> page(0).findViewById(R.id.load_empty).getVisibility() == View.VISIBLE);
            assertTrue(ShadowToast.showedToast(FAILED));

            // Once the first load has failed, a pull shows the header and reloads the four rows,
            // which are cached again.
            pull(0);
            assertEquals(View.VISIBLE, spinner(0).getVisibility());
            waitFor(() -> list(0).getAdapter() != null && list(0).getAdapter().getItemCount() == 4);
            assertEquals(View.GONE, page(0).findViewById(R.id.load_empty).getVisibility());
            assertTrue(MelonSettings.getInstance().getRankCache("dy").contains("沙海行者"));

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            // Toasts are cleared so that the wait below sees only this pull's failure.
            ShadowToast.reset();
            pull(0);
            waitFor(() -> ShadowToast.showedToast(FAILED));
            // A failed reload keeps the rows already shown and leaves the empty view hidden.
            assertEquals(4, list(0).getAdapter().getItemCount());
            assertEquals("沙海行者", text(0, 0, R.id.item_rankItem_tv_movie_name));
            assertEquals(View.GONE, page(0).findViewById(R.id.load_empty).getVisibility());
        } finally {
            System.setProperty("http.proxyPort", port);
            silent.close();
        }
    }

    @Test
    public void rowTapOpensTheDetailScreenAndOfflineOnlyToasts() throws Exception {
        openRankTab();
        waitForRows(0);
        // By default a row opens VideoDetailPlayActivity with the row's id and its category code.
        row(0, 1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoDetailPlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("dy01", intent.getStringExtra("id"));
        assertEquals("dy", intent.getStringExtra("videotype"));

        // The switch entry is written under the app's own channel name. The next tap opens
        // VideoDetailActivity, so the switch is read at tap time.
        MelonSettings.getInstance().setChannelVersionCache("{\"datalist\":[{\"channel_name\":\""
                + MelonUtil.getChannelName(main) + "\",\"data\":[{\"version\":\"1.0.2\",\"version_switch\":true}]}]}");
        row(0, 0).performClick();
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("dy04", intent.getStringExtra("id"));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a tap starts nothing and only shows a toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        row(0, 2).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("当前无网络，请检查您的网络", ShadowToast.getTextOfLatestToast());
    }
}
