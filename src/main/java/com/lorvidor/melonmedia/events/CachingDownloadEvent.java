/*
 * Carries a MelonDownload together with an integer state set by the constructor.
 */
package com.lorvidor.melonmedia.events;

import com.lorvidor.melonmedia.bean.MelonDownload;

public class CachingDownloadEvent {

    public MelonDownload download;

    public CachingDownloadEvent(MelonDownload download, int state) {
        this.state = state;
        this.download = download;
    }

    public int state;
}
