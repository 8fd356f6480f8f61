/*
 * Empty class with no fields or methods.
 */
package com.lorvidor.melonmedia.bean;

public class Rank {

}
