/*
 * Builds the "more" page: a column of FrameLayout rows plus the banner's search button, each sent
 * through onClick by view id to its own activity. Every click first passes through
 * FastDoubleCheck.debounceClick. The history row is hidden when MelonUtil.isVersionSwitchOn() is
 * true. The group row launches another app by its explicit component and copies a number to the
 * clipboard, and it falls back to a toast when the launch fails. The feedback row is handed to
 * UmengUtil.openSuggestion.
 */
package com.lorvidor.melonmedia.fragment;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvidor.melonmedia.R;
import com.lorvidor.melonmedia.activity.AboutActivity;
import com.lorvidor.melonmedia.activity.CacheActivity;
import com.lorvidor.melonmedia.activity.CollectionActivity;
import com.lorvidor.melonmedia.activity.HistoryActivity;
import com.lorvidor.melonmedia.activity.SearchActivity;
import com.lorvidor.melonmedia.activity.SettingsActivity;
import com.lorvidor.melonmedia.util.MelonUtil;
import com.quavinor.sdks.UmengUtil;
import com.quavinor.utils.FastDoubleCheck;
import com.quavinor.widgets.fragment.BaseFragment;

public class MoreFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Each layout is bound in initViews and uses this fragment as its click listener, so adding a
     * row needs both a binding there and a case in onClick.
     */
    private FrameLayout settingsLayout, collectionLayout, cacheLayout, qqLayout, aboutLayout, feedbackLayout, historyLayout;
    private ImageButton playButton, searchButton;
    private TextView titleView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_more,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view){
        playButton = (ImageButton) view.findViewById(R.id.upbanner_play);
        playButton.setOnClickListener(this);
        titleView = (TextView) view.findViewById(R.id.upbanner_title);
        settingsLayout = (FrameLayout) view.findViewById(R.id.more_settings);
        collectionLayout = (FrameLayout) view.findViewById(R.id.fl_my_collection);
        cacheLayout = (FrameLayout) view.findViewById(R.id.fl_cache);
        qqLayout = (FrameLayout) view.findViewById(R.id.fl_qq);
        aboutLayout = (FrameLayout) view.findViewById(R.id.fl_about);
        feedbackLayout = (FrameLayout) view.findViewById(R.id.fl_feedback);
        historyLayout = (FrameLayout) view.findViewById(R.id.more_history);
        searchButton = (ImageButton) view.findViewById(R.id.upbanner_search);
        searchButton.setOnClickListener(this);
        collectionLayout.setOnClickListener(this);
        settingsLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        cacheLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        historyLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        titleView.setText("更多");
        // GONE rather than INVISIBLE lets the remaining rows close up the gap. With the switch
        // off, the row stays visible and more_history opens HistoryActivity.
        historyLayout.setVisibility(MelonUtil.isVersionSwitchOn()?View.GONE:View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        FastDoubleCheck.debounceClick(v);
        switch (v.getId()){
            case R.id.recommend_history:
                startActivity(new Intent(getActivity(), HistoryActivity.class));
                break;
            case R.id.fl_my_collection:
                startActivity(new Intent(getActivity(), CollectionActivity.class));
                break;
            case R.id.upbanner_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                getActivity().overridePendingTransition(R.anim.slide_in_bottom,R.anim.fade_out_slow);
                break;
            case R.id.more_settings:
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                break;
            case R.id.more_history:
                startActivity(new Intent(getActivity(), HistoryActivity.class));
                break;
            case R.id.fl_cache:
                startActivity(new Intent(getActivity(), CacheActivity.class));
                break;
            case R.id.fl_feedback:
                // Feedback is delegated entirely to UmengUtil, and this fragment keeps no state
                // for it.
                UmengUtil.openSuggestion(getActivity());
                break;
            case R.id.fl_about:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.fl_qq:
                // startActivity throws ActivityNotFoundException when no activity matches the
                // explicit component. The clipboard and toast steps come after it, so on failure
                // nothing is copied and only the toast in the catch block appears.
                try {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    // NEW_TASK starts the other app in its own task instead of on top of this
                    // app's back stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // An explicit package and class name mean only that exact activity can receive
                    // the intent; ACTION_MAIN by itself would not target it.
                    ComponentName cn = new ComponentName("com.tencent.mobileqq",
                            "com.tencent.mobileqq.activity.SplashActivity");
                    intent.setComponent(cn);
                    startActivity(intent);
                    // The number is copied only after the launch has succeeded, so it is ready to
                    // paste inside the opened app.
                    ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText("12345678");
                    Toast.makeText(getActivity(), "已复制群号到剪贴板", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "您的手机还未安装qq", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
