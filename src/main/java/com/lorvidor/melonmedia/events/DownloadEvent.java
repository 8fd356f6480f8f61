/*
 * Pairs a MelonDownload with an integer state that the constructor sets.
 */
package com.lorvidor.melonmedia.events;

import com.lorvidor.melonmedia.bean.MelonDownload;

public class DownloadEvent {

    public MelonDownload download;

    public DownloadEvent(MelonDownload download, int state) {
        this.state = state;
        this.download = download;
    }

    public int state;
}
