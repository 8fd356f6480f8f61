/*
 * Shows rankings as a five-tab pager. The static categories titles feed a RankAdapter whose
 * createFragment makes a RankItemFragment for each position, passing that position's title. The
 * PagerSlidingTabStrip mirrors the pager's pages as tabs. The search button opens SearchActivity
 * with a slide-in animation.
 */
package com.lorvidor.melonmedia.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorvidor.melonmedia.R;
import com.lorvidor.melonmedia.activity.HistoryActivity;
import com.lorvidor.melonmedia.activity.SearchActivity;
import com.lorvidor.melonmedia.adapter.RankAdapter;
import com.quavinor.utils.AppContext;
import com.quavinor.utils.DesentyUtil;
import com.quavinor.utils.FastDoubleCheck;
import com.quavinor.widgets.PagerSlidingTabStrip;
import com.quavinor.widgets.fragment.BaseFragment;

import java.util.Arrays;

public class RankFragment extends BaseFragment implements View.OnClickListener {
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private TextView titleView;
    private ImageButton searchButton;
    private ImageButton playButton;
    /**
     * The order matters, because the position passed to createFragment indexes this list.
     * RankItemFragment also maps each of these exact titles to a category code, so renaming a
     * title changes which ranking that tab loads.
     */
    private static String[] categories = { "电影", "电视剧", "动漫", "综艺", "纪录片" };
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rank,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view){
        playButton = (ImageButton) view.findViewById(R.id.upbanner_play);
        playButton.setOnClickListener(this);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.rank_tabPager);
        viewPager = (ViewPager) view.findViewById(R.id.rank_viewPager);
        // A limit of 6 is more than the five pages, so every page stays alive once created and
        // switching tabs never rebuilds or reloads it.
        viewPager.setOffscreenPageLimit(6);
        tabStrip.setTextColorSelector(R.color.ranking_tab_text_color);
        titleView = (TextView) view.findViewById(R.id.upbanner_title);
        searchButton = (ImageButton) view.findViewById(R.id.upbanner_search);
        searchButton.setOnClickListener(this);
        // dip2px converts 16 dp into pixels for the current screen density before passing the size
        // to the strip.
        tabStrip.setTextSize(DesentyUtil.dip2px(AppContext.getContext(),16));
        // A height of zero hides the strip's underline.
        tabStrip.setUnderlineHeight(DesentyUtil.dip2px(AppContext.getContext(),0));
        // Anonymous subclass in which titles is the list given to the constructor, so for example
        // position 2 yields the title "动漫".
        viewPager.setAdapter(new RankAdapter(getChildFragmentManager(),Arrays.asList(categories)){
            @Override
            public Fragment createFragment(int position) {
                Log.i("taylor","当前获取类型"+position);
                return RankItemFragment.newInstance(position,this.titles.get(position));
            }
        });
        // Bound after setAdapter, so the strip finds an adapter to take its tabs from.
        tabStrip.setViewPager(viewPager);
        tabStrip.setDividerColor(Color.TRANSPARENT);
        titleView.setText("排行榜");
    }

    @Override
    public void onClick(View v) {
        FastDoubleCheck.debounceClick(v);
        switch (v.getId()){
            case R.id.recommend_history:
                startActivity(new Intent(getActivity(), HistoryActivity.class));
                break;
            case R.id.upbanner_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                getActivity().overridePendingTransition(R.anim.slide_in_bottom,R.anim.fade_out_slow);
                break;
        }
    }
}
