/*
 * Search result variant that shares most string fields of VideoSearchItem, though not genres, and
 * adds doc_type, intro, operation_url, pid_type, rating and teleplay. Here indate, click_num and
 * counters such as season, today_hot, is_hot, manysets and showtime are ints defaulting to 0, not
 * strings. segs holds SearchSegs entries and is an empty list by default.
 */
package com.lorvidor.melonmedia.bean;

import java.util.ArrayList;
import java.util.List;

public class VideoSearchItemTwo {

    public String       countries = "";
    public String       directors = "";
    public String       doc_lable = "";
    public String       doc_type = "";
    public String       id = "";
    public int           indate;
    public String       intro = "";
    public String       language = "";
    public String logo = "";
    public String       operation_url = "";
    public String       pid_type = "";
    public String       rating = "";
    public String       remark = "";
    public int      season;
    public String       starrings = "";
    public String teleplay = "";
    public int      timestmp;
    public String       title = "";
    public int      today_hot;
    public int      is_hot;

    public List<SearchSegs> segs = new ArrayList<>();

    public int  click_num;
    public int datenum;
    public int    manysets;
    public int  showtime;
    public int         status;
}
