/*
 * Renders group entries as rows with a group name and avatar, and forwards row clicks to the
 * IAdapterListener by position. It inflates item_qunchat only when no recycled view is offered,
 * and keeps the view lookups in an ItemView stored as the row tag. Context, inflater, items and
 * listener are inherited from AdapterBase.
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
import com.briribex.data.bean.KxGroupList;
import com.galnerio.R;

import java.util.List;

public class IMQunChatAdapter extends AdapterBase {

	public IMQunChatAdapter(Context mContext, List<?> items,IAdapterListener adapterListener) {
		super(mContext, items, adapterListener);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemView item = null;
		// A recycled row already carries its ItemView tag, so only new rows pay for inflate and
		// findViewById.
		if (convertView == null) {
			item = new ItemView();
			convertView = mInflater.inflate(R.layout.item_qunchat, null);
			
			item.image = (ImageView)convertView.findViewById(R.id.groupimage);
			item.title = (TextView)convertView.findViewById(R.id.groupname);
			item.layout=(LinearLayout) convertView.findViewById(R.id.group);
			convertView.setTag(item);
		} else {
			item = (ItemView) convertView.getTag();
		}

		   // Every element of items must be a KxGroupList, or this cast throws.
		   final  KxGroupList bean = (KxGroupList) items.get(position);
			String name = bean.getTeamname();
			String headurl=bean.getHeadurl();
			item.title.setText(name);
			
			// A cached bitmap is used first. Otherwise a non-empty headurl is loaded and written
			// back to the bean on completion, and with no URL the default avatar is shown.
			if (bean.getCacheBitmap() != null) {
				item.image.setBackground(new BitmapDrawable(bean.getCacheBitmap()));
			
			} else if (!StringUtil.isEmpty(headurl)) {
				StorageUtil.showNormalImgWithStroage(mContext, headurl, item.image, false, mContext.getResources().getDrawable(R.drawable.user_default), true,new ImageLoadListener() {
						
						@Override
						public void onLoadStart() {
							
						}
						
						@Override
						public void onLoadComplete(Bitmap bitmap) {
							if (bitmap != null)
								bean.setCacheBitmap(bitmap);
							else
								bean.setCacheBitmap(null);
						}
					});
				
			} else {
				item.image.setBackgroundResource(R.drawable.user_default);
				
			}
			// The listener is replaced on every bind so a recycled row reports its current
			// position, not the one it was first drawn for.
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
		ImageView image;
		TextView title;
		LinearLayout layout;
	}

}
