/*
 * One channel's name, type and image; name and type default to empty, img to null.
 */
package com.lorvidor.melonmedia.bean;

public class Channel {

    public String name = "";
    public String type = "";
    public String img;

}
