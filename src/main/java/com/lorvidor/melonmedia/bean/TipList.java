/*
 * One tip entry with logo, title, id and manysets strings, empty by default; MovieDetailItem keeps
 * a list of these.
 */
package com.lorvidor.melonmedia.bean;

public class TipList {

    public String logo = "";
    public String title = "";
    public String id = "";
    public String manysets = "";
}
