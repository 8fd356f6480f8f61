/*
 * Carries one Play object, set by the only constructor.
 */
package com.lorvidor.melonmedia.events;

import com.lorvidor.bean.Play;

public class VideoDetailEvent {

    public VideoDetailEvent(Play play) {
        this.play = play;
    }

    public Play play;
}
