/*
 * Envelope of msg, status and JokeDetail items; msg has no default, so it stays null until set.
 */
package com.lorvidor.melonmedia.bean;

import java.util.ArrayList;
import java.util.List;

public class JokeJSON {

    public String                msg;
    public int                   status;

    public List<JokeDetail> datalist = new ArrayList<>();
}
