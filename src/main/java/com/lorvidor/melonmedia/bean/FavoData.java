/*
 * Row model with a checked flag, an int id and text content, empty by default.
 */
package com.lorvidor.melonmedia.bean;

public class FavoData {

    public boolean isChecked;
    public int id;
    public String content = "";

}
