/*
 * Drives the search flow through Robolectric. It covers opening search from the home screen, the
 * hot and recent search lists, and a keyboard search that closes the screen and starts the results
 * screen. It also checks how result rows are bound. Every opened activity goes into controllers
 * and is torn down after the test. Searches go through search, which waits for the search screen
 * to finish and reads the intent it started; the results screen is then built from that intent.
 * Native graphics mode lets colour draw a background into a real bitmap, and MelonSettings holds
 * the hot and search caches that tests preset and inspect.
 */
package com.lorvidor.melonmedia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidor.melonmedia.AppTestBase;
import com.lorvidor.melonmedia.MainActivity;
import com.lorvidor.melonmedia.R;
import com.lorvidor.melonmedia.bean.VideoSearchItem;
import com.lorvidor.melonmedia.config.MelonSettings;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The search screen (SearchBar), its results list and the hot / recent search lists. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchActivityTest extends AppTestBase {

    /**
     * Holds every controller built here, so each test's activities are torn down after it.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

    @After
    public void destroyActivities() {
        for (ActivityController<?> controller : controllers) controller.pause().stop().destroy();
    }

    @Test
    public void homeSearchFieldOpensSearchWithRankedHotSearches() throws Exception {
        // Tapping the home search field starts search, and the started intent is then used to open
        // it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        controllers.add(main);
        main.get().findViewById(R.id.recommend_search).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        SearchActivity search = open(intent);
        // An expired hot-search cache is loaded again: the replacement's ten most clicked titles.
        final RecyclerView hot = (RecyclerView) search.findViewById(R.id.search_bar_hot_list);
        // Waits until the reloaded list holds ten rows with the top title first.
        waitFor(() -> texts(hot, R.id.item_search_item).size() == 10
                && "星河追光".equals(texts(hot, R.id.item_search_item).get(0)));
        assertEquals(Arrays.asList("星河追光", "猫咪抢镜大赏", "星之少年", "青石巷"),
                texts(hot, R.id.item_search_item).subList(0, 4));
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "10"),
                texts(hot, R.id.item_search_rank));
        // Expected RGB for the rank badges 1 to 5; ranks 4 and 5 share one colour.
        int[] colours = {0xde3654, 0xf39700, 0x70b2ff, 0xcccccc, 0xcccccc};
        for (int i = 0; i < colours.length; i++) {
            View badge = row(hot, i).findViewById(R.id.item_search_rank);
            assertEquals(View.VISIBLE, badge.getVisibility());
            // Compared as hex strings, labelled by rank, so a mismatch reports readable colours.
            assertEquals("badge " + (i + 1), Integer.toHexString(colours[i]), Integer.toHexString(colour(badge)));
        }
        assertTrue(MelonSettings.getInstance().getHotSearchCache().contains("猫咪抢镜大赏"));
        // After the reload the cache holds the new list and no longer reads as expired.
        assertFalse(MelonSettings.getInstance().isHotSearchCacheExpired());
        RecyclerView recent = (RecyclerView) search.findViewById(R.id.search_bar_history_list);
        // No search has been made yet, so the recent list is empty.
        assertEquals(0, recent.getAdapter().getItemCount());
    }

    @Test
    public void searchingAWordListsTheMatchesRemembersTheWordAndClosesSearch() throws Exception {
        SearchActivity search = open(null);
        // The surrounding spaces are trimmed, so the word remembered in the search cache is 星.
        Intent result = search(search, " 星 ");
        assertEquals(SearchResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(MelonSettings.getInstance().getSearchCache().contains("\"title\":\"星\""));

        SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, result).setup().get();
        // Idles the looper so the results adapter has laid out its rows.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) results.findViewById(R.id.rcv_list);
        assertEquals("搜索结果", ((TextView) results.findViewById(R.id.upbanner3_title)).getText().toString());
        // Scrolls to each row in turn, since the four results may not all be laid out at once.
        assertEquals(Arrays.asList("星河追光", "星之少年", "星空档案", "星河追光 终极预告"), texts(list, R.id.tv_title, true));
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        View first = row(list, 0);
        int[] ids = {R.id.tv_intra, R.id.tv_doc_label, R.id.tv_region, R.id.tv_mandarin, R.id.tv_derector,
                R.id.tv_starring, R.id.tv_click_num};
        // The first result shows year, type, region and language with separators, then the
        // prefixed director, cast and click count.
        String[] shown = {"2016", " | 电影", " | 大陆", " | 国语", "导演:林远", "主演:陈墨/苏晴", "点击数:9800"};
        for (int i = 0; i < ids.length; i++) assertEquals(shown[i], text(first, ids[i]));
        // The second result is of another type, shown in the same label.
        assertEquals(" | 动漫", text(row(list, 1), R.id.tv_doc_label));
    }

    @Test
    public void tappingAResultOpensItsDetailWithIdAndType() throws Exception {
        Intent result = search(open(null), "雾港");
        SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, result).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) results.findViewById(R.id.rcv_list);
        assertEquals(Arrays.asList("雾港疑云", "雾港疑云 先导预告"), texts(list, R.id.tv_title));
        // Row 1 is the trailer, and its own id ygp02 and type ygp are passed on.
        row(list, 1).performClick();
        Intent detail = shadowOf(results).getNextStartedActivity();
        assertEquals(VideoDetailPlayActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("ygp02", detail.getStringExtra("id"));
        assertEquals("ygp", detail.getStringExtra("videotype"));
    }

    @Test
    public void anEmptyOrUnmatchedSearchToastsAndStaysAndCancelCloses() throws Exception {
        SearchActivity search = open(null);
        EditText input = (EditText) search.findViewById(R.id.search_bar_input);
        // Input of only spaces gives a toast and no search.
        input.setText("  ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入要搜索的内容", ShadowToast.getTextOfLatestToast());
        input.setText("没有这部片");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An unmatched word toasts once the search completes. The screen stays, starts nothing,
        // and the word is not remembered.
        waitFor(() -> "没有找到相关视频，换个词试试吧".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(search.isFinishing());
        assertNull(shadowOf(search).getNextStartedActivity());
        assertEquals("", MelonSettings.getInstance().getSearchCache());

        // Cancel finishes the screen once the looper runs.
        search.findViewById(R.id.search_bar_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(search.isFinishing());
    }

    @Test
    public void hotAndRecentEntriesSearchWhenTappedAndRecentIsNewestFirstWithoutRepeats() throws Exception {
        // A hot-search cache that is not yet expired is shown as it is and not loaded again.
        MelonSettings.getInstance().setHotSearchCache("{\"status\":1,\"datalist\":[{\"title\":\"雾港\"},{\"title\":\"青石巷\"}]}");
        MelonSettings.getInstance().setHotSearchCacheDate(System.currentTimeMillis());

        SearchActivity search = open(null);
        RecyclerView hot = (RecyclerView) search.findViewById(R.id.search_bar_hot_list);
        assertEquals(Arrays.asList("雾港", "青石巷"), texts(hot, R.id.item_search_item));
        // Tapping a hot entry fills the input and runs the search; 雾港 matches two videos.
        row(hot, 0).performClick();
        assertEquals("雾港", ((EditText) search.findViewById(R.id.search_bar_input)).getText().toString());
        assertEquals(2, results(search).size());

        search = open(null);
        hot = (RecyclerView) search.findViewById(R.id.search_bar_hot_list);
        assertEquals(Arrays.asList("雾港", "青石巷"), texts(hot, R.id.item_search_item));
        RecyclerView recent = (RecyclerView) search.findViewById(R.id.search_bar_history_list);
        assertEquals(Arrays.asList("雾港"), texts(recent, R.id.item_search_item));
        // Recent rows hide the rank badge that hot rows show.
        assertEquals(View.GONE, row(recent, 0).findViewById(R.id.item_search_rank).getVisibility());
        // 青石巷 matches one video and becomes the newest recent word.
        row(hot, 1).performClick();
        assertEquals(1, results(search).size());

        search = open(null);
        recent = (RecyclerView) search.findViewById(R.id.search_bar_history_list);
        assertEquals(Arrays.asList("青石巷", "雾港"), texts(recent, R.id.item_search_item));
        // The tap goes to the row's text view, not the row itself. Searching 雾港 again moves it to
        // the front without adding a second copy.
        row(recent, 1).findViewById(R.id.item_search_item).performClick();
        assertEquals(2, results(search).size());

        search = open(null);
        recent = (RecyclerView) search.findViewById(R.id.search_bar_history_list);
        assertEquals(Arrays.asList("雾港", "青石巷"), texts(recent, R.id.item_search_item));
    }

    @Test
    public void aRecycledResultRowKeepsNoFieldOfTheResultItShowedBefore() throws Exception {
        // Rows 0-3 carry a poster, director, cast and a click count. Rows 4-7 have none of these,
        // and their click count is "0".
        ArrayList<VideoSearchItem> items = new ArrayList<VideoSearchItem>();
        for (int i = 0; i < 8; i++) {
            VideoSearchItem item = new VideoSearchItem();
            item.logo = i < 4 ? "http://img.media.example/img/dy.png" : "";
            item.title = i < 4 ? "星河追光" : "猫咪抢镜大赏";
            item.directors = i < 4 ? "林远" : "";
            item.starrings = i < 4 ? "陈墨/苏晴" : "";
            item.click_num = i < 4 ? "9800" : "0";
            items.add(item);
        }
        // The results screen is opened directly with a list extra, without going through search.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("list", items);
        ActivityController<SearchResultActivity> controller = Robolectric.buildActivity(SearchResultActivity.class, intent).setup();
        controllers.add(controller);
        RecyclerView list = (RecyclerView) controller.get().findViewById(R.id.rcv_list);
        // Waits until row 0's poster is no longer the placeholder, so the image loads for the full
        // rows have finished.
        waitFor(() -> poster(list, 0) != R.drawable.ic_default);
        for (int id : new int[] {R.id.tv_derector, R.id.tv_starring, R.id.tv_click_num}) {
            // Rows 4-7 must show empty director, cast and click count, a count of "0" included,
            // even when their views were bound to rows 0-3 before.
            assertEquals(Arrays.asList("", "", "", ""), texts(list, id, true).subList(4, 8));
        }
        for (int i = 4; i < 8; i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            // Each row with an empty logo, once scrolled into view, must show the placeholder and
            // not a poster left from an earlier binding.
            assertEquals(R.drawable.ic_default, poster(list, i));
        }
    }

    private SearchActivity open(Intent intent) {
        // Tests pass null when the screen needs no extras.
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        controllers.add(controller);
        // Idles so work posted during setup has run before the caller inspects views.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Types the word, presses the keyboard's search key and returns what the closed search screen started. */
    private Intent search(SearchActivity search, String word) throws Exception {
        EditText input = (EditText) search.findViewById(R.id.search_bar_input);
        input.setText(word);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return started(search);
    }

    private Intent started(final SearchActivity search) throws Exception {
        // Waits until the screen is finishing, then reads the intent it started, or null if it
        // started none.
        waitFor(() -> search.isFinishing());
        return shadowOf(search).getNextStartedActivity();
    }

    private List<?> results(SearchActivity search) throws Exception {
        // The matches travel in the serializable "list" extra, so its size is the match count.
        return (List<?>) started(search).getSerializableExtra("list");
    }

    private static View row(RecyclerView list, int position) {
        // Returns null for a position that is not laid out, which texts records as a null entry.
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The text of view id in each row laid out (null for a row that is not), in order. */
    private static List<String> texts(RecyclerView list, int id) {
        return texts(list, id, false);
    }

    /** The same, scrolling the list to each row first where scroll is true. */
    private static List<String> texts(RecyclerView list, int id, boolean scroll) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (scroll) {
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
            }
            View row = row(list, i);
            texts.add(row == null ? null : text(row, id));
        }
        return texts;
    }

    /** The resource the row's poster was drawn from: its placeholder until Glide sets the image. */
    private static int poster(RecyclerView list, int position) {
        return shadowOf(((ImageView) row(list, position).findViewById(R.id.iv_search_img)).getDrawable()).getCreatedFromResId();
    }

    /** The colour drawn in the middle of the view's background. */
    private static int colour(View view) {
        // Draws the background into a 20×20 bitmap and reads the centre pixel. Masking with
        // 0xffffff drops the alpha, so only RGB is compared.
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        Drawable background = view.getBackground();
        background.setBounds(0, 0, 20, 20);
        background.draw(new Canvas(bitmap));
        return bitmap.getPixel(10, 10) & 0xffffff;
    }
}
