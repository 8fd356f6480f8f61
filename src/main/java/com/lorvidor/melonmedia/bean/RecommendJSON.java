/*
 * Envelope of RecommendItem sections; sort reorders datalist in place by ascending sort value.
 */
package com.lorvidor.melonmedia.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RecommendJSON {

    public int       status;
    public String    msg;
    public List<RecommendItem> datalist = new ArrayList();

    public void sort() {
        Collections.sort(datalist, new Comparator<RecommendItem>() {
            @Override
            public int compare(RecommendItem o1, RecommendItem o2) {
                // Subtraction gives the sign the comparator needs: for sort values 1 and 3 it
                // yields -2, so the section with 1 comes first. Collections.sort is stable, so
                // sections with equal values keep their order.
                return o1.sort - o2.sort;
            }
        });
    }
}
