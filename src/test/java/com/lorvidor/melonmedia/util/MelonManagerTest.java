/*
 * Tests MelonManager's asynchronous loaders against a local ContentServer that the base class sets
 * up as the HTTP proxy. Each test starts a loader with a listener and then blocks on an Answer
 * latch until the loader's worker thread reports. The cache tests read MelonSettings' cached
 * strings and timestamps back. Their assertions of a zero cache date assume each test starts from
 * a store with no cache dates set. The failure tests point http.proxyPort at a stopped or failing
 * server and always restore server.useAsProxy() in finally, so that later tests reach the content
 * server again.
 */
package com.lorvidor.melonmedia.util;

import com.google.gson.Gson;
import com.lorvidor.bean.Play;
import com.lorvidor.bean.VideoSegs;
import com.lorvidor.bean.VideoSegsJSON;
import com.lorvidor.melonmedia.AppTestBase;
import com.lorvidor.melonmedia.bean.Banner;
import com.lorvidor.melonmedia.bean.BannerJSON;
import com.lorvidor.melonmedia.bean.ChannelJSON;
import com.lorvidor.melonmedia.bean.ChannelVersionJSON;
import com.lorvidor.melonmedia.bean.ClarityJSON;
import com.lorvidor.melonmedia.bean.FilterData;
import com.lorvidor.melonmedia.bean.FilterDataOne;
import com.lorvidor.melonmedia.bean.FilterJson;
import com.lorvidor.melonmedia.bean.MovieDetaiJSON;
import com.lorvidor.melonmedia.bean.MovieDetail;
import com.lorvidor.melonmedia.bean.RankingDetail;
import com.lorvidor.melonmedia.bean.RankingJSON;
import com.lorvidor.melonmedia.bean.RecommendItem;
import com.lorvidor.melonmedia.bean.RecommendJSON;
import com.lorvidor.melonmedia.bean.SearchHotJson;
import com.lorvidor.melonmedia.bean.VideoJSON;
import com.lorvidor.melonmedia.bean.VideoSearchData;
import com.lorvidor.melonmedia.bean.VideoSearchItem;
import com.lorvidor.melonmedia.config.MelonSettings;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Each MelonManager loader as the screens call it, against the content server's replacement.
 */
public class MelonManagerTest extends AppTestBase {

    /**
     * The dy01 play page: the operation_url expected in dy01's movie detail, and the page that
     * parseVideoPath splits into clarity groups.
     */
    private static final String DY01_URL = "http://www.mediasite.example/play/dy01/1.html";

    /** One listener answer, arriving on the loader's worker thread. */
    static class Answer<T> {
        /**
         * With a count of one, get() returns only after the first set; a later set overwrites the
         * value without blocking anyone.
         */
        final CountDownLatch latch = new CountDownLatch(1);
        /**
         * Written on the loader's thread and read on the test thread.
         */
        volatile T value;

        /**
         * The value is stored before the latch opens, so a reader released by await sees it; null
         * is a valid answer, which the failure tests assert.
         */
        void set(T value) {
            this.value = value;
            latch.countDown();
        }

        /**
         * Waits at most ten seconds, so a loader that never calls back fails with "no answer"
         * instead of hanging the suite; gives null when the listener was handed null.
         */
        T get() throws InterruptedException {
            assertTrue("no answer", latch.await(10, TimeUnit.SECONDS));
            return value;
        }
    }

    @Test
    public void preloadCachesEachListWithItsTimeAndAFreshStoreAsksForNothing() throws Exception {
        final MelonSettings settings = MelonSettings.getInstance();
        // before and after bracket the preload, so every cache timestamp must have been taken
        // while it ran.
        long before = System.currentTimeMillis();
        // preload returns before its requests finish, so waitFor polls until all five cache dates
        // are set.
        MelonManager.preload();
        waitFor(() -> settings.getSxCacheDate() > 0 && settings.getChannelCacheDate() > 0
                && settings.getHotSearchCacheDate() > 0 && settings.getClarityCacheDate() > 0
                && settings.getChannelVersionUpdateTime() > 0);
        long after = System.currentTimeMillis();
        for (long time : new long[]{settings.getSxCacheDate(), settings.getChannelCacheDate(), settings.getHotSearchCacheDate(),
                settings.getClarityCacheDate(), settings.getChannelVersionUpdateTime()})
            assertTrue(time >= before && time <= after);
        Gson gson = new Gson();
        // Each cache string is the server's JSON answer, so it parses back into the bean for that
        // list.
        assertEquals(5, gson.fromJson(settings.getSxCache(), FilterData.class).datalist.size());
        assertEquals(7, gson.fromJson(settings.getChannelCache(), ChannelJSON.class).datalist.size());
        assertEquals("星河追光", gson.fromJson(settings.getHotSearchCache(), SearchHotJson.class).datalist.get(0).title);
        assertEquals(4, gson.fromJson(settings.getClarityCache(), ClarityJSON.class).datalist.size());
        assertEquals("melon", gson.fromJson(settings.getChannelVersionCache(), ChannelVersionJSON.class).datalist.get(0).channel_name);

        // 缓存都未过期: preload connects to nothing (a listening proxy port sees no connection)
        try (ServerSocket proxy = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            System.setProperty("http.proxyPort", String.valueOf(proxy.getLocalPort()));
            // After 500 ms accept() throws SocketTimeoutException; that is the passing outcome,
            // caught and ignored below.
            proxy.setSoTimeout(500);
            MelonManager.preload();
            proxy.accept().close();
            fail("a fresh store asked the server");
        } catch (SocketTimeoutException expected) {
        } finally {
            // Points the proxy back at the content server for the tests that follow.
            server.useAsProxy();
        }
    }

