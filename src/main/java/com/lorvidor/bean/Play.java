/*
 * One playable source of a video: title, manysets count, remark and its PlayItem nodes.
 */
package com.lorvidor.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 可播放点
 */
public class Play implements Serializable {
	public String title;
	public int manysets;
	public String remark = "";
	public List<PlayItem> data = new ArrayList<PlayItem>();

}
