/*
 * Filter choice of type, region, action_type, time and search_type strings, empty by default.
 */
package com.lorvidor.melonmedia.bean;

public class ScreeningData {
    public String type = "";
    public String region = "";
    public String action_type = "";
    public String time = "";
    public String search_type = "";
}
