/*
 * Envelope pairing a status and msg with a Banner list that is empty by default.
 */
package com.lorvidor.melonmedia.bean;

import java.util.ArrayList;
import java.util.List;

public class BannerJSON {
    public int       status;
    public String    msg      = "";
    public List<Banner> datalist = new ArrayList();
}
