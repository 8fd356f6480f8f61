package cn.aigestudio.downloader.interfaces;

import java.io.File;

/**
 * Stand-in for the DLManager downloader library (not served by any registry): an IDListener that
 * ignores every report, for callers that override only the ones they need.
 */
public class SimpleDListener implements IDListener {
    @Override
    public void a() {
    }

    @Override
    public void a(String url, String path, long length) {
    }

    @Override
    public void a(int progress) {
    }

    @Override
    public void b(int progress) {
    }

    @Override
    public void a(File file) {
    }

    @Override
    public void a(int code, String msg) {
    }
}
