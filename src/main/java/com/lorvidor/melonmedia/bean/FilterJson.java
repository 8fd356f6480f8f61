/*
 * Envelope of status, msg and MovieDetail results, an empty list by default.
 */
package com.lorvidor.melonmedia.bean;

import java.util.ArrayList;
import java.util.List;

public class FilterJson {

    public int       status;
    public String    msg      = "";
    public List<MovieDetail> datalist = new ArrayList();
}
