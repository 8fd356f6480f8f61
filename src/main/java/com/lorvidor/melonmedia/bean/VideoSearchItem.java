/*
 * Serializable search result that SearchResultAdapter binds to one row. Every field except indate
 * starts empty; indate starts null. click_num is a string that the adapter compares against "0".
 */
package com.lorvidor.melonmedia.bean;

import java.io.Serializable;

public class VideoSearchItem implements Serializable {

    public String indate;
    public String click_num = "";
    public String countries = ""; //国家
    public String directors = "";//导演
    public String genres = "";
    public String language = ""; //语言
    public String doc_lable = ""; //类型
    public String id = ""; //id
    public String logo = ""; //封面区域
    public String title = ""; //标题
    public String remark = "";
    public String starrings = "";//主演
}
