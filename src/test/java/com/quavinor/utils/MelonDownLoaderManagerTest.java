/*
 * Tests MelonDownLoaderManager by calling its downloadListener directly, the way the download
 * library reports each segment, and recording in forwarded what reaches the caller's listener. The
 * tests show which segment reports the manager merges, drops or forwards, and how pause() starts a
 * new run. They also cover when the concat file list is written after the last segment, and the
 * asynchronous fetchTotalSize with its retry count.
 */
package com.quavinor.utils;

import com.lorvidor.bean.VideoSegs;
import com.lorvidor.melonmedia.AppTestBase;
import com.lorvidor.melonmedia.activity.CacheActivityTest;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import cn.aigestudio.downloader.interfaces.SimpleDListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The manager's rules; the test reports segment events to its downloadListener as DLManager does. */
public class MelonDownLoaderManagerTest extends AppTestBase {

    /** What the manager hands on to its caller. */
    final List<String> forwarded = new ArrayList<>();

    /**
     * Each forwarded callback appends a short tag, so a test compares the whole sequence of events
     * in order.
     */
    MelonDownLoaderManager manager(VideoSegs segs) {
        return MelonDownLoaderManager.create(AppContext.getContext(), "青石巷 第1集", segs, new SimpleDListener() {
            public void onStart(String url, String path, long length) { forwarded.add("start " + length); }
            public void onProgress(int progress) { forwarded.add("progress " + progress); }
            public void onStop(int progress) { forwarded.add("pause"); }
            public void onFinish(File file) { forwarded.add("finish"); }
            public void onError(int code, String msg) { forwarded.add("error " + code); }
        }, 640);
    }

    @Test
    public void progressIsForwardedOncePerBatchOfSegmentsOrTaskLimit() throws Exception {
        List<VideoSegs> clarities = CacheActivityTest.videoSegs("dsj01/1");
        // two segments: every two reports, summed
        SimpleDListener segments = manager(clarities.get(0)).downloadListener;
        // The first clarity has two segments, so one report alone forwards nothing; the second
        // completes the batch and 100 + 220 forwards "progress 320", then 5 + 7 forwards "progress
        // 12".
        segments.onProgress(100);
        assertEquals(Arrays.asList(), forwarded);
        segments.onProgress(220);
        segments.onProgress(5);
        segments.onProgress(7);
        assertEquals(Arrays.asList("progress 320", "progress 12"), forwarded);

        // four segments, at most three at once: every three reports
        VideoSegs four = clarities.get(0).clone();
        four.data.addAll(clarities.get(1).data);
        forwarded.clear();
        SimpleDListener batch = manager(four).downloadListener;
        // Batches hold three reports here, three being the most running at once: the third report
        // forwards 10 + 10 + 10 = 30, and reports four and five are still pending.
        for (int i = 0; i < 5; i++) {
            batch.onProgress(10);
        }
        assertEquals(Arrays.asList("progress 30"), forwarded);
    }

    @Test
    public void startPauseAndErrorAreForwardedOnceUntilTheNextRun() throws Exception {
        MelonDownLoaderManager manager = manager(CacheActivityTest.videoSegs("dsj01/1").get(0));
        SimpleDListener segments = manager.downloadListener;
        // Two segment starts give one "start 0", two stops give one "pause", error 101 (address
        // already downloading) is not forwarded, 102 is, and 103 is dropped once an error has been
        // forwarded in this run.
        segments.onStart("http://media.example/stream/dsj01/1/MP4-SD/1.mp4", "1.mp4", 320);
        segments.onStart("http://media.example/stream/dsj01/1/MP4-SD/2.mp4", "2.mp4", 320);
        segments.onStop(100);
        segments.onStop(200);
        segments.onError(101, "任务已存在");
        segments.onError(102, "HTTP 404");
        segments.onError(103, "java.io.IOException");
        assertEquals(Arrays.asList("start 0", "pause", "error 102"), forwarded);

        // pausing starts a new run: each is forwarded again
        manager.pause();
        segments.onStop(50);
        segments.onError(103, "java.io.IOException");
        segments.onStart("http://media.example/stream/dsj01/1/MP4-SD/1.mp4", "1.mp4", 320);
        assertEquals(Arrays.asList("start 0", "pause", "error 102", "pause", "error 103", "start 0"), forwarded);
    }

    @Test
    public void completionIsForwardedAfterTheLastSegmentWithTheFileList() throws Exception {
        VideoSegs segs = CacheActivityTest.videoSegs("dsj01/1").get(0);
        SimpleDListener segments = manager(segs).downloadListener;
        // The segments are written in a cache folder named after the title, so both files must
        // exist there before the finishes are reported.
        File folder = new File(FileUtils.getCachePath(), "青石巷 第1集");
        folder.mkdirs();
        for (String name : new String[]{"1.mp4", "2.mp4"}) {
            new FileOutputStream(new File(folder, name)).close();
        }
        // One finished segment out of two forwards nothing and writes no list yet.
        segments.onFinish(new File(folder, "1.mp4"));
        assertEquals(Arrays.asList(), forwarded);
        assertFalse(new File(folder, "filelist.txt").exists());
        // The last finish writes filelist.txt as an ffconcat list of the segment files with their
        // durations, then forwards "finish".
        segments.onFinish(new File(folder, "2.mp4"));
        assertEquals(Arrays.asList("finish"), forwarded);
        assertEquals("ffconcat version 1.0\nfile 1.mp4\nduration 6\nfile 2.mp4\nduration 4\n",
                new String(Files.readAllBytes(new File(folder, "filelist.txt").toPath()), "UTF-8"));
    }

    @Test
    public void unknownTotalSizeIsReportedOnceAndNotWhenASegmentHasNoAddress() throws Exception {
        // A Vector, because onStart arrives on a thread other than the test's.
        final List<Long> sizes = new Vector<>();
        SimpleDListener sizeOnly = new SimpleDListener() {
            public void onStart(String url, String path, long length) { sizes.add(length); }
        };
        VideoSegs segs = CacheActivityTest.videoSegs("dsj01/1").get(0);
        // With 0 as the last argument, fetchTotalSize reports the total once through onStart, 640
        // for this clarity.
        MelonDownLoaderManager.create(AppContext.getContext(), "青石巷 第1集", segs, sizeOnly, 0).fetchTotalSize();
        waitFor(() -> !sizes.isEmpty());
        // the second segment without an address: every attempt fails
        segs.data.get(1).url = null;
        final MelonDownLoaderManager manager = MelonDownLoaderManager.create(AppContext.getContext(), "青石巷 第1集", segs, sizeOnly, 0);
        manager.fetchTotalSize();
        // The second manager tries until retryCount reaches 3; the sleep gives any late report
        // time to arrive before the list is checked.
        waitFor(() -> manager.retryCount == 3);
        Thread.sleep(300);
        assertEquals(Arrays.asList(640L), sizes);
    }
}
