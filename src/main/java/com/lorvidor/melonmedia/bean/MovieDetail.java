/*
 * Short movie record whose equals compares only id, so two entries with the same id but different
 * titles or logos count as equal, for example in List.contains.
 */
package com.lorvidor.melonmedia.bean;

public class MovieDetail {
    public String doc_lable = "";
    public String gifpath = "";
    public String id = "";
    public String title = "";
    public String logo = "";

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MovieDetail) {
            MovieDetail movieDetail = (MovieDetail) obj;
            return id.equals(movieDetail.id);
        } else {
            return false;
        }
    }
}
