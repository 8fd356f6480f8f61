/*
 * Shows the About screen: a title bar whose back button finishes the activity, and the app
 * version. The version text is "V" followed by AppContext's version name, so a name of 1.0 reads
 * V1.0.
 */
package com.lorvidor.melonmedia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorvidor.melonmedia.R;
import com.quavinor.utils.AppContext;
import com.quavinor.widgets.activity.BaseActivity;

public class AboutActivity extends BaseActivity {

    private ImageButton goBackButton;
    private TextView titleView;
    private ImageButton optionButton;
    private TextView versionView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.layout_about);
        initViews();
    }

    private void initViews() {
        goBackButton = (ImageButton) findViewById(R.id.upbanner3_goBack);
        titleView = (TextView) findViewById(R.id.upbanner3_title);
        versionView = (TextView) findViewById(R.id.about_version_name);
        versionView.setText("V" + AppContext.getVersionName());
        optionButton = (ImageButton) findViewById(R.id.upbanner3_option);
        // This screen has no action for the banner's option button, so it is set GONE.
        optionButton.setVisibility(View.GONE);

        titleView.setText("关于我们");
        goBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                AboutActivity.this.finish();
            }
        });
    }

}
