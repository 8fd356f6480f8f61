/*
 * A full-width dialog, anchored to the bottom of the screen, for picking one clarity from the
 * types found in a list of video segments. The segments are copied at construction and reduced to
 * distinct types once the layout is inflated. On OK, the picker's current type is posted on the
 * default EventBus as a ClarityEvent before the dialog closes.
 */
package com.lorvidor.melonmedia.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.lorvidor.bean.VideoSegs;
import com.lorvidor.melonmedia.R;
import com.lorvidor.melonmedia.events.ClarityEvent;
import com.lorvidor.melonmedia.widgets.ClarityPicker;
import com.quavinor.utils.FastDoubleCheck;
import com.quavinor.utils.RescourseUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ClarityPickerDialog extends JDialog implements View.OnClickListener {

    ClarityPicker picker;
    Button cancelButton;
    Button okButton;
    Context context;
    List<VideoSegs> segments = new ArrayList<>();

    public ClarityPickerDialog(Context context, List<VideoSegs> segments) {
        super(context, R.style.DialogTheme_DatePicker);
        this.context = context;
        // A null list leaves segments empty, so the picker receives no types.
        if (segments != null) {
            this.segments.clear();
            this.segments.addAll(segments);
        }
    }

    // Passes the distinct clarity types of the segments to the picker
    private void fillClarities() {
        List<String> types = new ArrayList<>();
        for (VideoSegs s : segments) {
            String type = s.type;
            // Keeps first-seen order: segment types A, B, A give the picker [A, B].
            if (!types.contains(type)) {
                types.add(type);
            }
        }
        picker.setClarities(types);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_clarity);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, RescourseUtil.getDimensionPixelSize(R.dimen.claritypicker_height));
        getWindow().setGravity(Gravity.BOTTOM);
        picker = (ClarityPicker) findViewById(R.id.claritypicker);
        cancelButton = (Button) findViewById(R.id.clarity_cancel);
        okButton = (Button) findViewById(R.id.clarity_ok);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        // Must follow the findViewById calls, since it writes into picker.
        fillClarities();
    }


    @Override
    public void onClick(View v) {
        // Runs before the switch, so both buttons are debounced.
        FastDoubleCheck.debounceClick(v);
        switch (v.getId()) {
            case R.id.clarity_cancel:
                dismiss();
                break;
            case R.id.clarity_ok:
                // Posted before dismiss, so subscribers get the choice even though the dialog then
                // closes.
                EventBus.getDefault().post(new ClarityEvent(picker.getCurrentType()));
                dismiss();
                break;
        }

    }
}
