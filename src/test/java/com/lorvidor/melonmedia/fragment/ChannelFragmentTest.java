/*
 * Exercises MainActivity's channel page. Each test starts the activity, takes the channel
 * RecyclerView from its second fragment, waits until the expected number of rows is laid out and
 * compares their labels with CHANNELS. One test taps a row and checks the ChannelDetailActivity
 * intent. The other empties the channel cache under the restricted switch, so the list comes from
 * the server, is stored whole and is filtered again when read. Every controller started is kept
 * and torn down after each test.
 */
package com.lorvidor.melonmedia.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.lorvidor.melonmedia.AppTestBase;
import com.lorvidor.melonmedia.MainActivity;
import com.lorvidor.melonmedia.R;
import com.lorvidor.melonmedia.activity.ChannelDetailActivity;
import com.lorvidor.melonmedia.config.MelonSettings;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The channels tab: MainActivity's second page. */
@Config(qualifiers = "w360dp-h2000dp")
public class ChannelFragmentTest extends AppTestBase {

    /**
     * The labels in list order. In restricted mode the first six are expected, without the last.
     */
    static final List<String> CHANNELS = Arrays.asList("电影", "电视剧", "综艺", "动漫", "纪录片", "预告片", "爆笑精选");

    /**
     * A test may start MainActivity more than once, so all controllers are kept for destroy.
     */
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();
    private MainActivity main;

    @After
    public void destroy() {
        for (ActivityController<MainActivity> controller : started) controller.pause().stop().destroy();
    }

    @Test
    public void theCachedChannelsShowAndATapOpensThatChannel() throws Exception {
        RecyclerView list = startChannels(CHANNELS.size());
        assertEquals(CHANNELS, names(list));
        // Position 1 is the second channel; its intent must carry the type "dsj" and that
        // channel's label.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ChannelDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("dsj", intent.getStringExtra("type"));
        assertEquals("电视剧", intent.getStringExtra("name"));
    }

    @Test
    public void withoutACacheTheServerAnswersAndRestrictedModeDropsBxjx() throws Exception {
        MelonSettings.getInstance().setChannelVersionCache(RecommendFragmentTest.SWITCH_ON);
        MelonSettings.getInstance().setChannelCache("");
        // With the switch on, only six rows are awaited, so a wait for seven would never end here.
        assertEquals(CHANNELS.subList(0, 6), names(startChannels(6)));
        // the server's whole list is cached; read back, it is filtered again
        assertTrue(MelonSettings.getInstance().getChannelCache().contains("爆笑精选"));
        // A positive cache date shows the fetch stored when the list was cached.
        assertTrue(MelonSettings.getInstance().getChannelCacheDate() > 0);
        assertEquals(CHANNELS.subList(0, 6), names(startChannels(6)));
    }

    private RecyclerView start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(controller);
        main = controller.get();
        // The lookup needs the fragment's view, which exists once setup has run the activity
        // through its start.
        return (RecyclerView) main.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.channel_recyclerView);
    }

    private RecyclerView startChannels(final int count) throws Exception {
        final RecyclerView list = start();
        // Rows arrive after the activity starts, so this waits until exactly count labels are laid
        // out rather than reading at once.
        waitFor(() -> names(list).size() == count);
        return list;
    }

    private static List<String> names(RecyclerView list) {
        // Labels are read from adapter position 0 on. Only laid-out rows count, which is why the
        // class asks for a tall screen.
        return RecommendFragmentTest.texts(list, 0, R.id.item_channel_text);
    }
}
