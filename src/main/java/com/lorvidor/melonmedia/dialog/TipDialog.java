/*
 * Wraps an AlertDialog that is shown as soon as it is built and then given a custom layout with a
 * title, content text and a row of buttons. Setters fill the text views. Buttons are created in
 * code and added to the row, and addButton restyles the first two as a left and right pair.
 */
package com.lorvidor.melonmedia.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidor.melonmedia.R;

public class TipDialog {

    TextView titleView;
    TextView contentView;
    LinearLayout buttonLayout;
    AlertDialog dialog;
    Context context;

    public TipDialog(Context context) {
        this.context = context;
        dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        Window window = dialog.getWindow();
        // Set after show(), because an AlertDialog installs its own content when first shown and
        // would replace a layout set earlier.
        window.setContentView(R.layout.layout_tip_dialog);
        contentView = (TextView) window.findViewById(R.id.tip_dialog_content);
        titleView = (TextView) window.findViewById(R.id.tip_dialog_title);
        buttonLayout = (LinearLayout) window.findViewById(R.id.tip_buttonLayout);
    }

    /**
     * TextView.setText takes an int as a string resource id, not as a number to print.
     */
    public void setTitle(int text) {
        titleView.setText(text);
    }

    public void setTitle(String text) {
        titleView.setText(text);
    }

    public void setContent(int text) {
        contentView.setText(text);
    }

    public void setContent(String text) {
        contentView.setText(text);
    }

    public void addSingleButton(int text, View.OnClickListener li) {
        Button button = new Button(context);
        button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        button.setBackgroundResource(R.drawable.dialog_single_button);
        button.setText(text);
        button.setTextColor(context.getResources().getColor(R.color.melon_text_black));
        // Size is in scaled pixels, the unit setTextSize(float) uses.
        button.setTextSize(18);
        button.setOnClickListener(li);
        buttonLayout.addView(button);
    }

    public void addButton(int text, View.OnClickListener li) {
        Button button = new Button(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        button.setLayoutParams(params);
        button.setBackgroundResource(R.drawable.pressed_selector);
        button.setText(text);
        button.setTextColor(context.getResources().getColor(R.color.melon_text_black));
        button.setClickable(true);
        button.setTextSize(18);
        button.setOnClickListener(li);
        // From the second button on, the new one goes to index 1. Buttons A then B give [A, B]
        // with left and right backgrounds; a third button C gives [A, C, B], and B keeps its right
        // background.
        if (buttonLayout.getChildCount() > 0) {
            buttonLayout.addView(button, 1);
            buttonLayout.getChildAt(0).setBackgroundResource(R.drawable.dialog_left_button);
            buttonLayout.getChildAt(1).setBackgroundResource(R.drawable.dialog_right_button);
        } else {
            button.setLayoutParams(params);
            buttonLayout.addView(button);
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }


}
