/*
 * Holds a movie name and description, both set once by the constructor.
 */
package com.lorvidor.melonmedia.bean;

public class RankItemData {

    public String movieName;
    public String movieDes;

    public RankItemData(String movieName, String movieDes) {
        this.movieDes = movieDes;
        this.movieName = movieName;
    }
}
