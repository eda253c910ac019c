/*
 * Shows a list whose elements are plain strings used as avatar URLs, rendering each as an icon row
 * that forwards taps to the IAdapterListener by position. It extends the sliding adapter but
 * returns 0 for both back views, so rows carry no swipe menus.
 */
package com.galnerio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briribex.common.multicard.StorageUtil;
import com.briribex.common.util.StringUtil;
import com.briribex.common.widget.slidelistview.SlideBaseAdapter;
import com.briribex.common.widget.slidelistview.SlideMode;
import com.galnerio.R;

import java.util.List;

public class PPSystemAdapter extends SlideBaseAdapter {
	/** 上下文 */
	protected Context mContext;
	/** 界面渲染器 */
	protected LayoutInflater mInflater;
	/** 数据源 */
	protected List<?> items;
	protected IAdapterListener adapterListener;
	
	public PPSystemAdapter(Context mContext,List<?> items,IAdapterListener adapterListener) {
		super(mContext);
		this.mContext = mContext;
		mInflater=LayoutInflater.from(this.mContext);
		this.items=items;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemView item=new ItemView();
		// Each call builds a new row from createConvertView rather than reusing convertView.
		convertView = createConvertView(position);
		
		item.icon=(ImageView)convertView.findViewById(R.id.icon);
		item.date=(TextView)convertView.findViewById(R.id.date);
		item.content=(TextView)convertView.findViewById(R.id.content);
		item.layout=(LinearLayout)convertView.findViewById(R.id.layout);
		
		// 头像
		String headUrl = (String) items.get(position);
		
		if (!StringUtil.isEmpty(headUrl)) {
			// This overload takes no load listener, so nothing is cached and every bind asks
			// StorageUtil to load the URL again.
			StorageUtil.showNormalImgWithStroage(mContext, headUrl, item.icon, false, mContext.getResources().getDrawable(R.drawable.user_default), true);
		} else {
			// A null or empty URL falls back to the default avatar.
			item.icon.setBackgroundResource(R.drawable.user_default);
		}
		
		item.layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (adapterListener != null) {
					adapterListener.onItemClick(position);
				}
			}
		});

		return convertView;
	}

	class ItemView {
		ImageView icon;
		TextView date;
		TextView content;
		LinearLayout layout;
	}

	@Override
	public int getFrontViewId(int position) {
		return R.layout.item_ppsystem;
	}

	@Override
	public int getLeftBackViewId(int position) {
		return 0;
	}

	@Override
	public int getRightBackViewId(int position) {
		// Both back view ids are 0, so neither side has a back view.
		return 0;
	}

	@Override
	public SlideMode getSlideModeInPosition(int position) {
		return super.getSlideModeInPosition(position);
	}
}
