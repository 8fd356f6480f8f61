/*
 * Shows the settings layout. Its only wired behaviour is the header's back button, which closes
 * the screen through onClick.
 */
package com.lorvidor.melonmedia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.lorvidor.melonmedia.R;
import com.quavinor.widgets.activity.BaseActivity;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton backButton;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		backButton=(ImageButton) findViewById(R.id.upbanner3_goBack);
		backButton.setOnClickListener(this);
	} 

	@Override
	public void onClick(View v) {
		// Only the back button registers this listener, so any other id falls to the empty
		// default.
		switch (v.getId()) {
		case R.id.upbanner3_goBack:
			finish();
			break;
		default:
			break;
		}
	}
	
}
