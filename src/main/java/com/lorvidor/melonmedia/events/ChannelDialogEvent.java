/*
 * Carries a single Channel as the event's payload.
 */
package com.lorvidor.melonmedia.events;

import com.lorvidor.melonmedia.bean.Channel;

public class ChannelDialogEvent {

    public Channel channel;

    public ChannelDialogEvent(Channel channel) {
        this.channel = channel;
    }
}
