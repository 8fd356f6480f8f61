/*
 * Response wrapper: status code, message and VideoSegs list; msg and datalist start non-null.
 */
package com.lorvidor.bean;

import java.util.ArrayList;
import java.util.List;

public class VideoSegsJSON {
	public int status;
	public String msg = "";
	public List<VideoSegs> datalist = new ArrayList<VideoSegs>();

}
