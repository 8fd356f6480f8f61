/*
 * Section with a tip name, an int type, a hasDetail flag and RecommendItemNew entries, empty by
 * default.
 */
package com.lorvidor.melonmedia.bean;

import java.util.ArrayList;
import java.util.List;

public class RecommendNew {

    public String tipName = "";
    public int type = 0;
    public boolean hasDetail = false;
    public List<RecommendItemNew> data = new ArrayList<>();
}
