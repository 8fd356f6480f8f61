/*
 * Main screen: a pager of four tab fragments with a line indicator, plus a double-press back exit.
 * The first back press shows a toast and opens a 2-second window. A second press inside that
 * window finishes the activity and ends the process; otherwise the timer clears the flag.
 */
package com.lorvidor.melonmedia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.Toast;

import com.lorvidor.melonmedia.adapter.MelonPageAdapter;
import com.lorvidor.melonmedia.fragment.ChannelFragment;
import com.lorvidor.melonmedia.fragment.MoreFragment;
import com.lorvidor.melonmedia.fragment.RankFragment;
import com.lorvidor.melonmedia.fragment.RecommendFragment;
import com.quavinor.smarttab.LinePageIndicator;
import com.quavinor.widgets.MenuTabViewpager;
import com.quavinor.widgets.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 程序的主Activity
 */

public class MainActivity extends BaseActivity {

    private LinePageIndicator pageIndicator;

    private MenuTabViewpager viewPager;  // 用于tab的视图

    /**
     * Static, so it is shared by every MainActivity instance and by the timer thread. It is true
     * only inside the 2-second window after a first back press.
     */
    static boolean exitPending = false; //用于退出的标识位

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        viewPager = (MenuTabViewpager) findViewById(R.id.viewpager);
        // With four pages and a limit of 4, every tab's fragment is kept once created instead of
        // being rebuilt when swiped away.
        viewPager.setOffscreenPageLimit(4);  //Fragment 的预加载和缓存, 增加view的缓存数量

        pageIndicator = (LinePageIndicator) findViewById(R.id.linePagerIndicator);

        List<Fragment> pages = new ArrayList<>();
        pages.add(new RecommendFragment());
        pages.add(new ChannelFragment());
        pages.add(new RankFragment());
        pages.add(new MoreFragment());
        MelonPageAdapter tabPagerAdapter = new MelonPageAdapter(getSupportFragmentManager(), pages);
        viewPager.setAdapter(tabPagerAdapter);
        pageIndicator.bind(viewPager, 0);
    }

    /**
     * 延迟提示, 退出程序
     */
    private void handleBackPress() {
        // Example: a press at 0 s shows the toast and sets the flag, and a press at 1.5 s exits.
        // If the second press comes at 2.5 s instead, the flag has already been cleared, so it
        // acts as a first press again.
        if (!exitPending) {
            exitPending = true;
            Toast.makeText(this, R.string.click_for_exit, Toast.LENGTH_SHORT).show();
            // The TimerTask runs on the timer's own thread, not the UI thread, which it ends.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    exitPending = false;
                    timer.cancel();
                }
            }, 2000);
        } else {
            finish();
            // Exiting the process as well as finishing ends anything else still running in it.
            System.exit(0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            // 按下BACK
            case KeyEvent.KEYCODE_BACK:
                handleBackPress();
                break;
            default:
                break;
        }
        // Returns false for every key, back included.
        return false;
    }

}
