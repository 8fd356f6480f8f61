/*
 * Carries one VideoTip, set by the only constructor.
 */
package com.lorvidor.melonmedia.events;

import com.lorvidor.bean.VideoTip;

public class VideoRecommedEvent {

    public VideoTip tip;

    public VideoRecommedEvent(VideoTip tip) {
        this.tip = tip;
    }
}
