/*
 * A Dialog that closes when a press lands outside its decor view and keeps itself as the
 * platform's show and dismiss listener. Client listeners given to the overridden setters are only
 * stored and are called from onShow and onDismiss. Setting one therefore never removes this
 * forwarding.
 */
package com.lorvidor.melonmedia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.lorvidor.melonmedia.R;

public class JDialog extends Dialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener {

    /**
     * Reused for every hit test, so touches don't allocate a new Rect.
     */
    private Rect decorRect = new Rect();
    private OnShowListener showListener = null;
    private OnDismissListener dismissListener = null;

    public JDialog(Context context) {
        this(context, R.style.DialogTheme);
    }

    public JDialog(Context context, int themeResId) {
        super(context, themeResId);
        registerListeners();
    }

    protected JDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        registerListeners();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void registerListeners() {
        // super is needed because this class's own setters only store the client listener.
        super.setOnShowListener(this);
        super.setOnDismissListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        // Only the initial press is checked, and the event is consumed when it dismisses. Example:
        // with a decor hit rect of (0,100)-(720,400), a press at y 50 lies outside, so the dialog
        // closes.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isTouchOutside(event)) {
            dismissDialog();
            return true;
        }
        return super.onTouchEvent(event);
    }


    private boolean isTouchOutside(MotionEvent event){
        int x = (int) event.getX();
        int y = (int) event.getY();
        Window window = getWindow();
        View decorVeiwGroup = window.peekDecorView();
        if(decorVeiwGroup != null){
            decorVeiwGroup.getHitRect(decorRect);
            return !decorRect.contains(x, y);
        }
        // Before the decor view exists, every touch counts as inside, so nothing is dismissed.
        return false;
    }

    /**
     * A protected hook, so a subclass can change what an outside press does.
     */
    protected void dismissDialog(){
        dismiss();
    }

    @Override
    public void setOnShowListener(OnShowListener listener) {
        this.showListener = listener;
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if(showListener != null){
            showListener.onShow(dialog);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if(dismissListener != null){
            dismissListener.onDismiss(dialog);
        }
    }
}
