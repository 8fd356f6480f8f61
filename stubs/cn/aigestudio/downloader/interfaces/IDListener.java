package cn.aigestudio.downloader.interfaces;

import java.io.File;

/**
 * Stand-in for the DLManager downloader library (not served by any registry): what one download
 * reports, always on the main thread.
 */
public interface IDListener {
    /** 任务已接受，准备下载 */
    void onPrepare();

    /** 开始下载：地址、保存的文件路径、文件总长度（不知道时为-1） */
    void onStart(String url, String path, long length);

    /** 下载进度：这个任务到目前为止已下载的字节数 */
    void onProgress(int progress);

    /** 已停止：这个任务到目前为止已下载的字节数 */
    void onStop(int progress);

    /** 下载完成：下载好的文件 */
    void onFinish(File file);

    /** 下载出错：错误码和原因 */
    void onError(int code, String msg);
}
