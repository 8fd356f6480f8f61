/*
 * Envelope of status, msg and a Clarity list that starts empty rather than null.
 */
package com.lorvidor.melonmedia.bean;

import java.util.ArrayList;
import java.util.List;

public class ClarityJSON {

    public int       status;
    public String    msg      = "";
    public List<Clarity> datalist = new ArrayList();
}
