/*
 * One recommend section: its Recommend entries, an int type, title, name, and the sort key that
 * RecommendJSON.sort orders by.
 */
package com.lorvidor.melonmedia.bean;

import java.util.ArrayList;
import java.util.List;

public class RecommendItem {
    public List<Recommend> data = new ArrayList<>();
    public int type;
    public String typetitle = "";
    public String typename = "";
    public int sort;
}
