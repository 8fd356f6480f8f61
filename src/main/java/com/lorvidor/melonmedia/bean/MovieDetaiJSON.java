/*
 * Envelope whose datalist is a single MovieDetailItem rather than a list, with status 0 by
 * default.
 */
package com.lorvidor.melonmedia.bean;

public class MovieDetaiJSON {
    public String      msg = "";
    public MovieDetailItem datalist;
    public int status = 0;
}
