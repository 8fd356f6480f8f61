/*
 * An ImageView with a checked flag. setChecked and toggle change the flag and refresh the drawable
 * state, and onCreateDrawableState then adds android's state_checked, so selector drawables and
 * tints can show the checked look.
 */
package com.quavinor.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

/**
 * 一个可以改变选中状态的ImageView
 */
public class CheckableImageView extends ImageView implements Checkable {

	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };
	/**
	 * Starts unchecked.
	 */
	private boolean checked = false;

	public CheckableImageView(Context context) {
		this(context, null);
	}

	public CheckableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CheckableImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		// +1:表示多开辟一个数组空间
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			//合并选中状态
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}

	@Override
	public void setChecked(boolean checked) {
		// Skips the refresh when the value is unchanged.
		if (this.checked != checked) {
			this.checked = checked;
			//刷新drawable状态,参考onCreateDrawableState方法
			refreshDrawableState();
		}
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}
}
