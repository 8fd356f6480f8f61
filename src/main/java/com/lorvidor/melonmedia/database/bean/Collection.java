/*
 * Holds one saved video entry as public fields that start as empty strings. It is filled either
 * not at all or from a Video, and collected is 1 when CollectionManager reports that id as
 * collected, else 0.
 */
package com.lorvidor.melonmedia.database.bean;

import com.lorvidor.bean.Video;
import com.lorvidor.melonmedia.database.CollectionManager;

public class Collection{

    public String id = "";
    public String title = "";
    public String intro = "";
    public String logo = "";


    public String videoType = "";
    /**
     * Neither constructor sets the three reserved fields, so they stay empty strings.
     */
    public String reservedOne = "";
    public String reservedTwo = "";
    public String reservedThree = "";
    public int collected;

    public Collection() {
    }

    public Collection(Video video) {
        id = video.id;
        title = video.title;
        intro = video.intro;
        logo = video.logo;
        videoType = video.videotype;

        collected = CollectionManager.getInstance().isCollected(video.id) ? 1 : 0;
    }

    @Override
    public boolean equals(Object o) {
        // Identity is the id alone; null or any non-Collection object gives false.
        return !(o instanceof Collection) ? false : ((Collection) o).id.equals(id);
    }
}
