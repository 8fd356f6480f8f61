/*
 * Envelope of status, msg and a Channel list that starts empty rather than null.
 */
package com.lorvidor.melonmedia.bean;

import java.util.ArrayList;
import java.util.List;

public class ChannelJSON {

    public int       status;
    public String    msg      = "";
    public List<Channel> datalist = new ArrayList();
}
