package com.galnerio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over items, reporting row actions to an IAdapterListener. Subclasses build the rows.
 */
public abstract class AdapterBase extends BaseAdapter {
	/** 上下文 */
	protected Context mContext;
	/** 界面渲染器 */
	protected LayoutInflater mInflater;
	/** 数据源 */
	protected List<?> items;
	protected IAdapterListener adapterListener;

	public AdapterBase(Context mContext, List<?> items, IAdapterListener adapterListener) {
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		this.items = items;
		this.adapterListener = adapterListener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Subclasses build the row; this returns convertView unchanged.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
