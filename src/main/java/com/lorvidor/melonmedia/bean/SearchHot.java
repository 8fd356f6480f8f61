/*
 * Hot search entry whose equals compares only title, so two entries with the same title but
 * different ids count as one.
 */
package com.lorvidor.melonmedia.bean;

public class SearchHot {
    public String title;
    public String id;
    public String logo;

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SearchHot) {
            return ((SearchHot) obj).title.equals(title);
        }
        return false;
    }
}
