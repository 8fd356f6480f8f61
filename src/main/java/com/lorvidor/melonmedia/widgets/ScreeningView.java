/*
 * Builds a filter menu with four horizontal rows (region, action type, time, type), each a
 * RecyclerView backed by a ScreenAdapter over a list owned by this view. Callers first pass the
 * whole filter tree with setFilterData. setType then fills the rows from the group that matches a
 * search type. setScreenData marks the current labels. A tap in a row writes its label into the
 * shared ScreeningData and sends the whole object to the OnScreeningListener.
 */
package com.lorvidor.melonmedia.widgets;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lorvidor.melonmedia.R;
import com.lorvidor.melonmedia.adapter.ScreenAdapter;
import com.lorvidor.melonmedia.bean.FilterData;
import com.lorvidor.melonmedia.bean.FilterDataOne;
import com.lorvidor.melonmedia.bean.FilterDataThree;
import com.lorvidor.melonmedia.bean.FilterDataTwo;
import com.lorvidor.melonmedia.bean.ScreeningData;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选菜单
 *
 */

public class ScreeningView extends FrameLayout {

    /**
     * Must be set before setType, which walks its datalist. Each group holds keyed entries whose
     * value lists fill the rows.
     */
    FilterData filterData;

    private RecyclerView regionView, typeView, actionTypeView, timeView;
    private ScreenAdapter regionAdapter, actionTypeAdapter, timeAdapter, typeAdapter;

    /**
     * The adapters are built over these same list objects, and setType refills them in place
     * before calling updateItems.
     */
    private List<FilterDataThree> areaItems = new ArrayList<>();
    private List<FilterDataThree> actionTypeItems = new ArrayList<>();
    private List<FilterDataThree> timeItems = new ArrayList<>();
    private List<FilterDataThree> typeItems = new ArrayList<>();



    /** 筛选条件改变的监听 */
    OnScreeningListener listener;

    /**
     * One mutable instance is updated by every row click and passed as-is to the listener, so the
     * listener always sees all four current choices.
     */
    ScreeningData screeningData = new ScreeningData();

    /**
     * This constructor neither inflates the layout nor builds the adapters. setType, setScreenData
     * and the click handling all rely on the attribute constructor having done so.
     */
    public ScreeningView(Context context) {
        super(context);
    }

    public ScreeningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_screening, this, true);
        bindViews(context);
    }

    /**
     * Replaces the shared object with the caller's instance, so later clicks change the caller's
     * object directly. Each of its four fields is passed to the matching row as the label to
     * select.
     */
    public void setScreenData(ScreeningData data) {
        screeningData = data;
        regionAdapter.selectByLabel(screeningData.region);
        actionTypeAdapter.selectByLabel(screeningData.action_type);
        timeAdapter.selectByLabel(screeningData.time);
        typeAdapter.selectByLabel(screeningData.type);
    }

    private void bindViews(Context context) {
        regionView = (RecyclerView) findViewById(R.id.screen_region);
        typeView = (RecyclerView) findViewById(R.id.screen_type);
        actionTypeView = (RecyclerView) findViewById(R.id.screen_action_type);
        timeView = (RecyclerView) findViewById(R.id.screen_time);

        regionView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        typeView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        actionTypeView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        timeView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));


        regionAdapter = new ScreenAdapter(context, areaItems);
        regionView.setAdapter(regionAdapter);
        actionTypeAdapter = new ScreenAdapter(context, actionTypeItems);
        actionTypeView.setAdapter(actionTypeAdapter);
        timeAdapter = new ScreenAdapter(context, timeItems);
        timeView.setAdapter(timeAdapter);
        typeAdapter = new ScreenAdapter(context, typeItems);
        typeView.setAdapter(typeAdapter);

        // The same pattern repeats for all four rows: set one field, then notify with the full
        // object. setOnScreeningListener must be called before the user can tap an item.
        regionAdapter.setOnItemClickListener(new ScreenAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, String data) {
                screeningData.region = data;
                listener.onScreeningChanged(screeningData);
            }
        });

        actionTypeAdapter.setOnItemClickListener(new ScreenAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, String data) {
                screeningData.action_type = data;
                listener.onScreeningChanged(screeningData);
            }
        });

        timeAdapter.setOnItemClickListener(new ScreenAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, String data) {
                screeningData.time = data;
                listener.onScreeningChanged(screeningData);
            }
        });

        typeAdapter.setOnItemClickListener(new ScreenAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, String data) {
                screeningData.type = data;
                listener.onScreeningChanged(screeningData);
            }
        });

    }

    /**
     * search_type is recorded even when no group matches, and in that case every row keeps its
     * previous items. Keys map to rows as follows: "videotype" to action type, "videotime" to
     * time, "videoarea" to region, "newest" to type. A key that is absent leaves only its own row
     * unchanged.
     */
    public void setType(String searchType) {
        screeningData.search_type = searchType;
        FilterDataOne filterDataOne = findFilterDataOne(searchType);
        if(filterDataOne != null) {
            FilterDataTwo actionTypeFilterData = findFilterDataTwo(filterDataOne, "videotype");
            if(actionTypeFilterData != null) {
                // The list is cleared instead of replaced because its adapter still refers to this
                // same list object.
                if(!actionTypeItems.isEmpty()) {
                    actionTypeItems.clear();
                }
                actionTypeItems.addAll(actionTypeFilterData.value);
                actionTypeAdapter.updateItems(actionTypeItems);
            }
            FilterDataTwo timeFilterData = findFilterDataTwo(filterDataOne, "videotime");
            if(timeFilterData != null) {
                if(!timeItems.isEmpty()) {
                    timeItems.clear();
                }
                timeItems.addAll(timeFilterData.value);
                timeAdapter.updateItems(timeItems);
            }
            FilterDataTwo areaFilterData = findFilterDataTwo(filterDataOne,"videoarea");
            if(areaFilterData != null) {
                if(!areaItems.isEmpty()) {
                    areaItems.clear();
                }
                areaItems.addAll(areaFilterData.value);
                regionAdapter.updateItems(areaItems);
            }
            FilterDataTwo typeFilterData = findFilterDataTwo(filterDataOne, "newest");
            if(typeFilterData != null) {
                if(!typeItems.isEmpty()) {
                    typeItems.clear();
                }
                typeItems.addAll(typeFilterData.value);
                typeAdapter.updateItems(typeItems);
            }
        }

    }

    public void setFilterData(FilterData filterData) {
        this.filterData = filterData;
    }


    /** 找到筛选的Item */
    private FilterDataOne findFilterDataOne(String type){
        // Returns the first group whose type equals the argument, or null when there is none.
        for (FilterDataOne one : filterData.datalist) {
            if (one.type.equals(type)) {
                return one;
            }
        }
        return null;
    }

    private FilterDataTwo findFilterDataTwo(FilterDataOne one, String key){
        for (FilterDataTwo two : one.data) {
            // Calling equals on the literal key means an entry with a null key is skipped without
            // error.
            if (key.equals(two.key)) {
                return two;
            }
        }
        return null;
    }

    public void setOnScreeningListener(OnScreeningListener listener) {
        this.listener = listener;
    }


    /**
     * Receives the shared ScreeningData instance after every row click, not a copy.
     */
    public interface OnScreeningListener {
        void onScreeningChanged(ScreeningData screeningData);
    }
}