    @Test
    public void homeLoadersGiveSortedSectionsBannersAndChannels() throws Exception {
        Answer<RecommendJSON> recommend = new Answer<>();
        Answer<BannerJSON> banners = new Answer<>();
        Answer<ChannelJSON> channels = new Answer<>();
        // All three loaders are started before any answer is awaited, so they run at once.
        MelonManager.loadRecommendations(recommend::set);
        MelonManager.loadBanners(banners::set);
        MelonManager.loadChannels(channels::set);

        List<RecommendItem> sections = recommend.get().datalist;
        assertEquals(7, sections.size());
        // Each section's sort must be no greater than the next one's, so equal sort values are
        // allowed.
        for (int i = 1; i < sections.size(); i++)
            assertTrue(sections.get(i - 1).sort <= sections.get(i).sort);
        assertEquals("今日热门", sections.get(0).typetitle);
        assertEquals(4, sections.get(0).data.size());

        List<Banner> list = banners.get().datalist;
        assertEquals(4, list.size());
        assertEquals("dsj01", list.get(0).videoid);
        assertEquals("2", list.get(2).banner_type);
        assertEquals("http://www.mediasite.example/event/summer.html", list.get(2).url);

        assertEquals("dy", channels.get().datalist.get(0).type);
        // 有回调时只回调, 不写频道缓存
        assertEquals(0, MelonSettings.getInstance().getChannelCacheDate());
    }

    @Test
    public void channelListsFilterByLabelsOrderAndPage() throws Exception {
        // Only the area label is set; dy02 is the single dy entry with area gangtai.
        assertEquals(Arrays.asList("dy02"), filtered("dy", "gangtai", "", "", "", "1"));
        // Area and time are given as all, yet only dy03 is expected, so all narrows nothing here
        // beyond type xiju.
        assertEquals(Arrays.asList("dy03"), filtered("dy", "all", "xiju", "all", "zx", "1"));
        assertEquals(Arrays.asList("dy04"), filtered("dy", "", "", "7", "", "1"));
        // zx and zr return the same three variety shows in two different orders: 01, 02, 03
        // against 01, 03, 02.
        assertEquals(Arrays.asList("zy01", "zy02", "zy03"), filtered("zy", "", "", "", "zx", "1"));
        assertEquals(Arrays.asList("zy01", "zy03", "zy02"), filtered("zy", "", "", "", "zr", "1"));
        // With an empty channel all channels are listed; pages 1 and 2 each hold twelve ids.
        List<String> first = filtered("", "", "", "", "zr", "1");
        List<String> second = filtered("", "", "", "", "zr", "2");
        assertEquals(12, first.size());
        assertEquals(12, second.size());
        // retainAll keeps only the ids that appear on both pages, so an empty result means the two
        // pages do not overlap.
        second.retainAll(first);
        assertTrue(second.isEmpty());

        final Answer<RankingJSON> ranking = new Answer<>();
        final Answer<String> label = new Answer<>();
        // The ranking listener gets the JSON and also the label the call was made with, which here
        // comes back as dy.
        MelonManager.loadRanking((json, docLabel) -> {
            label.set(docLabel);
            ranking.set(json);
        }, "dy");
        List<String> ids = new ArrayList<>();
        for (RankingDetail detail : ranking.get().datalist)
            ids.add(detail.id);
        // The ranking order dy04, dy01, dy02, dy03 differs from id order, so the list keeps the
        // server's ranking rather than sorting by id.
        assertEquals(Arrays.asList("dy04", "dy01", "dy02", "dy03"), ids);
        assertEquals("dy", label.get());

        Answer<FilterData> screening = new Answer<>();
        MelonManager.loadFilterScreening(screening::set);
        List<String> types = new ArrayList<>();
        for (FilterDataOne one : screening.get().datalist)
            types.add(one.type);
        assertEquals(Arrays.asList("dy", "dsj", "zy", "dm", "jlp"), types);
    }

