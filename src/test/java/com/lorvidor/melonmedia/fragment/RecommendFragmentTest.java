/*
 * Tests the home page. It is a RecyclerView whose position 0 holds a banner pager and whose later
 * positions hold one section card each, every card with its own grid. Tests wait until the section
 * and banner titles appear, then tap cards, the more link, banners and the top bar and check the
 * started intent. Others seed the recommend and banner caches, turn on restricted mode through the
 * channel version cache, or point the proxy at a closed or silent socket. startMain sets main and
 * list, so it must run before any helper, and every controller in started is destroyed after the
 * test unless the test removed it.
 */
package com.lorvidor.melonmedia.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidor.melonmedia.AppTestBase;
import com.lorvidor.melonmedia.MainActivity;
import com.lorvidor.melonmedia.R;
import com.lorvidor.melonmedia.activity.*;
import com.lorvidor.melonmedia.bean.Recommend;
import com.lorvidor.melonmedia.config.MelonSettings;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The home tab, MainActivity's first page. The tall screen lays every section out. */
@Config(qualifiers = "w360dp-h4000dp")
public class RecommendFragmentTest extends AppTestBase {

    /**
     * Section titles in list order; restricted mode shows the first six.
     */
    static final List<String> SECTIONS = Arrays.asList("今日热门", "热门电影", "同步剧集", "综艺大烩", "人气动漫", "纪录精选", "爆笑精选");
    /**
     * Banner titles in the order the pager turns from its current item.
     */
    static final List<String> BANNERS = Arrays.asList("青石巷 全集上线", "星河追光 独家首映", "暑期活动", "猫咪抢镜大赏");
    /**
     * A one-section answer whose only video has no gif url; setCaches stores it.
     */
    static final String CACHED = "{\"status\":1,\"datalist\":[{\"type\":1,\"typetitle\":\"缓存栏目\",\"typename\":\"bxjx\","
            + "\"data\":[{\"id\":\"bx09\",\"title\":\"缓存视频\",\"logo\":\"http://img.media.example/img/bxjx.png\",\"doc_lable\":\"bxjx\"}]}]}";
    /**
     * A restricted-mode switch entry for the channel "melon"; ChannelFragmentTest uses it too.
     */
    public static final String SWITCH_ON = "{\"datalist\":[{\"channel_name\":\"melon\",\"data\":[{\"version\":\"1.0.2\",\"version_switch\":true}]}]}";
    /**
     * 2 × 60 × 60 × 1000 = 7,200,000 ms.
     */
    static final long HOURS_2 = 2 * 60 * 60 * 1000;

    private final List<ActivityController<MainActivity>> started = new ArrayList<>();
    private MainActivity main;
    private RecyclerView list;

    @After
    public void destroy() {
        for (ActivityController<MainActivity> controller : started) controller.pause().stop().destroy();
    }

