/*
 * A type name with its FilterDataTwo key groups, an empty list by default.
 */
package com.lorvidor.melonmedia.bean;

import java.util.ArrayList;
import java.util.List;

public class FilterDataOne {
    public String type = "";
    public List<FilterDataTwo> data = new ArrayList<>();
}
