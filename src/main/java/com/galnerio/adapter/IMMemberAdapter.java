/*
 * Fills a grid of KxMember cells, each with an avatar and a nickname. A tap on a cell passes its
 * position to the listener. As cells are drawn, every member id above zero is added once to a list
 * that getIdList returns. The list only holds ids of cells whose getView has run.
 */
package com.galnerio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briribex.common.multicard.ImageLoadListener;
import com.briribex.common.multicard.StorageUtil;
import com.briribex.common.util.StringUtil;
import com.briribex.data.bean.KxMember;
import com.galnerio.R;

import java.util.ArrayList;
import java.util.List;

public class IMMemberAdapter extends AdapterBase {
	
	/**
	 * Member ids gathered while binding cells. The contains check keeps each id once.
	 */
	private List<Integer> list=new ArrayList<Integer>();
	
	public IMMemberAdapter(Context mContext, List<?> items,
			IAdapterListener adapterListener) {
		super(mContext, items, adapterListener);
	}

	/**
	 * Returns the live list. Ids of cells not yet drawn are missing.
	 */
	public List<Integer> getIdList(){
		return list;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The base result is discarded. The cell is built here.
		super.getView(position, convertView, parent);
		ItemView item;
		if (convertView == null) {
			item = new ItemView();
			convertView = mInflater.inflate(R.layout.item_memberinfo_gridview, null);
			item.image = (ImageView) convertView.findViewById(R.id.image);
			item.name = (TextView) convertView.findViewById(R.id.name);
			item.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			convertView.setTag(item);
		} else {
			item = (ItemView) convertView.getTag();
		}
		final KxMember bean = (KxMember) items.get(position);
		String name = bean.getNickname();
		String headurl = bean.getHeadurl();
		item.name.setText(name);
		// Ids of 0 or below are skipped. For example, members 7, 0, 7 leave the list as [7].
		if(bean.getMemberid()>0 && !list.contains(bean.getMemberid())){
			list.add(bean.getMemberid());
		}
		//加载头像
		if (bean.getCacheBitmap() != null) {
			item.image.setBackground(new BitmapDrawable(bean.getCacheBitmap()));
		} else {
			if (!StringUtil.isEmpty(headurl)) {
				StorageUtil.showNormalImgWithStroage(mContext,
						headurl, item.image, false, mContext.getResources().getDrawable(R.drawable.userhead_default), true, new ImageLoadListener() {
							@Override
							public void onLoadStart() {
								
							}
							@Override
							public void onLoadComplete(
									Bitmap bitmap) {
								if (bitmap != null) {
									bean.setCacheBitmap(bitmap);
								}else{
									bean.setCacheBitmap(null);
								}
							}
						});
			} else {
				item.image.setBackgroundResource(R.drawable.userhead_default);
			}
		}
		// Set on every bind so that a recycled cell reports its current position.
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
		TextView name;
		ImageView image;
		LinearLayout layout;
	}


}
