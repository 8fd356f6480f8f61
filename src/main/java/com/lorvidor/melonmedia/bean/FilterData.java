/*
 * Top of a nested filter tree: status, msg and a list of FilterDataOne groups.
 */
package com.lorvidor.melonmedia.bean;

import java.util.ArrayList;
import java.util.List;

public class FilterData {

    public int       status;
    public String    msg      = "";
    public List<FilterDataOne> datalist = new ArrayList();
}
