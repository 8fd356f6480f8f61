/*
 * Carries any Serializable payload plus a tag, which stays an empty string when the one-argument
 * constructor is used.
 */
package com.lorvidor.melonmedia.events;

import java.io.Serializable;

public class RecommendEvent {

    public String tag = "";
    public Serializable data;

    public RecommendEvent(Serializable data) {
        this.data = data;
    }

    public RecommendEvent(Serializable data, String tag) {
        this.data = data;
        this.tag = tag;
    }
}
