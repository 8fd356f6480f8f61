/*
 * Lists search results passed in by the launching intent. The serialized list under "list" is
 * handed to an adapter that fills a RecyclerView. The header shows a fixed results title and hides
 * its option button. The back button closes the screen.
 */
package com.lorvidor.melonmedia.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorvidor.melonmedia.R;
import com.lorvidor.melonmedia.adapter.SearchResultAdapter;
import com.lorvidor.melonmedia.bean.VideoSearchItem;
import com.quavinor.widgets.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends BaseActivity implements View.OnClickListener{
	private RecyclerView resultList;
	private List<VideoSearchItem> results=new ArrayList<VideoSearchItem>();
	private SearchResultAdapter adapter;
	private ImageButton goBackButton;
	private ImageButton optionButton;
	private TextView titleView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.layout_search_result);
		initViews();
	}

	private void initViews(){
		// Replaces the empty list from the field initializer. If the intent has no "list" extra,
		// this yields null, and that null is what the adapter receives.
		results=(List<VideoSearchItem>) getIntent().getSerializableExtra("list");
		resultList=(RecyclerView) findViewById(R.id.rcv_list);
		goBackButton=(ImageButton) findViewById(R.id.upbanner3_goBack);
		optionButton=(ImageButton) findViewById(R.id.upbanner3_option);
		optionButton.setVisibility(View.INVISIBLE);
		titleView=(TextView) findViewById(R.id.upbanner3_title);
		// The RecyclerView needs a layout manager before it can lay out any rows; this one stacks
		// them vertically.
		resultList.setLayoutManager(new LinearLayoutManager(this));
		adapter=new SearchResultAdapter(this, results);
		resultList.setAdapter(adapter);
		goBackButton.setOnClickListener(this);
		titleView.setText("搜索结果");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.upbanner3_goBack:
			finish();
			break;
		default:
			break;
		}
	}
	
}
