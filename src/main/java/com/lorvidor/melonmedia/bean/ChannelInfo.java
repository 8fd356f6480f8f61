/*
 * Groups a channel name with its VersionInfo entries, an empty list by default.
 */
package com.lorvidor.melonmedia.bean;

import java.util.ArrayList;
import java.util.List;

public class ChannelInfo {

    public String channel_name = "";
    public List<VersionInfo> data = new ArrayList<>();

}
