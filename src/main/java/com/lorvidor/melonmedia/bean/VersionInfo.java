/*
 * Holds a version string and a version_switch flag that defaults to false; ChannelInfo keeps a
 * list of these.
 */
package com.lorvidor.melonmedia.bean;

/**
 * 频道更新bean
 */

public class VersionInfo {
    public String version = "";
    public boolean version_switch = false;
}
