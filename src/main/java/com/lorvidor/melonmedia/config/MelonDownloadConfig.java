/*
 * Stores the download list as a single string in its own preferences file, reached through one
 * lazily created instance. Reads return an empty string until setDownloadList has saved something.
 */
package com.lorvidor.melonmedia.config;

import com.quavinor.utils.AppContext;

/**
 * 下载列表
 */
public class MelonDownloadConfig extends ConfigManager {

    private static final String LIST_KEY = "melon_download_list";

    public static final MelonDownloadConfig getInstance() {
        return MelonDownloadConfigHolder.INSTANCE;
    }


    /**
     * Holder静态类
     */
    private static class MelonDownloadConfigHolder {
        /**
         * Built when getInstance first touches this holder, which takes the context from
         * AppContext at that moment.
         */
        private static final MelonDownloadConfig INSTANCE = new MelonDownloadConfig();
    }

    private MelonDownloadConfig() {
        super(AppContext.getContext(), "melon_download");
    }

    public String getDownloadList() {
        return getString(LIST_KEY, "");
    }

    public void setDownloadList(String jsonStr) {
        saveString(LIST_KEY, jsonStr);
    }

}
