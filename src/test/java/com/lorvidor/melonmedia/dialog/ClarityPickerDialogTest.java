/*
 * Drives the clarity picker dialog under Robolectric. The dialog is built from video segments, the
 * test reads its NumberPicker's range and labels, and checks that OK posts a ClarityEvent with the
 * chosen index on the default EventBus while Cancel posts nothing. Each test registers a Picked
 * subscriber and unregisters it in finally, so no events reach a subscriber left over on the
 * shared default bus.
 */
package com.lorvidor.melonmedia.dialog;

import android.app.Activity;
import android.os.Looper;
import android.widget.NumberPicker;

import com.lorvidor.bean.VideoSegs;
import com.lorvidor.melonmedia.AppTestBase;
import com.lorvidor.melonmedia.R;
import com.lorvidor.melonmedia.activity.CacheActivityTest;
import com.lorvidor.melonmedia.events.ClarityEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ClarityPickerDialogTest extends AppTestBase {

    /**
     * Records the clarity of every ClarityEvent in arrival order. The tests compare its size to
     * tell one post from none.
     */
    public static class Picked {
        final List<Integer> clarities = new ArrayList<>();

        @Subscribe
        public void onEvent(ClarityEvent event) {
            clarities.add(event.clarity);
        }
    }

    /** The label the picker's wheel draws for its value. */
    static String shown(NumberPicker picker, int value) {
        // The picker's labels come from its private formatter field, read by reflection. Calling
        // format with an index gives the string the wheel would draw for it.
        return ((NumberPicker.Formatter) ReflectionHelpers.getField(picker, "mFormatter")).format(value);
    }

    @Test
    public void pickerShowsTheDistinctTypesAndOkPostsThePickedIndex() throws Exception {
        // two episodes' clarities: each type twice
        List<VideoSegs> segs = new ArrayList<>(CacheActivityTest.videoSegs("dsj01/1"));
        segs.addAll(CacheActivityTest.videoSegs("dsj01/2"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Picked picked = new Picked();
        EventBus.getDefault().register(picked);
        try {
            ClarityPickerDialog dialog = new ClarityPickerDialog(activity, segs);
            dialog.show();
            // Idling the main looper lets anything that show posted to the main thread run before
            // the picker is inspected.
            shadowOf(Looper.getMainLooper()).idle();
            NumberPicker picker = (NumberPicker) dialog.findViewById(R.id.clarity);
            assertEquals(0, picker.getMinValue());
            // Four segments, each type twice, still give the range 0..1, so each distinct type is
            // listed once.
            assertEquals(1, picker.getMaxValue());
            assertEquals(segs.get(0).type, shown(picker, 0));
            assertEquals(segs.get(1).type, shown(picker, 1));
            // The wheel starts on index 1, here the last entry, so the later OK can only post 0 if
            // the turn below took effect.
            assertEquals(1, picker.getValue());
            // the user turns the wheel to the first type
            ReflectionHelpers.callInstanceMethod(picker, "setValueInternal",
                    ClassParameter.from(int.class, 0), ClassParameter.from(boolean.class, true));
            // Passing true to setValueInternal makes the change notify like a real scroll. OK then
            // posts exactly one event, with index 0.
            dialog.findViewById(R.id.clarity_ok).performClick();
            assertEquals(1, picked.clarities.size());
            assertEquals(0, (int) picked.clarities.get(0));
            assertFalse(dialog.isShowing());

            ClarityPickerDialog other = new ClarityPickerDialog(activity, segs);
            other.show();
            // Cancel is tested on a second dialog over the same segments, so the count of one
            // event shows it posted nothing.
            other.findViewById(R.id.clarity_cancel).performClick();
            assertFalse(other.isShowing());
            assertEquals(1, picked.clarities.size());
        } finally {
            EventBus.getDefault().unregister(picked);
        }
    }

    @Test
    public void okWithASingleClarityPostsItsIndex() throws Exception {
        // A one-segment list gives a single-entry picker whose value is 0, and OK still posts that
        // index.
        List<VideoSegs> segs = CacheActivityTest.videoSegs("dsj01/1").subList(0, 1);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Picked picked = new Picked();
        EventBus.getDefault().register(picked);
        try {
            ClarityPickerDialog dialog = new ClarityPickerDialog(activity, segs);
            dialog.show();
            assertEquals(0, ((NumberPicker) dialog.findViewById(R.id.clarity)).getValue());
            dialog.findViewById(R.id.clarity_ok).performClick();
            assertEquals(0, (int) picked.clarities.get(0));
        } finally {
            EventBus.getDefault().unregister(picked);
        }
    }
}
