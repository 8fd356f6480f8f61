package com.growingio.android.sdk.collection;

import android.content.Context;

/**
 * Stand-in for the GrowingIO analytics SDK (not served by any registry): it only keeps what it is
 * given; nothing is collected or sent.
 */
public class GrowingIO {

    private static final GrowingIO instance = new GrowingIO();

    private Context context;
    private String projectId;
    private String scheme;
    private String channel;

    public static GrowingIO getInstance() {
        return instance;
    }

    public static GrowingIO startTracing(Context context, String projectId) {
        instance.context = context.getApplicationContext();
        instance.projectId = projectId;
        return instance;
    }

    public static void setScheme(String scheme) {
        instance.scheme = scheme;
    }

    public GrowingIO setChannel(String channel) {
        this.channel = channel;
        return this;
    }
}
