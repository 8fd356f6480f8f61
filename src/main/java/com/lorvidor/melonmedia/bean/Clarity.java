/*
 * Pairs a type string with its list of string values, empty by default.
 */
package com.lorvidor.melonmedia.bean;

import java.util.ArrayList;
import java.util.List;

public class Clarity {
    public String type = "";
    public List<String> data = new ArrayList<>();
}
