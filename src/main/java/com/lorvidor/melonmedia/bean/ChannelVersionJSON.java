/*
 * Envelope of status, msg and ChannelInfo entries, each holding one channel's version data.
 */
package com.lorvidor.melonmedia.bean;

import java.util.ArrayList;
import java.util.List;

public class ChannelVersionJSON {

    public int       status;
    public String    msg     = "";
    public List<ChannelInfo> datalist = new ArrayList<>();

}
