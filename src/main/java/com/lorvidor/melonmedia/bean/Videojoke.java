/*
 * Holds a joke video's id, title, createtime, gifpath and picpath, all null until set.
 */
package com.lorvidor.melonmedia.bean;

public class Videojoke {

    public String id;
    public String     title;
    public String     createtime;
    public String gifpath;
    public String picpath;
}
