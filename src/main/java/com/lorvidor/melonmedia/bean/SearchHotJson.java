/*
 * Envelope of msg, status and SearchHot entries; datalist has no default and stays null until set.
 */
package com.lorvidor.melonmedia.bean;

import java.util.List;

public class SearchHotJson {
    public String msg;
    public int status;
    public List<SearchHot> datalist;
}
