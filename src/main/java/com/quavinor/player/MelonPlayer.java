package com.quavinor.player;

import android.app.Activity;

/**
 * 本地播放器: 播放下载目录里的filelist.txt(FileUtils.writeFileList写的ffconcat列表),
 * 与ShawnPlayer播放ffconcat列表一样按条目依次播放
 */
public class MelonPlayer extends ShawnPlayer {

    public MelonPlayer(Activity activity) {
        super(activity);
    }

    /** 从头播放列表文件path */
    public void play(String path) {
        play(path, 0);
    }
}
