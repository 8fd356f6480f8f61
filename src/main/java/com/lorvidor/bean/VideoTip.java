/*
 * Serializable summary of a related video: label, title, id, logo and manysets count.
 */
package com.lorvidor.bean;

import java.io.Serializable;

public class VideoTip implements Serializable {

	public String doc_lable;
	public String title;
	public String id;
	public String logo;
	public int manysets;
}