    /** ids of loadFilteredVideos' page, called as ChannelDetailActivity does (channel as label and type key) */
    private static List<String> filtered(String channel, String area, String type, String time, String hotOrNew,
                                         String page) throws Exception {
        Answer<FilterJson> answer = new Answer<>();
        // The arguments run listener, channel, area, type, time, hotOrNew, label, page; the
        // channel fills both the channel and the label slot.
        MelonManager.loadFilteredVideos(answer::set, channel, area, type, time, hotOrNew, channel, page);
        List<String> ids = new ArrayList<>();
        for (MovieDetail detail : answer.get().datalist)
            ids.add(detail.id);
        return ids;
    }

    @Test
    public void videoAndMovieDetailsAndUnknownIdGivesNull() throws Exception {
        Answer<VideoJSON> video = new Answer<>();
        Answer<MovieDetaiJSON> movie = new Answer<>();
        Answer<VideoJSON> noVideo = new Answer<>();
        Answer<MovieDetaiJSON> noMovie = new Answer<>();
        // Four lookups run at once; dsj99 and dy99 are unknown ids, and each must hand its
        // listener null rather than an empty object.
        MelonManager.loadVideo("dsj01", "dsj", video::set);
        MelonManager.loadMovieDetail(movie::set, "dy01", "dy");
        MelonManager.loadVideo("dsj99", "dsj", noVideo::set);
        MelonManager.loadMovieDetail(noMovie::set, "dy99", "dy");

        List<Integer> sets = new ArrayList<>();
        // Episodes come back in manysets order, 1, 2, 3.
        for (Play play : video.get().datalist.play)
            sets.add(play.manysets);
        assertEquals(Arrays.asList(1, 2, 3), sets);
        // play.get(1) is episode 2; its first source is that episode's play page.
        assertEquals("http://www.mediasite.example/play/dsj01/2.html", video.get().datalist.play.get(1).data.get(0).operation_url);
        assertEquals(2, video.get().datalist.tip_list.size());

        assertEquals("星河追光", movie.get().datalist.title);
        assertEquals(DY01_URL, movie.get().datalist.operation_url);
        assertEquals(2, movie.get().datalist.segs.size());
        assertEquals(3, movie.get().datalist.tip_list.size());

        assertNull(noVideo.get());
        assertNull(noMovie.get());
    }

    @Test
    public void parseVideoPathGroupsFormatsIntoTheCachedClarityLevels() throws Exception {
        // cacheClarities runs in the background, so the test waits for its date before parsing.
        MelonManager.cacheClarities();
        waitFor(() -> MelonSettings.getInstance().getClarityCacheDate() > 0);
        // Only the clarity cache is written; the hot-search date stays 0.
        assertEquals(0, MelonSettings.getInstance().getHotSearchCacheDate());

        // dy01: MP4-SD(普清) and Mobile-m3u8-HD(高清)
        List<VideoSegs> segs = parsed(DY01_URL);
        assertEquals(2, segs.size());
        assertEquals("普清", segs.get(0).type);
        assertEquals(2, segs.get(0).data.size());
        assertTrue(segs.get(0).data.get(0).url.endsWith(".mp4"));
        assertEquals("高清", segs.get(1).type);
        assertTrue(segs.get(1).data.get(0).url.endsWith("index.m3u8"));

        // both formats in one cached level: one entry, with the level's first listed format
        MelonSettings.getInstance().setClarityCache("{\"status\":1,\"datalist\":[{\"type\":\"高清\",\"data\":[\"Mobile-m3u8-HD\",\"MP4-SD\"]}]}");
        segs = parsed(DY01_URL);
        assertEquals(1, segs.size());
        assertEquals("高清", segs.get(0).type);
        assertTrue(segs.get(0).data.get(0).url.endsWith("index.m3u8"));
    }

    private static List<VideoSegs> parsed(String url) throws Exception {
        Answer<VideoSegsJSON> answer = new Answer<>();
        MelonManager.parseVideoPath(url, answer::set);
        return answer.get().datalist;
    }

