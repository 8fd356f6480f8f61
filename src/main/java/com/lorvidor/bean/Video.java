/*
 * Serializable video record with descriptive text fields, its Play sources and its VideoTip
 * entries. isEmpty treats a video whose id is null or empty as empty, whatever its other fields
 * hold, so an object without an id counts as no video.
 */
package com.lorvidor.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 视频对象
 */
public class Video implements Serializable {

    public String id;
    public String videotype;
    public String title;
    public String logo;
    public String renewal;
    public String sequels;
    public String remark;
    public String rating;
    public String countries;
    public String lauguage;
    public String indate;
    public String genres;
    public String starrings;
    public String directors;
    public String doc_lable;
    public String intro;
    public List<Play> play;
    public List<VideoTip> tip_list;

    public boolean isEmpty(){
        return TextUtils.isEmpty(this.id);
    }

}
