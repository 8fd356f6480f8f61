/*
 * Has no fields; it serves as the element type of VideoSearchItemTwo.segs.
 */
package com.lorvidor.melonmedia.bean;

public class SearchSegs {
}
