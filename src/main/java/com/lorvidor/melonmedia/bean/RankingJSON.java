/*
 * Envelope of msg, a status that defaults to 0, and RankingDetail entries.
 */
package com.lorvidor.melonmedia.bean;

import java.util.ArrayList;
import java.util.List;

public class RankingJSON {
    public String     msg = "";
    public int status = 0;
    public List<RankingDetail> datalist = new ArrayList<>();
}
