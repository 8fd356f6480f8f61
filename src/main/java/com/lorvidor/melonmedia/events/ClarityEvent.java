/*
 * Carries the clarity value that ClarityPickerDialog posts when OK is pressed.
 */
package com.lorvidor.melonmedia.events;

public class ClarityEvent {

    public int clarity;

    public ClarityEvent(int clarity) {
        this.clarity = clarity;
    }
}
