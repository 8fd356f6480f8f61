/*
 * Serializable envelope whose datalist is a single Video rather than a list.
 */
package com.lorvidor.melonmedia.bean;

import com.lorvidor.bean.Video;

import java.io.Serializable;

public class VideoJSON implements Serializable {

    public Video datalist;
    public String msg;
    public int    status;
}
