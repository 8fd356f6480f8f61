/*
 * Decides whether a feature switch is on for this build by matching the APK's channel and the
 * app's version name against a cached JSON table. isVersionSwitchOn reads the JSON string from
 * MelonSettings and parses it with Gson. It looks for the first channel entry named like the
 * current channel, then for a version entry equal to AppContext.getVersionName(). getChannelName
 * finds the channel from a marker entry inside the installed APK and keeps it in a static field,
 * so the APK is scanned at most once per process on success.
 */
package com.lorvidor.melonmedia.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lorvidor.melonmedia.bean.ChannelInfo;
import com.lorvidor.melonmedia.bean.ChannelVersionJSON;
import com.lorvidor.melonmedia.bean.VersionInfo;
import com.lorvidor.melonmedia.config.MelonSettings;
import com.quavinor.utils.AppContext;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MelonUtil {
    /**
     * Null until the first getChannelName call; once that call returns normally it holds a
     * non-empty name.
     */
    private static String channelName = null;

    /** 版本开关是否开启 */
    public static boolean isVersionSwitchOn() {
        String jsonCache = MelonSettings.getInstance().getChannelVersionCache();
        if(!TextUtils.isEmpty(jsonCache)) {
            ChannelVersionJSON channelVersionJSON
                    = new Gson().fromJson(jsonCache, ChannelVersionJSON.class);
            // getChannelName is called for each channel entry, but after the first call it returns
            // the cached value without opening the APK.
            for(ChannelInfo channelInfo : channelVersionJSON.datalist) {
                if(channelInfo.channel_name.equals(getChannelName(AppContext.getContext()))) { // 渠道名匹配
                    for(VersionInfo versionInfo : channelInfo.data) {
                        if(versionInfo.version.equals(AppContext.getVersionName())){
                            return versionInfo.version_switch;
                        }
                    }
                    // Only the first channel entry with a matching name is examined; if none of
                    // its versions match, the result is false even when a later entry has the same
                    // name.
                    return false;
                }
            }
            return false;
        }
        return false;
    }

    public static String getChannelName(Context context) {
        if (channelName != null) {
            return channelName;
        }
        // sourceDir is the path of the installed APK, which is a zip archive, so its entry names
        // can be listed.
        String sourceDir = context.getApplicationInfo().sourceDir;
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<? extends ZipEntry> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                // The match uses contains rather than startsWith, and the channel is whatever
                // remains after removing the marker, e.g. "META-INF/channel_abc" gives "abc".
                if (entryName.contains("META-INF/channel_")) {
                    channelName = entryName.replace("META-INF/channel_", "");
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // On an IOException, or when no marker entry exists, "melon" is stored, so later calls
        // also skip the scan.
        if (channelName == null || channelName.length() <= 0) {
            channelName = "melon";
        }
        return channelName;
    }
}
