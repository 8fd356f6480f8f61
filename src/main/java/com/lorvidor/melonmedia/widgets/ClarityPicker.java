/*
 * Wraps a NumberPicker, inflated from a layout, that shows clarity labels and tracks the chosen
 * index. setClarities appends labels and then sets the picker's range, start value and formatter.
 * onValueChange keeps currentType in step with the wheel, and getCurrentType reads it back.
 */
package com.lorvidor.melonmedia.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lorvidor.melonmedia.R;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 清晰度选择控件
 *
 */

public class ClarityPicker extends FrameLayout implements NumberPicker.OnValueChangeListener {
    private NumberPicker picker;
    List<String> clarityList = new ArrayList<>();

    public ClarityPicker(Context context) {
        this(context, null);
    }

    /**
     * Labels are appended, not replaced, so a second call extends the list and resets the range to
     * cover every label added so far.
     */
    public void setClarities(List<String> claritys) {
        clarityList.addAll(claritys);
        initPicker();
    }

    public int getCurrentType() {
        return currentType;
    }

    /**
     * Index into clarityList, not a label. It starts at the second entry, or at the only one.
     */
    private int currentType = 1;

    public ClarityPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        // Only this constructor inflates the layout, and the one-argument constructor reaches it
        // through this one. setClarities needs that inflated picker.
        inflate(context, R.layout.layout_clarity_dialog, this);
    }

    public ClarityPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initPicker() {
        picker = (NumberPicker) findViewById(R.id.clarity);
        picker.setMinValue(0);
        picker.setMaxValue(clarityList.size() - 1);
        picker.setValue(currentType);
        // The picker clamps the value to its range, so a single clarity starts at index 0.
        currentType = picker.getValue();
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // The picker holds indices and the formatter turns them into labels, e.g.
                // ["SD","HD","FHD"] with value 1 shows "HD".
                return clarityList.get(value);
            }
        });
        picker.setWrapSelectorWheel(true);
        picker.setOnValueChangedListener(this);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Without this update, getCurrentType would keep returning the start index after the user
        // scrolls.
        currentType = newVal;
    }
}
