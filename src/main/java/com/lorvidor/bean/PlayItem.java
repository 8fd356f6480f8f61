/*
 * One concrete node of a Play: an operation URL and its site.
 */
package com.lorvidor.bean;

import java.io.Serializable;

/*
 * 播放点的节点, 具体的节点.
 */
public class PlayItem implements Serializable {

	public String operation_url = "";
    public String site = ""; //节点站点
}
