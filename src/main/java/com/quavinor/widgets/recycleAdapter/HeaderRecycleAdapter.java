/*
 * A RecyclerView adapter with an optional header at position 0, followed by the items of data;
 * subclasses create and bind only the item views. When a header is set, every position is shifted
 * by one in getItemCount, getItemViewType and onBindViewHolder, and in a grid the header spans the
 * full row.
 */
package com.quavinor.widgets.recycleAdapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 可加一个头部的RecyclerView适配器：设置了头部时位置0是头部，其后是data
 */
public abstract class HeaderRecycleAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public static final int TYPE_HEADER = 0;
	public static final int TYPE_NORMAL = 1;

	protected Context context;
	/** The list passed in, kept as is, so subclasses change it in place. */
	protected List<T> data;
	protected View headerView;

	public HeaderRecycleAdapter(Context context, List<T> data) {
		this.context = context;
		this.data = data;
	}

	public void addHeaderView(View headerView) {
		this.headerView = headerView;
		// Notifying an insert at 0 shifts the existing rows down by one instead of redrawing them
		// all.
		notifyItemInserted(0);
	}

	@Override
	public int getItemViewType(int position) {
		if (headerView != null && position == 0) {
			return TYPE_HEADER;
		}
		return TYPE_NORMAL;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (headerView != null && viewType == TYPE_HEADER) {
			// The single header view is wrapped in a plain Holder; it is not inflated on each
			// call.
			return new Holder(headerView);
		}
		return onCreateItemViewHolder(parent, viewType);
	}

	/**
	 * The header is not bound; an item gets its index in data.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (getItemViewType(position) == TYPE_HEADER) {
			return;
		}
		// With a header, position 3 is data index 2.
		int index = headerView == null ? position : position - 1;
		onBindItemViewHolder(holder, index, data.get(index));
	}

	@Override
	public int getItemCount() {
		// A header adds one row: 10 items give 11.
		return headerView == null ? data.size() : data.size() + 1;
	}

	/** 网格布局中头部占满一行 */
	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
		if (manager instanceof GridLayoutManager) {
			final GridLayoutManager gridManager = (GridLayoutManager) manager;
			// This replaces any span lookup already set on the manager; the header takes every
			// span and each item takes one.
			gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					return getItemViewType(position) == TYPE_HEADER ? gridManager.getSpanCount() : 1;
				}
			});
		}
	}

	public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

	public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, T item);

	public static class Holder extends RecyclerView.ViewHolder {
		public Holder(View itemView) {
			super(itemView);
		}
	}
}
