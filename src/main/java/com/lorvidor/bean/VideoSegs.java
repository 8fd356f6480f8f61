/*
 * A typed list of Seg entries. Equality looks only at type, so two instances with different
 * segments still match. clone copies the list into a new one, so adding to the clone leaves the
 * original list unchanged, while the Seg objects themselves are shared.
 */
package com.lorvidor.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoSegs implements Serializable {
    public String type = "";
    public List<Seg> data = new ArrayList<Seg>();

    @Override
    public boolean equals(Object o) {
        return o instanceof VideoSegs && type.equals(((VideoSegs) o).type);

    }

    @Override
    public VideoSegs clone() {
        VideoSegs tmp = new VideoSegs();
        tmp.type = this.type;
        tmp.data.addAll(this.data);
        return tmp;
    }

}