    @Test
    public void searchHitsAndMissesAndHotSearchAtMostDatacount() throws Exception {
        final Answer<VideoSearchData> hit = new Answer<>();
        final Answer<VideoSearchData> miss = new Answer<>();
        // An array, because the lambdas cannot assign locals: slot 0 holds the hit's status and
        // slot 1 the miss's.
        final int[] status = new int[2];
        MelonManager.searchVideos((s, data) -> {
            status[0] = s;
            hit.set(data);
        }, "星河");
        MelonManager.searchVideos((s, data) -> {
            status[1] = s;
            miss.set(data);
        }, "无此片名");
        Answer<SearchHotJson> hot = new Answer<>();
        MelonManager.loadSearchHot(hot::set);

        List<String> ids = new ArrayList<>();
        for (VideoSearchItem item : hit.get().datalist)
            ids.add(item.id);
        // The search for 星河 matches two titles, dy01 and ygp01, in that order, with status 1.
        assertEquals(Arrays.asList("dy01", "ygp01"), ids);
        assertEquals(1, status[0]);
        // A miss gives status 0 and an empty list, not null.
        assertTrue(miss.get().datalist.isEmpty());
        assertEquals(0, status[1]);

        assertEquals(10, hot.get().datalist.size());
        // loadSearchHot with a listener only calls back; it does not write the hot-search cache.
        assertEquals(0, MelonSettings.getInstance().getHotSearchCacheDate());
    }

    @Test
    public void hotSearchWithAFailedStatusGivesTheListenerNullAndCachesNothing() throws Exception {
        // A loopback server on a free port answers every path with status 0; the proxy port is
        // pointed at it, so every request gets that body.
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", exchange -> {
            byte[] body = "{\"status\":0,\"msg\":\"no data\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        failing.start();
        System.setProperty("http.proxyPort", String.valueOf(failing.getAddress().getPort()));
        try {
            Answer<SearchHotJson> hot = new Answer<>();
            MelonManager.loadSearchHot(hot::set);
            // A status 0 answer gives the listener null and leaves the hot-search cache date at 0.
            assertNull(hot.get());
            assertEquals(0, MelonSettings.getInstance().getHotSearchCacheDate());
        } finally {
            // stop(0) ends at once, without waiting for open exchanges.
            failing.stop(0);
            server.useAsProxy();
        }
    }

    @Test
    public void failedRequestGivesEachListenerNull() throws Exception {
        // The port is kept before stopping so the proxy can still name it; a connection to the
        // stopped port is then refused.
        int port = server.port();
        server.stop();
        // 代理仍指向已停的端口: 连接被拒
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        try {
            List<Answer<?>> answers = new ArrayList<>();
            Answer<BannerJSON> banners = new Answer<>();
            Answer<ChannelJSON> channels = new Answer<>();
            Answer<RecommendJSON> recommend = new Answer<>();
            Answer<VideoJSON> video = new Answer<>();
            Answer<MovieDetaiJSON> movie = new Answer<>();
            Answer<FilterJson> filter = new Answer<>();
            Answer<RankingJSON> ranking = new Answer<>();
            Answer<FilterData> screening = new Answer<>();
            Answer<VideoSegsJSON> parsed = new Answer<>();
            Answer<SearchHotJson> hot = new Answer<>();
            final Answer<VideoSearchData> search = new Answer<>();
            // The status starts at -1, so the final check that it is 0 proves the search listener
            // was called with a failure status.
            final int[] status = {-1};
            // Every answer is listed before any loader starts, so the loop below checks all
            // eleven; each must be null.
            answers.addAll(Arrays.asList(banners, channels, recommend, video, movie, filter, ranking, screening, parsed, hot, search));
            MelonManager.loadBanners(banners::set);
            MelonManager.loadChannels(channels::set);
            MelonManager.loadRecommendations(recommend::set);
            MelonManager.loadVideo("dy01", "dy", video::set);
            MelonManager.loadMovieDetail(movie::set, "dy01", "dy");
            MelonManager.loadFilteredVideos(filter::set, "dy", "", "", "", "", "dy", "1");
            MelonManager.loadRanking((json, docLabel) -> ranking.set(json), "dy");
            MelonManager.loadFilterScreening(screening::set);
            MelonManager.parseVideoPath(DY01_URL, parsed::set);
            MelonManager.loadSearchHot(hot::set);
            MelonManager.searchVideos((s, data) -> {
                status[0] = s;
                search.set(data);
            }, "星河");
            for (Answer<?> answer : answers)
                assertNull(answer.get());
            assertEquals(0, status[0]);
        } finally {
            // The stopped server cannot be reused, so the inherited field gets a newly started
            // one, which is made the proxy again for what follows.
            server = ContentServer.start();
            server.useAsProxy();
        }
    }
}
