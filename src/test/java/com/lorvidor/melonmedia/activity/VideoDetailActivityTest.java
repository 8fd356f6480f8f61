/*
 * Drives the video detail screen under Robolectric through the intents that open it, the header
 * and tabs it fills once the video's data arrives, and its collect, share and play buttons. Each
 * test builds the activity from an intent carrying id, videotype and full. It then waits for the
 * asynchronous load to fill the title before it checks views, toasts and the next started
 * activity. The collection store and the default EventBus are shared state that the tests touch
 * directly. Every controller is paused, stopped and destroyed before the next one is built.
 */
package com.lorvidor.melonmedia.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidor.bean.Play;
import com.lorvidor.melonmedia.AppTestBase;
import com.lorvidor.melonmedia.R;
import com.lorvidor.melonmedia.database.CollectionManager;
import com.lorvidor.melonmedia.events.VideoDetailEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The detail screen that restricted mode opens in place of the player. */
public class VideoDetailActivityTest extends AppTestBase {

    /**
     * Sets full to false so the screen loads the video by id and type rather than taking the
     * full-screen form used later. setup() then runs the whole lifecycle through to visible.
     */
    private static ActivityController<VideoDetailActivity> open(String id, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class)
                .putExtra("id", id).putExtra("videotype", type).putExtra("full", false);
        return Robolectric.buildActivity(VideoDetailActivity.class, intent).setup();
    }

    /**
     * Reads a TextView's text as a String. It throws ClassCastException if the id names a view of
     * another kind.
     */
    private static String text(VideoDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void loadsTheVideoCollectsSharesAndPlaysThroughTheWebPage() throws Exception {
        ActivityController<VideoDetailActivity> c = open("dy02", "dy");
        final VideoDetailActivity a = c.get();
        // The title is filled by the asynchronous load, so the test waits on it before it checks
        // any other header field.
        waitFor(() -> "雾港疑云".equals(text(a, R.id.video_detail_title)));
        assertEquals("雾港疑云", text(a, R.id.upbanner2_title));
        assertEquals("导演：周启明", text(a, R.id.video_detail_director));
        assertEquals("主演：梁文/何佩", text(a, R.id.video_detail_actors));
        assertEquals("地区：港台", text(a, R.id.video_detail_region));
        assertEquals("年代：2015", text(a, R.id.video_detail_year));
        assertEquals("类型：犯罪/悬疑", text(a, R.id.video_detail_type));
        assertEquals(3.8f, a.ratingBar.getStarRating(), 0.001f);
        // Once data has arrived, the loading frame is made invisible rather than gone.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.video_detail_loading_frame).getVisibility());
        // The tab strip's first child holds one view per tab. A film gets two tabs, with related
        // recommendations second.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.detail_tabPager)).getChildAt(0);
        assertEquals(2, tabs.getChildCount());
        assertEquals("相关推荐", ((TextView) tabs.getChildAt(1)).getText().toString());
        // the cover, and once it is there its blurred copy behind the header
        waitFor(() -> ((ImageView) a.findViewById(R.id.video_detail_cover)).getDrawable() != null);
        assertTrue(((ImageView) a.findViewById(R.id.video_detail_cover_image)).getDrawable() != null);

        ImageButton collect = (ImageButton) a.findViewById(R.id.ib_collect);
        // The collect button toggles. The first click stores the id and swaps the icon, and the
        // second removes the id again, with a different toast each time.
        collect.performClick();
        assertEquals("收藏成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(CollectionManager.getInstance().isCollected("dy02"));
        assertEquals(R.drawable.ic_collected, shadowOf(collect.getDrawable()).getCreatedFromResId());
        collect.performClick();
        assertEquals("取消收藏!", ShadowToast.getTextOfLatestToast());
        assertFalse(CollectionManager.getInstance().isCollected("dy02"));

        // Sharing wraps a send intent in a chooser. The text is the title, a newline and a fixed
        // line of copy.
        a.findViewById(R.id.detail_share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("雾港疑云", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("雾港疑云\n超级好看的视频，猛戳试试...", send.getStringExtra(Intent.EXTRA_TEXT));

        // In this mode the player area does not play in place. It opens the web activity with the
        // title and a page URL that contains the id.
        a.findViewById(R.id.video_detail_player).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(MelonWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("雾港疑云", web.getStringExtra("title"));
        assertEquals("http://www.mediasite.example/play/dy02/1.html", web.getStringExtra("url"));
        c.pause().stop().destroy();
    }

    @Test
    public void aLoadEndingWhilePausedAndALaterRefreshAreShownAndPlayWaitsForALoad() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class)
                .putExtra("id", "dy02").putExtra("videotype", "dy").putExtra("full", false);
        // no looper run before the pause: the answer is handled while paused
        ActivityController<VideoDetailActivity> c = Robolectric.buildActivity(VideoDetailActivity.class, intent)
                .create().start().postCreate(null).resume().pause();
        final VideoDetailActivity a = c.get();
        waitFor(() -> "雾港疑云".equals(text(a, R.id.video_detail_title)));
        // Back in the foreground, the result handled while paused must already be on screen, with
        // the loading frame hidden.
        c.resume().visible();
        final View loading = a.findViewById(R.id.video_detail_loading_frame);
        assertEquals(View.INVISIBLE, loading.getVisibility());
        // Posting a detail event with an empty Play shows the loading frame within the same call.
        // The frame is hidden again once the refresh that the event starts has ended.
        EventBus.getDefault().post(new VideoDetailEvent(new Play()));
        assertEquals(View.VISIBLE, loading.getVisibility());
        waitFor(() -> loading.getVisibility() == View.INVISIBLE);
        c.pause().stop().destroy();

        // In the full form, carrying a gif URL, tapping the player starts no activity at all.
        Intent full = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("full", true)
                .putExtra("id", "bx01").putExtra("videotype", "bxjx").putExtra("gifurl", "http://media.example/gif/bx01.mp4");
        c = Robolectric.buildActivity(VideoDetailActivity.class, full).setup();
        c.get().findViewById(R.id.video_detail_player).performClick();
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        c.pause().stop().destroy();
    }

    @Test
    public void varietyHidesDirectorsAndAnUnknownIdCloses() throws Exception {
        ActivityController<VideoDetailActivity> c = open("jlp01", "jlp");
        final VideoDetailActivity a = c.get();
        waitFor(() -> "深海之歌".equals(text(a, R.id.video_detail_title)));
        // Variety entries hide the director and actor lines entirely and get a third tab.
        assertEquals(View.GONE, a.findViewById(R.id.video_detail_director).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.video_detail_actors).getVisibility());
        assertEquals(3, ((ViewGroup) ((ViewGroup) a.findViewById(R.id.detail_tabPager)).getChildAt(0)).getChildCount());
        c.pause().stop().destroy();

        // An id the source does not know ends the screen with a toast, so the test waits for
        // finishing rather than for a title.
        c = open("xx99", "dy");
        final VideoDetailActivity gone = c.get();
        waitFor(gone::isFinishing);
        assertEquals("该资源已经下架，看看别的吧...", ShadowToast.getTextOfLatestToast());
        c.pause().stop().destroy();
    }
}
