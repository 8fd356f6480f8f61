package cn.aigestudio.downloader.interfaces;

import java.io.File;

/**
 * Stand-in for the DLManager downloader library (not served by any registry): an IDListener that
 * ignores every report, for callers that override only the ones they need.
 */
public class SimpleDListener implements IDListener {
    @Override
    public void onPrepare() {
    }

    @Override
    public void onStart(String url, String path, long length) {
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onStop(int progress) {
    }

    @Override
    public void onFinish(File file) {
    }

    @Override
    public void onError(int code, String msg) {
    }
}
