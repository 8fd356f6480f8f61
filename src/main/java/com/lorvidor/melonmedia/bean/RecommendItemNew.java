/*
 * One entry with image, name, intro, remark, id and program_type strings, empty by default.
 */
package com.lorvidor.melonmedia.bean;

public class RecommendItemNew {
    public String image = "";
    public String name = "";
    public String intro = "";
    public String remark = "";
    public String id = "";
    public String program_type = "";
}