    @Test
    public void sectionsAndBannersLoadFromTheServerAndTapsOpenTheirScreens() throws Exception {
        startHome(SECTIONS);
        assertEquals(BANNERS, bannerTitles());
        // Each section's grid has 2 or 3 columns. Counts are the cards laid out, for example four
        // in the first section.
        int[] spans = {2, 3, 2, 2, 3, 2, 2};
        int[] counts = {4, 4, 3, 3, 3, 3, 3};
        for (int i = 0; i < spans.length; i++) {
            assertEquals(spans[i], ((StaggeredGridLayoutManager) grid(i).getLayoutManager()).getSpanCount());
            assertEquals(counts[i], grid(i).getChildCount());
        }
        assertEquals("星河追光", ((TextView) grid(1).getChildAt(0).findViewById(R.id.item_melon_card_title)).getText().toString());

        grid(1).getChildAt(0).performClick();
        // next checks the class of the intent and consumes it, so each tap is checked on its own.
        Intent video = next(VideoDetailPlayActivity.class);
        assertEquals("热门电影", video.getStringExtra("video_type_cn"));
        assertEquals("dy01", ((Recommend) video.getSerializableExtra("recommend")).id);
        grid(6).getChildAt(0).performClick();
        Intent gif = next(VideoDetailPlayActivity.class);
        // A card in the last section starts playback in full mode with its gif url, id and
        // category.
        assertTrue(gif.getBooleanExtra("full", false));
        assertEquals("http://media.example/gif/bx01.mp4", gif.getStringExtra("gifurl"));
        assertEquals("bx01", gif.getStringExtra("id"));
        assertEquals("bxjx", gif.getStringExtra("videotype"));

        // The first section's more link is hidden, while the second's opens its channel.
        assertEquals(View.INVISIBLE, section(0).findViewById(R.id.melon_list_card_formore).getVisibility());
        section(1).findViewById(R.id.melon_list_card_formore).performClick();
        Intent more = next(ChannelDetailActivity.class);
        assertEquals("dy", more.getStringExtra("type"));
        assertEquals("热门电影", more.getStringExtra("name"));
        bannerPage("暑期活动").performClick();
        Intent web = next(MelonWebActivity.class);
        assertEquals("暑期活动", web.getStringExtra("title"));
        assertEquals("http://www.mediasite.example/event/summer.html", web.getStringExtra("url"));

        main.findViewById(R.id.recommend_search).performClick();
        next(SearchActivity.class);
        main.findViewById(R.id.recommend_history).performClick();
        next(HistoryActivity.class);
        main.findViewById(R.id.recommend_cache).performClick();
        assertEquals("该功能正在研发中，敬请期待", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCacheIsShownUntilTwoHoursOldAndPullingDownReloadsBoth() throws Exception {
        // The recommend cache is one minute younger than two hours and the banner cache is dated
        // now, so both are shown from cache.
        setCaches(System.currentTimeMillis() - HOURS_2 + 60000);
        startHome(Arrays.asList("缓存栏目"));
        assertEquals(Arrays.asList("缓存横幅"), bannerTitles());
        // a bxjx video without a gif url only shows its toast
        grid(0).getChildAt(0).performClick();
        assertEquals("链接失效，换个视频看看吧...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // A pull from y 100 to 600 reloads both the sections and the banners from the server.
        drag(main.findViewById(R.id.swipeToLoadLayout), 100, 600);
        waitFor(() -> sectionTitles().equals(SECTIONS) && bannerTitles().equals(BANNERS));

        // A recommend cache one minute past two hours is ignored, and the server's sections appear
        // even though the banner cache is young.
        setCaches(System.currentTimeMillis() - HOURS_2 - 60000);
        startHome(SECTIONS);
    }

    @Test
    public void restrictedModeDropsTheBxjxSectionAndOpensTheDetailScreen() throws Exception {
        MelonSettings.getInstance().setChannelVersionCache(SWITCH_ON);
        // Restricted mode drops the last section, hides the history button and sends card taps to
        // VideoDetailActivity.
        startHome(SECTIONS.subList(0, 6));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.recommend_history).getVisibility());
        grid(1).getChildAt(0).performClick();
        next(VideoDetailActivity.class);
        // the whole answer is cached; read back, it is filtered again
        startHome(SECTIONS.subList(0, 6));
    }

    @Test
    public void withTheServerUnreachableAndNoCacheTheToastAndTipShow() throws Exception {
        // Binding and then closing a socket yields a port where nothing listens, so requests
        // through it fail.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        try {
            startMain();
            final View tip = main.findViewById(R.id.recommend_tip);
            waitFor(() -> tip.getVisibility() == View.VISIBLE);
            assertTrue(ShadowToast.showedToast("主页数据加载失败,请检查您的网络"));
        } finally {
            server.useAsProxy();
        }
    }

