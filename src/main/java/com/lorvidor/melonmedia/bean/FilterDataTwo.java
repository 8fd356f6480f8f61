/*
 * A key with its FilterDataThree options, an empty list by default.
 */
package com.lorvidor.melonmedia.bean;

import java.util.ArrayList;
import java.util.List;

public class FilterDataTwo {
    public String key = "";
    public List<FilterDataThree> value = new ArrayList<>();
}
