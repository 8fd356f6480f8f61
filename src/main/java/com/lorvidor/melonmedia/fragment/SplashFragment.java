/*
 * Shows one page of the welcome sequence: a logo image, a version label and two tip texts chosen
 * by the image resource. newInstance stores the animation flag, image id and page position as
 * arguments, and onCreate reads them back before the view is built. onViewCreated then places the
 * logo: animated pages start at margin1, and page 0 also slides it toward margin2, while static
 * pages centre the logo vertically on margin2. A host can later call resetLogoMargin or
 * animateLogo on a created fragment.
 */
package com.lorvidor.melonmedia.fragment;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidor.melonmedia.R;
import com.quavinor.utils.AppContext;
import com.quavinor.utils.RescourseUtil;
import com.quavinor.widgets.fragment.BaseFragment;

public class SplashFragment extends BaseFragment {
    private static final String KEY_POSITION = "POSITION";
    private static final String KEY_ANIM = "ANIM";
    private static final String KEY_IMAGE_ID = "IMAGE_ID";
    private TextView versionText, tipText2, tipText1;
    ImageView logo;
    private boolean animate;
    private int imageId, position;

    /**
     * Use this rather than the constructor, because onCreate reads all three values from the
     * arguments bundle and has no defaults of its own.
     */
    public static SplashFragment newInstance(boolean anim, int imageId, int position) {
        SplashFragment fragment = new SplashFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_ANIM, anim);
        bundle.putInt(KEY_IMAGE_ID, imageId);
        bundle.putInt(KEY_POSITION, position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null for an instance built without newInstance, and these reads then
        // fail.
        animate = getArguments().getBoolean(KEY_ANIM);
        imageId = getArguments().getInt(KEY_IMAGE_ID);
        position = getArguments().getInt(KEY_POSITION);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_splash, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        versionText = (TextView) view.findViewById(R.id.welcome_version);
        tipText2 = (TextView) view.findViewById(R.id.welcome_tip2);
        tipText1 = (TextView) view.findViewById(R.id.welcome_tip1);
        versionText.setText(AppContext.getVersionName());
        logo = (ImageView) view.findViewById(R.id.welcome_logo);
        // Tips depend only on imageId, so they are set on both the animated and the static path.
        showTips(imageId);
        if (animate) {
            logo.setImageResource(imageId);
            // Only the first page slides its logo; the margin1 set just below serves as the
            // starting layout for the animation.
            if (position == 0) {
                animateLogo(R.dimen.welcome_logo_margin2);
            }
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) logo.getLayoutParams();
            lp.topMargin = RescourseUtil.getDimensionPixelSize(R.dimen.welcome_logo_margin1);
            logo.setLayoutParams(lp);
        } else {
            logo.setImageResource(imageId);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) logo.getLayoutParams();
            // Decodes the full bitmap just to read its height. Example: if margin2 is 300 px and
            // the image is 200 px tall, topMargin = 300 − 100 = 200, putting the logo's centre on
            // margin2.
            Bitmap bt = BitmapFactory.decodeResource(getResources(), imageId);
            lp.topMargin = RescourseUtil.getDimensionPixelSize(R.dimen.welcome_logo_margin2) - bt.getHeight() / 2;
            logo.setLayoutParams(lp);
        }
    }

    /**
     * Returns the logo to its start margin; it requires onViewCreated to have run, since logo is
     * otherwise null.
     */
    public void resetLogoMargin() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) logo.getLayoutParams();
        lp.topMargin = RescourseUtil.getDimensionPixelSize(R.dimen.welcome_logo_margin1);
        logo.setLayoutParams(lp);
    }

    private void showTips(int imageId) {
        switch (imageId) {
            // An imageId of 0 selects the logo tips; any id outside these cases leaves both texts
            // as set in the layout.
            case 0:
                tipText2.setText(R.string.logo_tip);
                tipText1.setText(R.string.logo_tip1);
                break;
            case R.drawable.splash1:
                tipText2.setText(R.string.cache_tip1);
                tipText1.setText(R.string.cache_tip);
                break;
            case R.drawable.splash2:
                tipText2.setText(R.string.update_tip1);
                tipText1.setText(R.string.update_tip);
                break;
            case R.drawable.splash3:
                tipText2.setText(R.string.watch_tip1);
                tipText1.setText(R.string.watch_tip);
                break;
            case R.drawable.splash4:
                tipText2.setText(R.string.video_tip1);
                tipText1.setText(R.string.video_tip);
                break;
        }
    }

    /**
     * Moves the logo's top margin from margin1 to the dimension resource dimenId over 2 s, and does
     * nothing before the view exists.
     */
    public void animateLogo(int dimenId) {
        if (logo == null) return;
        // Interpolates pixel values from margin1 to the target dimension, both resolved through
        // RescourseUtil.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(
                RescourseUtil.getDimensionPixelSize(R.dimen.welcome_logo_margin1),
                RescourseUtil.getDimensionPixelSize(dimenId))
                .setDuration(2000);
        valueAnimator.start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the current value straight into topMargin and reapplies the
                // params so the layout updates.
                int curValue = (Integer) animation.getAnimatedValue();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) logo.getLayoutParams();
                lp.topMargin = curValue;
                logo.setLayoutParams(lp);
            }
        });
    }

}