    @Test
    public void failuresThatArriveAfterTheHomeScreenClosedAreDropped() throws Exception {
        // A proxy that takes the connections and never answers holds the first loads open.
        ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
        try {
            startMain();
            List<Fragment> tabs = main.getSupportFragmentManager().getFragments();
            // Both handlers are kept before the activity is destroyed: the home fragment's field
            // directly, and the first rank page's private field by reflection.
            Handler home = ((RecommendFragment) tabs.get(0)).handler;
            Handler rank = ReflectionHelpers.getField(tabs.get(2).getChildFragmentManager().getFragments().get(0), "handler");
            // Removing the controller keeps the @After method from destroying it a second time.
            started.remove(0).pause().stop().destroy();
            // Closing the silent socket lets the held loads fail after the screen is gone.
            silent.close();
            long end = System.currentTimeMillis() + 30000;
            while (!(home.hasMessages(4) && rank.hasMessages(2)) && System.currentTimeMillis() < end) Thread.sleep(20);
            assertTrue(home.hasMessages(4) && rank.hasMessages(2));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, ShadowToast.shownToastCount());
        } finally {
            server.useAsProxy();
            silent.close();
        }
    }

    private void setCaches(long recommendDate) {
        MelonSettings.getInstance().setRecommendCache(CACHED);
        // The recommend date is the test's choice; the banner cache is always dated now, so it
        // stays young.
        MelonSettings.getInstance().setRecommendCacheDate(recommendDate);
        MelonSettings.getInstance().setBannerCache("{\"status\":1,\"datalist\":[{\"doc_lable\":\"dy\",\"videoid\":\"dy01\",\"title\":\"缓存横幅\","
                + "\"img\":\"http://img.media.example/img/banner1.png\",\"banner_type\":\"1\",\"url\":\"\"}]}");
        MelonSettings.getInstance().setBannerCacheDate(System.currentTimeMillis());
    }

    private void startMain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(controller);
        main = controller.get();
        list = (RecyclerView) main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.swipe_target);
    }

    private void startHome(final List<String> sections) throws Exception {
        startMain();
        waitFor(() -> sectionTitles().equals(sections) && !bannerTitles().isEmpty());
    }

    private Intent next(Class<?> activity) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private View section(int index) {
        // Adapter position 0 is the banner header, so section i sits at position i + 1.
        return list.findViewHolderForAdapterPosition(index + 1).itemView;
    }

    private RecyclerView grid(int index) {
        return (RecyclerView) section(index).findViewById(R.id.melon_list_card_recycleView);
    }

    private List<String> sectionTitles() {
        return texts(list, 1, R.id.melon_list_card_title);
    }

    /** The texts of the laid out items of a list, from an adapter position on. */
    public static List<String> texts(RecyclerView list, int from, int textId) {
        List<String> texts = new ArrayList<>();
        // A null adapter ends the loop at once. Positions with no laid-out holder are skipped, so
        // only visible rows count.
        for (int i = from; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null) texts.add(((TextView) holder.itemView.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private ViewPager pager() {
        RecyclerView.ViewHolder header = list.getAdapter() == null ? null : list.findViewHolderForAdapterPosition(0);
        // Child 0 of the banner view is taken as its ViewPager; null means the list is not ready
        // yet.
        return header == null ? null : (ViewPager) ((ViewGroup) header.itemView.findViewById(R.id.infinite_anim_circle)).getChildAt(0);
    }

    /** The banner pages in the order the pager turns them. */
    private List<String> bannerTitles() {
        List<String> titles = new ArrayList<>();
        ViewPager pager = pager();
        if (pager == null || pager.getAdapter() == null) return titles;
        // Walks forward from the current item and stops at the first repeated title, which relies
        // on the pager repeating its pages. With four banners, items c to c+3 give four titles and
        // c+4 repeats the first.
        for (int i = pager.getCurrentItem(); ; i++) {
            String title = page(pager, i).getContentDescription().toString();
            if (titles.contains(title)) return titles;
            titles.add(title);
        }
    }

    private View bannerPage(String title) {
        for (int i = pager().getCurrentItem(); ; i++) {
            // Each call to page turns the pager, so the search moves forward one item at a time
            // until the description matches.
            if (title.contentEquals(page(pager(), i).getContentDescription())) return page(pager(), i);
        }
    }

    /** Turns the pager to the item and gives the page shown. */
    private static View page(ViewPager pager, int item) {
        // The pager turns without animation and the looper idles so layout completes. The shown
        // page is then the child whose left edge equals the pager's scroll position.
        pager.setCurrentItem(item, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; ; i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
    }

    /** A finger dragging over a layout from fromY to toY: down pulls to refresh, up to load more. */
    public static void drag(View layout, int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        // The first move covers a tenth of the way: dragging from 100 to 600 moves to 150, then to
        // 600.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) / 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, toY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, toY, 0));
    }
}
