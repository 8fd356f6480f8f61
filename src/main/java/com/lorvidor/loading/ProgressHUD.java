/*
 * Shows a centered loading dialog with a spinning image and an optional message. showHud is the
 * entry point: it builds the dialog with the ProgressHUD style and layout, and hides the message
 * view when no text is given. It then applies the cancel settings, centers the window with a light
 * dim and shows it. The spinner starts once the window gains focus, and updateMessage can later
 * reveal and change the message.
 */
package com.lorvidor.loading;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavinor.core.R;

public class ProgressHUD extends Dialog {

    public ProgressHUD(Context context) {
        super(context);
    }

    public ProgressHUD(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ImageView imageView = (ImageView) findViewById(R.id.spinnerImageView);
        // The spinner is the image's background drawable. Starting it on a focus change means it
        // runs only once the window is on screen, and the isRunning check avoids restarting it on
        // each later focus change.
        AnimationDrawable spinner = (AnimationDrawable) imageView.getBackground();
        if (spinner != null && !spinner.isRunning()) {
            spinner.start();
        }
    }

    public void updateMessage(CharSequence message){
        // Null or empty text leaves the current message untouched. Otherwise the view, which
        // showHud may have set GONE, is made visible before its text is set.
        if (message != null && message.length() > 0) {
            findViewById(R.id.message).setVisibility(View.VISIBLE);
            TextView txt = (TextView) findViewById(R.id.message);
            txt.setText(message);
            txt.invalidate();
        }
    }

    public static ProgressHUD showHud(Context context, CharSequence message,
                                      boolean indeterminate, boolean cancelable,
                                      DialogInterface.OnCancelListener cancelListener)
    {
        ProgressHUD dialog = new ProgressHUD(context, R.style.ProgressHUD);
        dialog.setTitle("");
        dialog.setContentView(R.layout.progress_hud);
        if (message == null || message.length() == 0) {
            dialog.findViewById(R.id.message).setVisibility(View.GONE);
        } else {
            TextView txt = (TextView) dialog.findViewById(R.id.message);
            txt.setText(message);
        }
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Dim ranges from 0 (none) to 1 (full black), so 0.2 only lightly darkens what lies behind
        // the dialog.
        lp.dimAmount = 0.2f;
        // Writes the gravity and dim changes back so the window applies them.
        dialog.getWindow().setAttributes(lp);
        dialog.show();

        return dialog;
    }

}
