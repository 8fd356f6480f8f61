/*
 * Has no fields, so its type alone is the signal it conveys.
 */
package com.lorvidor.melonmedia.events;

public class SearchEvent {
}
