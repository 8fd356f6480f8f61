package com.lorvidor.melonmedia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidor.bean.Play;
import com.lorvidor.bean.Video;
import com.lorvidor.bean.VideoTip;
import com.lorvidor.melonmedia.R;
import com.lorvidor.melonmedia.adapter.ChannedlDetailAdapter;
import com.lorvidor.melonmedia.bean.MovieDetail;
import com.lorvidor.melonmedia.bean.VideoJSON;
import com.lorvidor.melonmedia.events.VideoDetailEvent;
import com.lorvidor.melonmedia.events.VideoRecommedEvent;
import com.quavinor.player.adapter.ManySetsAdapter;
import com.quavinor.widgets.FullyGridLayoutManager;
import com.quavinor.widgets.fragment.BaseFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情页的一个标签页，按标题显示：选集、简介或相关推荐（标题来自video_tv_strings / video_zy_strings）
 */
public class DetailItemFragment extends BaseFragment {
    private static final String TAB_TITLE_KEY = "tab_title";
    private static final String VIDEO_KEY = "video";
    private static final String SET_INDEX_KEY = "set_index";

    public static DetailItemFragment newInstance(String tabTitle, VideoJSON videoJson, int setIndex) {
        DetailItemFragment item = new DetailItemFragment();
        Bundle args = new Bundle();
        args.putString(TAB_TITLE_KEY, tabTitle);
        args.putSerializable(VIDEO_KEY, videoJson);
        args.putInt(SET_INDEX_KEY, setIndex);
        item.setArguments(args);
        return item;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail_item, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        String tabTitle = args.getString(TAB_TITLE_KEY);
        Video video = ((VideoJSON) args.getSerializable(VIDEO_KEY)).datalist;
        RecyclerView listView = (RecyclerView) view.findViewById(R.id.detail_item_list);
        TextView introView = (TextView) view.findViewById(R.id.detail_item_intro);
        if ("选集".equals(tabTitle)) {
            // 点击某一集，由详情页按集数(manysets)切换播放
            listView.setLayoutManager(new FullyGridLayoutManager(getActivity(), 5));
            ManySetsAdapter adapter = new ManySetsAdapter(getActivity(), video.play, args.getInt(SET_INDEX_KEY));
            adapter.setOnItemClickLitener(new ManySetsAdapter.OnManySetsChangeListener() {
                @Override
                public void onItemClick(View view, Play play, int position) {
                    EventBus.getDefault().post(new VideoDetailEvent(play));
                }
            });
            listView.setAdapter(adapter);
        } else if ("简介".equals(tabTitle)) {
            listView.setVisibility(View.GONE);
            introView.setVisibility(View.VISIBLE);
            introView.setText(video.intro);
        } else if ("相关推荐".equals(tabTitle)) {
            // 相关推荐与频道列表同样显示封面和标题，按位置对应回tip_list
            final List<VideoTip> tips = video.tip_list;
            final List<MovieDetail> details = new ArrayList<>();
            for (VideoTip tip : tips) {
                MovieDetail detail = new MovieDetail();
                detail.id = tip.id;
                detail.doc_lable = tip.doc_lable;
                detail.title = tip.title;
                detail.logo = tip.logo;
                details.add(detail);
            }
            listView.setLayoutManager(new FullyGridLayoutManager(getActivity(), 3));
            ChannedlDetailAdapter adapter = new ChannedlDetailAdapter(getActivity(), details);
            adapter.setClickListener(new ChannedlDetailAdapter.ChannelDetailClickListener() {
                @Override
                public void onItemClick(View view, MovieDetail bean) {
                    EventBus.getDefault().post(new VideoRecommedEvent(tips.get(details.indexOf(bean))));
                }
            });
            listView.setAdapter(adapter);
        }
    }
}
