/*
 * Runs once when the app process starts, before any activity. It sets up the shared app context,
 * default settings, GrowingIO and Umeng analytics with the same channel name, and the cache
 * directory. When the stored update flag is set, it empties the saved history and recommend cache
 * and then clears the flag, so the wipe runs once per set flag.
 */
package com.lorvidor.melonmedia.app;

import android.app.Application;

import com.growingio.android.sdk.collection.GrowingIO;
import com.lorvidor.melonmedia.config.DefaultConfig;
import com.lorvidor.melonmedia.config.MelonSettings;
import com.lorvidor.melonmedia.util.MelonUtil;
import com.quavinor.sdks.UmengUtil;
import com.quavinor.utils.AppContext;
import com.quavinor.utils.FileUtils;

public class MelonMediaApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init(this);
        DefaultConfig.applySettings();
        GrowingIO.startTracing(this, "YOUR_GROWINGIO_PROJECT_ID");
        GrowingIO.setScheme("growing.YOUR_GROWINGIO_URL_SCHEME");
        String channelName = MelonUtil.getChannelName(this);
        UmengUtil.initUmeng(this, channelName);
        GrowingIO.getInstance().setChannel(channelName);
        FileUtils.initCacheDir();
        if (MelonSettings.getInstance().getUpdateFlag()) {
            MelonSettings.getInstance().setHistory("");
            MelonSettings.getInstance().setRecommendCache("");
            MelonSettings.getInstance().setUpdateFlag(false);
        }
    }
}
