/*
 * Tests ChannelDetailActivity as the channel list opens it, with "type" and "name" extras. It
 * covers the grid of a channel's videos, which screen a tap opens, screening choices that reload
 * page one, paging by pull, the channel picker and the adapter's insert notifications. start
 * builds the activity and waits for the expected titles. choose, option and child find a screening
 * option by its shown text and tap it. spinnersGone advances the clock for the pull indicators.
 * The controller kept in a field is torn down after every test by destroy.
 */
package com.lorvidor.melonmedia.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvidor.melonmedia.AppTestBase;
import com.lorvidor.melonmedia.R;
import com.lorvidor.melonmedia.adapter.ChannedlDetailAdapter;
import com.lorvidor.melonmedia.bean.MovieDetail;
import com.lorvidor.melonmedia.config.MelonSettings;
import com.lorvidor.melonmedia.fragment.RecommendFragmentTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Opened as the channel list opens it. The wide screen lays out every option. */
@Config(qualifiers = "w1000dp-h3000dp")
public class ChannelDetailActivityTest extends AppTestBase {

    static final String NO_VIDEOS = "没有该类型的视频,臣妾已尽力...";
    static final List<String> ZY = Arrays.asList("周末厨房", "笑谈天下", "一起去旅行");

    private ActivityController<ChannelDetailActivity> controller;
    private ChannelDetailActivity activity;
    private RecyclerView grid;

