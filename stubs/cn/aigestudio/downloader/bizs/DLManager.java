/*
 * Runs each accepted download as a Task on a pool of three threads, keyed by address in the tasks
 * map. dlStop and dlCancel only set flags, which the copy loop checks between reads. A finished
 * Task removes itself from the map only while it is still the entry for its address, so a
 * restarted download is not dropped by the task it replaced.
 */
package cn.aigestudio.downloader.bizs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.aigestudio.downloader.interfaces.IDListener;

/**
 * Stand-in for the DLManager downloader library (not served by any registry): downloads files over
 * HTTP with HttpURLConnection, at most getMaxTask() of them at once, each into the folder it is
 * given under the last segment of its address. A file already partly there is continued with a Range request.
 * Every report reaches the task's IDListener on the main thread.
 */
public class DLManager {

    /** 同时下载的最大数目 */
    private static final int MAX_TASKS = 3;
    /** 每个任务报告进度的间隔 */
    private static final int PROGRESS_INTERVAL = 1000;

    /** 这个地址已经在下载 */
    private static final int ERROR_REPEAT_URL = 101;
    /** 服务器的答复不是200或206 */
    private static final int ERROR_HTTP = 102;
    /** 连接或读写出错 */
    private static final int ERROR_IO = 103;

    private static DLManager instance;

    /** 已接受、还没结束的任务，按地址 */
    private final Map<String, Task> tasks = new HashMap<>();
    private final ExecutorService pool = Executors.newFixedThreadPool(MAX_TASKS);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized DLManager getInstance(Context context) {
        if (instance == null) {
            instance = new DLManager();
        }
        return instance;
    }

    /**
     * 同时下载的最大数目
     */
    public int getMaxTask() {
        return MAX_TASKS;
    }

    /**
     * 开始下载url到文件夹dir。这个地址正在下载（没被停止）时只报告错误101。
     */
    public synchronized void dlStart(String url, String dir, final IDListener listener) {
        Task running = tasks.get(url);
        if (running != null && !running.stopped) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(ERROR_REPEAT_URL, "任务已存在");
                }
            });
            return;
        }
        Task task = new Task(url, dir, listener);
        tasks.put(url, task);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPrepare();
            }
        });
        pool.execute(task);
    }

    /**
     * 停止下载url，已下载的部分留着，停下时报告已下载的字节数
     */
    public synchronized void dlStop(String url) {
        Task task = tasks.get(url);
        if (task != null) {
            task.stopped = true;
        }
    }

    /**
     * 取消下载url：停下并删掉已下载的部分，不再报告
     */
    public synchronized void dlCancel(String url) {
        Task task = tasks.remove(url);
        if (task != null) {
            task.cancelled = true;
            task.stopped = true;
        }
    }

    private synchronized void remove(Task task) {
        if (tasks.get(task.url) == task) {
            tasks.remove(task.url);
        }
    }

    private class Task implements Runnable {
        final String url;
        final String dir;
        final IDListener listener;
        volatile boolean stopped;
        volatile boolean cancelled;

        Task(String url, String dir, IDListener listener) {
            this.url = url;
            this.dir = dir;
            this.listener = listener;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            try {
                String path = new URL(url).getPath();
                File file = new File(dir, path.substring(path.lastIndexOf('/') + 1));
                long done = file.length();
                if (!stopped) {
                    file.getParentFile().mkdirs();
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    if (done > 0) {
                        conn.setRequestProperty("Range", "bytes=" + done + "-");
                    }
                    int code = conn.getResponseCode();
                    if (code == 416) {
                        // 续传的起点已在文件末尾：文件早已下载完整
                        reportFinished(file, done);
                        return;
                    }
                    if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                        reportError(ERROR_HTTP, "HTTP " + code);
                        return;
                    }
                    if (code == HttpURLConnection.HTTP_OK) {
                        // 服务器不续传，从头下载
                        done = 0;
                    }
                    long contentLength = conn.getContentLengthLong();
                    reportStart(file.getPath(), contentLength < 0 ? -1 : done + contentLength);
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file, done > 0);
                    try {
                        byte[] buffer = new byte[8192];
                        long lastReport = System.currentTimeMillis();
                        int n;
                        while (!stopped && (n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (System.currentTimeMillis() - lastReport >= PROGRESS_INTERVAL) {
                                reportProgress(done);
                                lastReport = System.currentTimeMillis();
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                }
                if (cancelled) {
                    file.delete();
                } else if (stopped) {
                    reportStopped(done);
                } else {
                    reportFinished(file, done);
                }
            } catch (IOException e) {
                reportError(ERROR_IO, e.toString());
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
                remove(this);
            }
        }

        private void reportStart(final String path, final long length) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart(url, path, length);
                }
            });
        }

        private void reportProgress(final long done) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress((int) done);
                }
            });
        }

        private void reportStopped(final long done) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStop((int) done);
                }
            });
        }

        /** 完成前报告一次最终进度 */
        private void reportFinished(final File file, long done) {
            reportProgress(done);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinish(file);
                }
            });
        }

        private void reportError(final int code, final String msg) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(code, msg);
                }
            });
        }
    }
}
