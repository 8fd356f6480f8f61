/*
 * Exercises the playing detail screen end to end: how it picks a source from its extras, builds a
 * playback list for multi-part MP4s, switches clarity and episode, and keeps watch history. Tests
 * open the activity through open helpers that grant storage permission first. They then use
 * playing to wait until the VideoView has been given an expected path, because loading and
 * playback start after setup returns. Tabs and panels are driven by clicks. The history manager
 * and the collection store are read back after teardown, and FileUtils and HistoryManager are also
 * tested directly.
 */
package com.lorvidor.melonmedia.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorvidor.bean.History;
import com.lorvidor.bean.Play;
import com.lorvidor.bean.PlayItem;
import com.lorvidor.bean.Seg;
import com.lorvidor.melonmedia.AppTestBase;
import com.lorvidor.melonmedia.R;
import com.lorvidor.melonmedia.adapter.DetailItemAdapter;
import com.lorvidor.melonmedia.bean.Banner;
import com.lorvidor.melonmedia.bean.Recommend;
import com.lorvidor.melonmedia.database.CollectionManager;
import com.lorvidor.melonmedia.events.VideoDetailEvent;
import com.lorvidor.melonmedia.manager.HistoryManager;
import com.quavinor.utils.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoDetailPlayActivityTest extends AppTestBase {

    /**
     * This is the prefix of every stream path the tests expect. The paths below add the id, the
     * episode number, a format folder and a part file to it.
     */
    private static final String STREAM = "http://media.example/stream/";

    /**
     * Takes extras as alternating key and value strings. An odd count throws
     * ArrayIndexOutOfBoundsException when the last key has no value.
     */
    private static ActivityController<VideoDetailPlayActivity> open(String... extras) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < extras.length; i += 2) bundle.putString(extras[i], extras[i + 1]);
        return open(bundle);
    }

    private static ActivityController<VideoDetailPlayActivity> open(Bundle extras) {
        // Granting storage before the activity is built lets it go straight on to loading. The
        // refusal test leaves out this grant and sees the permission request instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailPlayActivity.class).putExtras(extras);
        return Robolectric.buildActivity(VideoDetailPlayActivity.class, intent).setup();
    }

    /** Waits until the player has been given path, and returns the player's view. */
    private static VideoView playing(final VideoDetailPlayActivity a, final String path) throws Exception {
        // The path arrives after setup, so this waits on the shadow's recorded path instead of
        // reading it once. isPlaying is checked only after the path matches.
        final VideoView view = (VideoView) a.findViewById(R.id.player_video);
        waitFor(() -> path.equals(shadowOf(view).getVideoPath()));
        assertTrue(view.isPlaying());
        return view;
    }

    private static String text(VideoDetailPlayActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the row of a list once it has been laid out. */
    private static void tapRow(final RecyclerView list, final int position, int id) throws Exception {
        // RecyclerView creates holders during layout, so a holder for the position may not exist
        // yet. The second lookup relies on the wait having found it.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }

    private static RecyclerView tabList(VideoDetailPlayActivity a, int tab) throws Exception {
        // Clicking the tab selects its page. The fragment for that tab gets a view only later,
        // which the wait covers.
        final ViewPager pager = (ViewPager) a.findViewById(R.id.detail_viewPager);
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.detail_tabPager)).getChildAt(0)).getChildAt(tab).performClick();
        // The adapter's fragments list is indexed like the tabs. For a series, tab 0 holds the
        // episode list and tab 2 the related videos.
        final DetailItemAdapter adapter = (DetailItemAdapter) pager.getAdapter();
        waitFor(() -> adapter.fragments.get(tab).getView() != null);
        return (RecyclerView) adapter.fragments.get(tab).getView().findViewById(R.id.detail_item_list);
    }

    @Test
    public void recommendedSeriesShowsItsDetailsAndPlaysItsConcatListEntryAfterEntry() throws Exception {
        // A Recommend carries the id in id and the type in doc_lable.
        Recommend item = new Recommend();
        item.id = "dsj01";
        item.doc_lable = "dsj";
        Bundle extras = new Bundle();
        extras.putSerializable("recommend", item);
        ActivityController<VideoDetailPlayActivity> c = open(extras);
        VideoDetailPlayActivity a = c.get();
        // With no clarity given, the SD level is chosen and its first part goes to the player.
        VideoView view = playing(a, STREAM + "dsj01/1/MP4-SD/1.mp4");
        assertEquals("青石巷", text(a, R.id.video_detail_title));
        assertEquals("青石巷", text(a, R.id.player_title));
        assertEquals("导演：王川", text(a, R.id.video_detail_director));
        assertEquals("主演：李然/赵一诺", text(a, R.id.video_detail_actors));
        assertEquals("地区：大陆", text(a, R.id.video_detail_region));
        assertEquals("年代：2016", text(a, R.id.video_detail_year));
        assertEquals("类型：剧情/古装", text(a, R.id.video_detail_type));
        assertEquals("来源：演示站", text(a, R.id.video_datail_from));
        assertEquals(4.15f, a.ratingBar.getStarRating(), 0.001f);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.video_detail_loading_frame).getVisibility());
        ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.detail_tabPager)).getChildAt(0);
        // A series gets three tabs, with episodes first.
        assertEquals(3, tabs.getChildCount());
        assertEquals("选集", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("普清", text(a, R.id.player_clarity));
        // the 普清 source is an MP4 in two parts: a concat list that the player plays one entry after another
        assertEquals("ffconcat version 1.0\nfile " + STREAM + "dsj01/1/MP4-SD/1.mp4\nduration 6\nfile " + STREAM
                        + "dsj01/1/MP4-SD/2.mp4\nduration 4\n",
                new String(Files.readAllBytes(new File(FileUtils.getFfconcatPath()).toPath()), "UTF-8"));
        // The duration is the sum of the listed parts, 6 s plus 4 s, giving 10000 ms rather than
        // the length of the part now loaded.
        assertEquals(10000, a.player.getDuration());
        // Firing the completion listener stands in for the first part ending. The player then
        // moves on to the next entry instead of finishing.
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        assertEquals(STREAM + "dsj01/1/MP4-SD/2.mp4", shadowOf(view).getVideoPath());
        // Position is counted over the whole list: the 6000 ms of the first part plus 1500 ms into
        // the second gives 7500.
        view.seekTo(1500);
        assertEquals(7500, a.player.getCurrentPosition());
        assertFalse(a.player.hasFinished());
        // Only the end of the last entry marks the video as finished.
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        assertTrue(a.player.hasFinished());
        // full screen on request and on rotation; back leaves it first and keeps the screen
        a.findViewById(R.id.player_fullscreen).performClick();
        // The fullscreen button requests sensor landscape and relabels itself.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, a.getRequestedOrientation());
        assertEquals("退出全屏", text(a, R.id.player_fullscreen));
        // Back while in full screen returns to portrait and relabels the button, and the activity
        // stays open.
        a.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertEquals("全屏", text(a, R.id.player_fullscreen));
        assertFalse(a.isFinishing());
        Configuration land = new Configuration(a.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // A landscape configuration puts the player into full screen and hides the option frame.
        c.configurationChange(land);
        assertTrue(a.player.isFullScreen());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.detail_option_frame).getVisibility());
        c.pause().stop().destroy();
    }

    @Test
    public void bannerFilmHasTwoTabsAndSwitchingToAnM3u8ClarityPlaysItFromTheSamePosition() throws Exception {
        Banner banner = new Banner();
        banner.videoid = "dy01";
        banner.doc_lable = "dy";
        Bundle extras = new Bundle();
        extras.putSerializable("banner", banner);
        ActivityController<VideoDetailPlayActivity> c = open(extras);
        VideoDetailPlayActivity a = c.get();
        // Banners carry the id in videoid rather than in id.
        VideoView view = playing(a, STREAM + "dy01/1/MP4-SD/1.mp4");
        ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.detail_tabPager)).getChildAt(0);
        // A film gets two tabs, with a different first tab from a series.
        assertEquals(2, tabs.getChildCount());
        assertEquals("简介", ((TextView) tabs.getChildAt(0)).getText().toString());
        view.seekTo(5000);
        a.findViewById(R.id.player_clarity).performClick();
        RecyclerView panel = (RecyclerView) a.findViewById(R.id.player_right_list);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Row 1 of the clarity panel is the second level, which for this film is an m3u8 stream
        // rather than a list of MP4 parts.
        tapRow(panel, 1, R.id.item_play_clarity);
        // The switch hands over the new stream, seeks to where the old one stood (5000 ms) and
        // keeps playing.
        assertEquals(STREAM + "dy01/1/Mobile-m3u8-HD/index.m3u8", shadowOf(view).getVideoPath());
        assertEquals(5000, view.getCurrentPosition());
        assertTrue(view.isPlaying());
        assertEquals("高清", text(a, R.id.player_clarity));
        c.pause().stop().destroy();
    }

    @Test
    public void savedClarityIsClampedToTheLevelsTheSourceOffers() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("id", "zy01");
        extras.putString("videotype", "zy");
        // Clarity 2 is beyond the levels this variety source offers. The screen drops it to index
        // 1, its top level, and plays the HD FLV.
        extras.putInt("clarity", 2);
        ActivityController<VideoDetailPlayActivity> c = open(extras);
        VideoDetailPlayActivity a = c.get();
        playing(a, STREAM + "zy01/1/FLV-HD/1.flv");
        assertEquals("高清", text(a, R.id.player_clarity));
        assertEquals(1, a.clarityIndex);
        // variety shows name no director or actors
        assertEquals(View.GONE, a.findViewById(R.id.video_detail_director).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.video_detail_actors).getVisibility());
        c.pause().stop().destroy();
    }

    @Test
    public void episodesFromPanelAndTabAndARelatedVideoArePlayedFromTheStart() throws Exception {
        // The string pairs become the extras id=dsj01 and videotype=dsj.
        ActivityController<VideoDetailPlayActivity> c = open("id", "dsj01", "videotype", "dsj");
        VideoDetailPlayActivity a = c.get();
        VideoView view = playing(a, STREAM + "dsj01/1/MP4-SD/1.mp4");
        // This seek comes before the episode switch, and the new episode must not take it over.
        view.seekTo(3000);
        a.findViewById(R.id.player_manysets).performClick();
        RecyclerView panel = (RecyclerView) a.findViewById(R.id.player_right_list);
        // Panel rows are zero-based, so row 1 is episode 2.
        tapRow(panel, 1, R.id.item_manysets_text);
        assertEquals("正在为您切换...", ShadowToast.getTextOfLatestToast());
        playing(a, STREAM + "dsj01/2/MP4-SD/1.mp4");
        assertEquals(0, a.player.getCurrentPosition());
        // Choosing an episode closes the panel.
        assertEquals(View.GONE, panel.getVisibility());
        // an episode number the video does not have falls back to the first entry
        Play unknown = new Play();
        // Episode 9 does not exist for this series, so setIndex is reset to 0.
        unknown.manysets = 9;
        PlayItem item = new PlayItem();
        item.operation_url = "http://www.mediasite.example/play/dsj01/1.html";
        unknown.data.add(item);
        EventBus.getDefault().post(new VideoDetailEvent(unknown));
        playing(a, STREAM + "dsj01/1/MP4-SD/1.mp4");
        assertEquals(0, a.setIndex);
        // the episodes tab posts the episode number (3), which is the third entry
        tapRow(tabList(a, 0), 2, R.id.item_manysets_text);
        playing(a, STREAM + "dsj01/3/MP4-SD/1.mp4");
        assertEquals(2, a.setIndex);
        // a related video, with two episodes, replaces the one shown from its first episode
        tapRow(tabList(a, 2), 0, R.id.iv_thumb);
        // The title changes first, then the related series starts from its first episode and
        // setIndex goes back to 0.
        waitFor(() -> "蓝色回声".equals(text(a, R.id.video_detail_title)));
        playing(a, STREAM + "dsj02/1/MP4-SD/1.mp4");
        assertEquals("蓝色回声", text(a, R.id.player_title));
        assertEquals(0, a.setIndex);
        c.pause().stop().destroy();
    }

    @Test
    public void leavingSavesTheHistoryAndReopeningResumesThere() throws Exception {
        ActivityController<VideoDetailPlayActivity> c = open("id", "dsj01", "videotype", "dsj");
        VideoDetailPlayActivity a = c.get();
        VideoView view = playing(a, STREAM + "dsj01/1/MP4-SD/1.mp4");
        a.findViewById(R.id.player_clarity).performClick();
        // Switching to clarity 1 before leaving makes the history record it as current_clarity.
        tapRow((RecyclerView) a.findViewById(R.id.player_right_list), 1, R.id.item_play_clarity);
        view.seekTo(7000);
        // Tearing the screen down writes the history entry, newest first, with the position at
        // that moment, 7000 ms.
        c.pause().stop().destroy();
        History saved = HistoryManager.loadHistories().get(0);
        assertEquals("dsj01", saved.id);
        assertEquals("dsj", saved.video_type);
        assertEquals("青石巷", saved.name);
        assertEquals("http://img.media.example/img/dsj.png", saved.logo);
        assertEquals(7000, saved.position);

        c = open("id", "dsj01", "videotype", "dsj");
        // With no position extra, the saved 7000 is read back and stepped back 10 ms to 6990. That
        // lies past the first part's 6000 ms, so the second part is loaded, and the toast shows
        // 00:06.
        view = playing(c.get(), STREAM + "dsj01/1/MP4-SD/2.mp4");
        assertEquals("您上次观看至00:06,为您继续播放。", ShadowToast.getTextOfLatestToast());
        assertEquals(6990, c.get().player.getCurrentPosition());
        c.pause().stop().destroy();
        // the clarity left on, for the history list to reopen with
        assertEquals(1, saved.current_clarity);
        // the history list's position belongs to its video: a related video opened next starts at 0
        Bundle fromHistory = new Bundle();
        fromHistory.putString("id", "dsj01");
        fromHistory.putString("videotype", "dsj");
        // A position passed in the extras is used as it stands: 7000 gives 7000, with no 10 ms
        // step back.
        fromHistory.putLong("position", 7000);
        c = open(fromHistory);
        VideoDetailPlayActivity b = c.get();
        playing(b, STREAM + "dsj01/1/MP4-SD/2.mp4");
        assertEquals(7000, b.player.getCurrentPosition());
        // another episode starts at its beginning, with no resume toast
        b.findViewById(R.id.player_manysets).performClick();
        tapRow((RecyclerView) b.findViewById(R.id.player_right_list), 1, R.id.item_manysets_text);
        playing(b, STREAM + "dsj01/2/MP4-SD/1.mp4");
        assertEquals(0, b.player.getCurrentPosition());
        assertEquals("正在为您切换...", ShadowToast.getTextOfLatestToast());
        tapRow(tabList(b, 2), 0, R.id.iv_thumb);
        playing(b, STREAM + "dsj02/1/MP4-SD/1.mp4");
        assertEquals(0, b.player.getCurrentPosition());
        c.pause().stop().destroy();
    }

    @Test
    public void aVideoThatLoadsWhileThePageIsPausedPlaysOnReturn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailPlayActivity.class)
                .putExtra("id", "dsj01").putExtra("videotype", "dsj");
        // no looper run before the pause: the answers are handled while paused
        ActivityController<VideoDetailPlayActivity> c = Robolectric.buildActivity(VideoDetailPlayActivity.class, intent)
                .create().start().postCreate(null).resume().pause();
        VideoDetailPlayActivity a = c.get();
        // The path is set while the screen is still paused. The check that the screen shows its
        // data comes only after resuming.
        playing(a, STREAM + "dsj01/1/MP4-SD/1.mp4");
        c.resume().visible();
        assertEquals(View.INVISIBLE, a.findViewById(R.id.video_detail_loading_frame).getVisibility());
        assertEquals("青石巷", text(a, R.id.video_detail_title));
        c.pause().stop().destroy();
    }

    @Test
    public void collectTogglesAndShareHandsTheVideoToTheChooser() throws Exception {
        ActivityController<VideoDetailPlayActivity> c = open("id", "dsj01", "videotype", "dsj");
        VideoDetailPlayActivity a = c.get();
        playing(a, STREAM + "dsj01/1/MP4-SD/1.mp4");
        ImageButton collect = (ImageButton) a.findViewById(R.id.ib_collect);
        collect.performClick();
        assertEquals("收藏成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(CollectionManager.getInstance().isCollected("dsj01"));
        assertEquals(R.drawable.ic_collected, shadowOf(collect.getDrawable()).getCreatedFromResId());
        collect.performClick();
        assertEquals("取消收藏!", ShadowToast.getTextOfLatestToast());
        assertFalse(CollectionManager.getInstance().isCollected("dsj01"));
        assertEquals(R.drawable.ic_uncollected, shadowOf(collect.getDrawable()).getCreatedFromResId());
        // Both share buttons, in the detail area and on the player, produce the same chooser, with
        // the episode number on the second line of the text.
        for (int id : new int[]{R.id.detail_share, R.id.melon_share_video}) {
            a.findViewById(id).performClick();
            Intent chooser = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("青石巷", send.getStringExtra(Intent.EXTRA_SUBJECT));
            assertEquals("青石巷\n第1集", send.getStringExtra(Intent.EXTRA_TEXT));
        }
        c.pause().stop().destroy();
    }

    @Test
    public void fullScreenFormPlaysTheGifUrlAtOnceAndLeavesItInTheHistory() throws Exception {
        Bundle extras = new Bundle();
        // With full set and a gifurl, the screen plays that URL at once, so the path is checked
        // without a wait.
        extras.putBoolean("full", true);
        extras.putString("gifurl", "http://media.example/gif/bx01.mp4");
        extras.putString("title", "猫咪抢镜大赏");
        extras.putString("id", "bx01");
        extras.putString("videotype", "bxjx");
        ActivityController<VideoDetailPlayActivity> c = open(extras);
        VideoDetailPlayActivity a = c.get();
        VideoView view = (VideoView) a.findViewById(R.id.player_video);
        assertEquals("http://media.example/gif/bx01.mp4", shadowOf(view).getVideoPath());
        assertTrue(view.isPlaying());
        assertEquals("猫咪抢镜大赏", text(a, R.id.player_title));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.video_detail_loading_frame).getVisibility());
        // This form opens in landscape from the start.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, a.getRequestedOrientation());
        a.findViewById(R.id.melon_share_video).performClick();
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the second line of the share text is checked. It carries the title passed in the
        // extras.
        assertEquals("猫咪抢镜大赏", send.getStringExtra(Intent.EXTRA_TEXT).split("\n")[1]);
        // The shadow VideoView is given a 20000 ms duration before the seek, so the 5000 ms seek
        // lies inside the clip.
        shadowOf(view).setDuration(20000);
        view.seekTo(5000);
        // Here back finishes the activity instead of just leaving full screen.
        a.onBackPressed();
        assertTrue(a.isFinishing());
        c.pause().stop().destroy();
        History saved = HistoryManager.loadHistories().get(0);
        assertEquals("bx01", saved.id);
        // The entry keeps the gif URL next to the id, and getHistoryPosition matches on both, as
        // tested below.
        assertEquals("http://media.example/gif/bx01.mp4", saved.gifUrl);
        assertEquals(5000, saved.position);
    }

    @Test
    public void refusalUnknownIdAndMissingTypeCloseTheScreen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailPlayActivity.class)
                .putExtra("id", "dsj01").putExtra("videotype", "dsj");
        // Built without the grant, so setup ends with a request for storage.
        ActivityController<VideoDetailPlayActivity> c = Robolectric.buildActivity(VideoDetailPlayActivity.class, intent).setup();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(c.get()).getLastRequestedPermission().requestedPermissions[0]);
        // Answering with a denial closes the screen.
        c.get().onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();

        // An unknown id fails only after loading, so finishing comes later and needs a wait.
        c = open("id", "xx99", "videotype", "dsj");
        final VideoDetailPlayActivity a = c.get();
        waitFor(a::isFinishing);
        assertEquals("资源解析错误，请重试...", ShadowToast.getTextOfLatestToast());
        c.pause().stop().destroy();

        // With no videotype the screen closes during setup, so no wait is needed.
        c = open("id", "dsj01");
        assertTrue(c.get().isFinishing());
        assertEquals("资源解析失败，请稍后重试...", ShadowToast.getTextOfLatestToast());
        c.pause().stop().destroy();
    }

    @Test
    public void concatListKeepsOnlySegmentsWithAUrlAndIsWrittenWherePlayReadsIt() throws Exception {
        Seg first = new Seg();
        first.url = "http://x/1.mp4";
        first.seconds = 6;
        Seg none = new Seg();
        Seg empty = new Seg();
        empty.url = "";
        assertEquals("ffconcat version 1.0\nfile http://x/1.mp4\nduration 6\n",
                FileUtils.buildConcatList(Arrays.asList(none, first, empty)));
        assertEquals("", FileUtils.buildConcatList(Arrays.asList(none, empty)));
        // The written content is read back from getFfconcatPath, the same path the series playback
        // above was checked against.
        FileUtils.writeFfconcatFile(RuntimeEnvironment.getApplication(), "ffconcat version 1.0\nfile a\n");
        assertEquals("ffconcat version 1.0\nfile a\n",
                new String(Files.readAllBytes(new File(FileUtils.getFfconcatPath()).toPath()), "UTF-8"));
    }

    @Test
    public void historyPositionMatchesIdAndGifUrlAndStepsBackTenMs() {
        History series = new History();
        series.id = "dsj01";
        series.position = 25;
        History clip = new History();
        clip.id = "bx01";
        clip.gifUrl = "http://media.example/gif/bx01.mp4";
        clip.position = 8;
        // Two entries are saved: a series keyed by its id alone and a clip with both an id and a
        // gif URL.
        HistoryManager.saveHistory(series);
        HistoryManager.saveHistory(clip);
        // The series' saved 25 comes back as 15, ten less.
        assertEquals(15, HistoryManager.getHistoryPosition("dsj01", ""));
        // The clip's saved 8 comes back as 8, not stepped down by ten.
        assertEquals(8, HistoryManager.getHistoryPosition("bx01", "http://media.example/gif/bx01.mp4"));
        // The clip's id without its gif URL gives 0, and so does an id that was never saved.
        assertEquals(0, HistoryManager.getHistoryPosition("bx01", ""));
        assertEquals(0, HistoryManager.getHistoryPosition("dsj02", ""));
        series.position = 40;
        // Saving the same id again replaces its entry instead of adding one and puts it first. The
        // new 40 then reads back as 30.
        HistoryManager.saveHistory(series);
        assertEquals(2, HistoryManager.loadHistories().size());
        assertEquals("dsj01", HistoryManager.loadHistories().get(0).id);
        assertEquals(30, HistoryManager.getHistoryPosition("dsj01", ""));
    }
}