    @After
    public void destroy() {
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void theChannelsFirstPageShowsAndAVideoTapOpensThePlayScreen() throws Exception {
        start("zy", "综艺", ZY);
        assertEquals("综艺", title());
        GridLayoutManager layout = (GridLayoutManager) grid.getLayoutManager();
        // Three columns, and position 0 spans all three, as the header row does.
        assertEquals(3, layout.getSpanCount());
        assertEquals(3, layout.getSpanSizeLookup().getSpanSize(0));

        // Position 0 is the header, so position 2 is the second video, zy02. A zy video opens
        // VideoDetailPlayActivity with full false.
        Intent intent = tap(2, VideoDetailPlayActivity.class);
        assertEquals("zy02", intent.getStringExtra("id"));
        assertEquals("zy", intent.getStringExtra("videotype"));
        assertFalse(intent.getBooleanExtra("full", true));
    }

    @Test
    public void bxjxOpensFullScreenWithItsGifAndRestrictedModeHidesItsName() throws Exception {
        // With the channel version cache set to SWITCH_ON, the title shows a fixed text instead of
        // the channel name.
        MelonSettings.getInstance().setChannelVersionCache(RecommendFragmentTest.SWITCH_ON);
        start("bxjx", "爆笑精选", Arrays.asList("猫咪抢镜大赏", "滑板翻车合集", "办公室午睡"));
        assertEquals("未知", title());
        Intent intent = tap(1, VideoDetailActivity.class);
        assertTrue(intent.getBooleanExtra("full", false));
        assertEquals("http://media.example/gif/bx01.mp4", intent.getStringExtra("gifurl"));
        assertEquals("bx01", intent.getStringExtra("id"));
    }

    @Test
    public void eachScreeningChoiceReloadsPageOneWithAllChoicesSent() throws Exception {
        start("zy", "综艺", ZY);
        // Choices add up: type leaves three videos, action type then leaves two and region one.
        // Each result depends on the earlier choices still being sent, so the call order matters.
        choose(R.id.screen_type, "最热", "周末厨房", "一起去旅行", "笑谈天下");
        choose(R.id.screen_action_type, "生活", "周末厨房", "一起去旅行");
        choose(R.id.screen_region, "日韩", "一起去旅行");

        // A 2015 time on top of the other choices matches nothing: the no-videos toast shows and
        // the grid is empty.
        option(R.id.sv_view, R.id.screen_time, "2015").performClick();
        waitFor(() -> ShadowToast.showedToast(NO_VIDEOS));
        assertEquals(Arrays.asList(), titles());
    }

    @Test
    public void loadingMoreAppendsTheNextPageAndRefreshingShowsPageOneAgain() throws Exception {
        List<String> all = new ArrayList<>(Arrays.asList("星河追光 终极预告", "雾港疑云 先导预告", "沙海行者 重映预告"));
        // Thirteen titles: three trailers, then the magazine issues counting down from 10 to 1.
        // The first 12 are page one and the last one arrives with page two.
        for (int n = 10; n >= 1; n--) all.add("片花速递 第" + n + "期");
        start("ygp", "预告片", all.subList(0, 12));
        View swipe = activity.findViewById(R.id.swipeToLoadLayout);
        // A drag from 600 to 100 pulls up to load the next page; the later drag from 100 to 600
        // pulls down to refresh.
        RecommendFragmentTest.drag(swipe, 600, 100);
        waitFor(() -> titles().equals(all));
        waitFor(this::spinnersGone);
        assertEquals(0, ShadowToast.shownToastCount());
        // page 3 is empty: its toast shows and the list stays
        RecommendFragmentTest.drag(swipe, 600, 100);
        waitFor(this::spinnersGone);
        assertTrue(ShadowToast.showedToast(NO_VIDEOS));
        assertEquals(all, titles());

        // The toast record is cleared so the refresh can be checked for showing none.
        ShadowToast.reset();
        RecommendFragmentTest.drag(swipe, 100, 600);
        waitFor(this::spinnersGone);
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(all.subList(0, 12), titles());
    }

    @Test
    public void thePickerSwitchesToAnotherChannelAndOnlyClosesForTheSameOne() throws Exception {
        start("zy", "综艺", ZY);
        choose(R.id.screen_action_type, "生活", "周末厨房", "一起去旅行");
        View picker = activity.findViewById(R.id.melon_channelTypeView);

        // Picking the current channel only closes the picker; the filtered two-title list stays.
        pick("综艺");
        assertEquals(View.INVISIBLE, picker.getVisibility());
        assertEquals(Arrays.asList("周末厨房", "一起去旅行"), titles());

        // Another channel reloads with its own videos and title.
        pick("电影");
        waitFor(() -> titles().equals(Arrays.asList("星河追光", "雾港疑云", "最后一班车", "沙海行者")));
        assertEquals(View.INVISIBLE, picker.getVisibility());
        assertEquals("电影", title());
        // option throws an AssertionError if this text is missing from the action row, so this
        // checks that the new channel's options have loaded.
        option(R.id.sv_view, R.id.screen_action_type, "动作");
        // the old channel's choices are not sent for the new one
        choose(R.id.screen_region, "港台", "雾港疑云");
    }

    @Test
    public void theGridIsToldOfExactlyTheVideosAPageAdds() throws Exception {
        start("zy", "综艺", ZY);
        final List<Integer> inserted = new ArrayList<>();
        grid.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted.addAll(Arrays.asList(start, count));
            }
        });
        List<MovieDetail> page = new ArrayList<>();
        for (String id : new String[]{"zy01", "zy90", "zy91"}) {
            MovieDetail movie = new MovieDetail();
            movie.id = id;
            page.add(movie);
        }
        // zy01 is listed already: two new videos after the header and the three shown, then none
        ((ChannedlDetailAdapter) grid.getAdapter()).appendItems(page);
        ((ChannedlDetailAdapter) grid.getAdapter()).appendItems(page);
        // Trace: the header and three videos hold positions 0 to 3, so zy90 and zy91 are reported
        // as a range of 2 at 4 and the count reaches 6. The second call adds nothing and reports
        // an empty range at 6.
        assertEquals(Arrays.asList(4, 2, 6, 0), inserted);
        assertEquals(6, grid.getAdapter().getItemCount());
    }

    private void start(final String type, String name, final List<String> titles) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelDetailActivity.class).putExtra("type", type);
        controller = Robolectric.buildActivity(ChannelDetailActivity.class, intent.putExtra("name", name)).setup();
        activity = controller.get();
        grid = (RecyclerView) activity.findViewById(R.id.swipe_target);
        final RecyclerView regions = (RecyclerView) activity.findViewById(R.id.sv_view).findViewById(R.id.screen_region);
        // bxjx and ygp have no screening options
        waitFor(() -> titles().equals(titles) && (type.equals("bxjx") || type.equals("ygp") || regions.getChildCount() > 0));
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.upbanner3_title)).getText().toString();
    }

    private List<String> titles() {
        return RecommendFragmentTest.texts(grid, 1, R.id.tv_title);
    }

    private Intent tap(int position, Class<?> opened) {
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_thumb).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(opened.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Taps an option of the screening header and waits for the list it gives. */
    private void choose(int row, String name, String... titles) throws Exception {
        option(R.id.sv_view, row, name).performClick();
        final List<String> expected = Arrays.asList(titles);
        waitFor(() -> titles().equals(expected));
    }

    private View option(int panel, int row, String name) {
        return child(activity.findViewById(panel).findViewById(row), R.id.tv_region, name);
    }

    private static View child(View list, int textId, String text) {
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            View child = ((ViewGroup) list).getChildAt(i);
            // The first child whose text view shows exactly this text wins. No match fails with an
            // AssertionError naming the text.
            if (text.contentEquals(((TextView) child.findViewById(textId)).getText())) return child;
        }
        throw new AssertionError("no " + text);
    }

    /** Taps the title, then the channel in the picker that opens. */
    private void pick(String channel) {
        activity.findViewById(R.id.upbanner3_title).performClick();
        // 300 ms of clock lets what the picker schedules on opening run, so its visibility can be
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View picker = activity.findViewById(R.id.melon_channelTypeView);
        assertEquals(View.VISIBLE, picker.getVisibility());
        child(picker.findViewById(R.id.dialog_channel_type_recyclerView), R.id.dialog_channel_type_item_text, channel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The pull spinners are gone once the answer came and their complete delay passed. */
    private boolean spinnersGone() {
        // Each call moves the clock a second, so repeated calls from waitFor carry the delayed
        // completion past its due time. Any visible ProgressBar child of swipeToLoadLayout means a
        // pull is still showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup swipe = (ViewGroup) activity.findViewById(R.id.swipeToLoadLayout);
        for (int i = 0; i < swipe.getChildCount(); i++) {
            if (swipe.getChildAt(i) instanceof ProgressBar && swipe.getChildAt(i).getVisibility() == View.VISIBLE) return false;
        }
        return true;
    }
}
