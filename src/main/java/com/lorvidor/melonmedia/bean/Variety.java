/*
 * Holds a variety entry's id, title, intro and logo, each null until set.
 */
package com.lorvidor.melonmedia.bean;

public class Variety {

    public String id;
    public String title;
    public String intro;
    public String logo;
}
