/*
 * One ranking entry's title, id, logo, remark, rating and doc_lable, all empty by default.
 */
package com.lorvidor.melonmedia.bean;

public class RankingDetail {
    public String title = "";
    public String id = "";
    public String logo = "";
    public String remark = "";
    public String rating = "";
    public String doc_lable = "";
}
