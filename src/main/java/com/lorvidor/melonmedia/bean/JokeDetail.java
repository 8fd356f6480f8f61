/*
 * Holds one joke entry's title, id, intro, logo, gifpath and renewal, all null until set.
 */
package com.lorvidor.melonmedia.bean;

public class JokeDetail {

    public String title;
    public String id;
    public String intro;
    public String logo;
    public String gifpath;
    public String renewal;
}
