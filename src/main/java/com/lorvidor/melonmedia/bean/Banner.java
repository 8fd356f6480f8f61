/*
 * Serializable banner record; every field, even sort and banner_type, is a string that stays null
 * until set.
 */
package com.lorvidor.melonmedia.bean;

import java.io.Serializable;

public class Banner implements Serializable {
    public String id;
    public String doc_lable;
    public String videoid;
    public String title;
    public String img;
    public String sort;
    public String banner_type;
    public String url;
}
