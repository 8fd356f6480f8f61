/*
 * Full detail record for one video: its VideoSegs segments, a tip_list of TipList entries, and
 * strings such as rating, indate, countries, directors and starrings. Every field starts as an
 * empty string or an empty list, so a field reads null only if it is set to null.
 */
package com.lorvidor.melonmedia.bean;

import com.lorvidor.bean.VideoSegs;

import java.util.ArrayList;
import java.util.List;

public class MovieDetailItem {

    public List<VideoSegs> segs = new ArrayList<>();
    public List<TipList> tip_list = new ArrayList<>();
    public String operation_url = "";
    public String renewal = "";
    public String remark = "";
    public String rating = "";
    public String indate = "";
    public String countries = "";
    public String id = "";
    public String videotype = "";
    public String doc_lable = "";
    public String directors = "";
    public String title = "";
    public String logo = "";
    public String intro = "";
    public String language = "";
    public String starrings = "";
    public String sequels = "";
    public String genres = "";

}
