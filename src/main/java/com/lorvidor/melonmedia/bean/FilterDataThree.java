/*
 * Leaf of the filter tree: one option's lable and display name, both empty by default.
 */
package com.lorvidor.melonmedia.bean;

public class FilterDataThree {
    public String lable = "";
    public String name = "";
}
