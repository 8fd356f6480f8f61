/*
 * One numbered segment of a video stream, with byte size, seconds and URL.
 */
package com.lorvidor.bean;

import java.io.Serializable;

public class Seg implements Serializable {
    public int number;
    public long size;
    public int seconds;
    public String url;
}
