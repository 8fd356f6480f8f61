/*
 * Shows a looping welcome video behind a splash ViewPager and then hands off to MainActivity. On
 * the first launch five swipeable pages are shown, and the user leaves only through the button on
 * the last page, which also clears the first-open flag. On later launches a single logo page is
 * shown and a 4-second timer moves on by itself. The wasPaused flag links onPause, onResume and
 * goToMain: navigation is held back while paused and done on the next resume instead. A playback
 * error swaps the video for a static background.
 */
package com.lorvidor.melonmedia.activity;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvidor.melonmedia.MainActivity;
import com.lorvidor.melonmedia.R;
import com.lorvidor.melonmedia.adapter.SplashAdapter;
import com.lorvidor.melonmedia.config.MelonSettings;
import com.lorvidor.melonmedia.fragment.SplashFragment;
import com.lorvidor.melonmedia.util.MelonManager;
import com.lorvidor.melonmedia.widgets.FullVideoView;
import com.quavinor.utils.FastDoubleCheck;
import com.viewpagerindicator.IconPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends AppCompatActivity implements MediaPlayer.OnErrorListener, View.OnClickListener {
    private View welcomeBg;
    List<SplashFragment> splashFragments;
    SplashAdapter splashAdapter;
    FullVideoView videoPlayer;
    private ViewPager splashPager;
    IconPageIndicator pageIndicator;
    /**
     * Set by onPause and cleared in onResume. While it is true goToMain does nothing, so a timer
     * that fires in the background is deferred to the next resume.
     */
    private boolean wasPaused = false;
    private FrameLayout videoFrame;
    private View goMainFrame;
    TextView goMainButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        initViews();
        // Only later launches move on by themselves; on the first launch MainActivity is reached
        // only through the last-page button. If the activity is paused when the 4000 ms timer
        // fires, goToMain is skipped and onResume does the navigation.
        if (!MelonSettings.getInstance().isFirstOpen())
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    videoPlayer.pause();
                    goToMain();
                }
            }, 4000);
        MelonManager.preload();
    }

    private void initViews() {
        splashPager = (ViewPager) findViewById(R.id.splash_screen);
        pageIndicator = (IconPageIndicator) findViewById(R.id.splash_bottom_indicator);
        goMainFrame = findViewById(R.id.welcome_go_main_frame);
        videoFrame = (FrameLayout) findViewById(R.id.welcome_video_frame);
        goMainButton = (TextView) findViewById(R.id.welcome_go_main);
        goMainButton.setOnClickListener(this);
        goMainFrame.setOnClickListener(this);
        videoPlayer = (FullVideoView) findViewById(R.id.welcome_player);
        welcomeBg = findViewById(R.id.welcome_bg);
        String uri = "android.resource://" + getPackageName() + "/" + R.raw.welcome;
        videoPlayer.setVideoURI(Uri.parse(uri));
        // Loop the welcome video
        videoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoPlayer.start();
            }
        });
        videoPlayer.setOnErrorListener(this);
        // Dims the video frame from 0.7 to 0.3 alpha over 4000 ms, the same span as the
        // auto-advance delay on later launches.
        fadeOut(videoFrame);
        setupSplashPages();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the background skips straight to the main screen
        if (wasPaused) {
            wasPaused = false;
            goToMain();
        }
        // Covers both the first start after onCreate, since setVideoURI alone does not begin
        // playback, and restarting the video after onPause paused it.
        if (!videoPlayer.isPlaying())
            videoPlayer.start();
    }

    private void setupSplashPages() {
        splashFragments = new ArrayList<>();
        if (MelonSettings.getInstance().isFirstOpen()) {
            goMainFrame.setVisibility(View.GONE);
            splashFragments.add(SplashFragment.newInstance(true, R.drawable.ic_logo, 0));
            splashFragments.add(SplashFragment.newInstance(true, R.drawable.splash4, 1));
            splashFragments.add(SplashFragment.newInstance(true, R.drawable.splash3, 2));
            splashFragments.add(SplashFragment.newInstance(true, R.drawable.splash2, 3));
            splashFragments.add(SplashFragment.newInstance(true, R.drawable.splash1, 4));
            // With five pages, a limit of 5 keeps every page's fragment alive. That lets
            // onPageSelected call animateLogo and resetLogoMargin on all of them, not only on the
            // neighbours of the current page.
            splashPager.setOffscreenPageLimit(5);
            splashAdapter = new SplashAdapter(getSupportFragmentManager(), splashFragments);
            splashPager.setAdapter(splashAdapter);
            pageIndicator.setVisibility(View.VISIBLE);
            pageIndicator.setViewPager(splashPager);
            pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Animates only the selected page's logo, using a different margin for the
                    // logo page 0 than for the picture pages, and resets the rest. For example,
                    // swiping from page 1 to 0 animates page 0 with welcome_logo_margin2 and
                    // resets pages 1 to 4.
                    for (int i = 0; i < splashFragments.size(); ++i) {
                        if (i == position)
                            splashFragments.get(i).animateLogo(position == 0 ? R.dimen.welcome_logo_margin2 : R.dimen.welcome_logo_margin3);
                        else
                            splashFragments.get(i).resetLogoMargin();
                    }
                    // Page 4 is the last of the five pages. There the indicator gives way to the
                    // button that leaves the splash, and swiping back hides the button again.
                    if (position == 4) {
                        goMainButton.setVisibility(View.VISIBLE);
                        pageIndicator.setVisibility(View.INVISIBLE);
                    } else {
                        goMainButton.setVisibility(View.INVISIBLE);
                        pageIndicator.setVisibility(View.VISIBLE);
                    }
                    splashAdapter.setCurrentPage(position);
                    pageIndicator.notifyDataSetChanged();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else {
            // Later launches show only the logo page plus the go-main frame, with no indicator,
            // since there is nothing to swipe to.
            goMainFrame.setVisibility(View.VISIBLE);
            splashFragments.add(SplashFragment.newInstance(true, R.drawable.ic_logo, 0));
            splashAdapter = new SplashAdapter(getSupportFragmentManager(), splashFragments);
            splashPager.setAdapter(splashAdapter);
            pageIndicator.setVisibility(View.INVISIBLE);
        }
    }

    public void fadeOut(View view) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("alpha", 0.7f, 0.3f));
        animator.setDuration(4000);
        animator.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoPlayer.pause();
        wasPaused = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the video's playback resources once the activity is destroyed.
        videoPlayer.stopPlayback();
    }

    final void goToMain() {
        // Does nothing while paused; onResume calls this again after clearing wasPaused. finish
        // removes the welcome screen, so Back from MainActivity does not return here.
        if (!wasPaused) {
            startActivity(new Intent(this, MainActivity.class));
            overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out_slow);
            //设置动画
            finish();
            //结束
        }
    }

    @Override
    public void onBackPressed() {
        // Back is disabled on the welcome screen
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Hides the failed video and shows the static background in its place. Returning true
        // tells MediaPlayer the error has been handled.
        videoPlayer.setVisibility(View.GONE);
        videoPlayer.stopPlayback();
        welcomeBg.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public void onClick(View v) {
        FastDoubleCheck.debounceClick(v);
        // Only the button on the last splash page navigates; clicks on the go-main frame reach the
        // default branch. Clearing the first-open flag makes the next launch take the single-page,
        // 4-second path.
        switch (v.getId()) {
            case R.id.welcome_go_main:
                MelonSettings.getInstance().setFirstOpen(false);
                goToMain();
                break;
            default:
                break;
        }
    }

}
