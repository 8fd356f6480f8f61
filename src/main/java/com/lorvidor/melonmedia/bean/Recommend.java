/*
 * Serializable recommended item; every field, including doc_lable and addimg, is a string that
 * starts empty instead of null.
 */
package com.lorvidor.melonmedia.bean;

import java.io.Serializable;

public class Recommend implements Serializable {

    public String   id    = "";
    public String   title = "";
    public String   logo  = "";
    public String   intro = "";
    public String   renewal = "";
    public String   gifpath = "";
    public String   doc_lable = "";
    public String   addimg = "";
}
