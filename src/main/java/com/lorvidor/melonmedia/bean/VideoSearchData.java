/*
 * Serializable envelope of status, msg and VideoSearchItem results, the kind of list
 * SearchResultAdapter takes; datalist starts empty.
 */
package com.lorvidor.melonmedia.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoSearchData implements Serializable {


    public int       status;
    public String    msg      = "";
    public List<VideoSearchItem> datalist = new ArrayList();
}
