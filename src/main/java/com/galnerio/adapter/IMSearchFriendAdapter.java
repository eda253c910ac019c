/*
 * Lists friend-search results, showing name, mobile key, a stranger or already-added label and an
 * avatar for each KxFriend. Rows are recycled through an ItemView tag, and a tap anywhere on the
 * row layout forwards the position to the IAdapterListener.
 */
package com.galnerio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briribex.common.multicard.ImageLoadListener;
import com.briribex.common.multicard.StorageUtil;
import com.briribex.data.bean.KxFriend;
import com.galnerio.R;

import java.util.List;

public class IMSearchFriendAdapter extends AdapterBase {

	public IMSearchFriendAdapter(Context mActivity, List<?> items,IAdapterListener adapterListener) {
		super(mActivity, items, adapterListener);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewItem item = null;
		// Views are inflated and looked up only for a new row. Recycled rows reuse the tagged
		// ViewItem.
		if (convertView == null) {
			item = new ViewItem();
			convertView = mInflater.inflate(R.layout.item_friend, null);
			item.icon = (ImageView)convertView.findViewById(R.id.image);
			item.name = (TextView)convertView.findViewById(R.id.name);
			item.status = (TextView)convertView.findViewById(R.id.status);
			item.content = (TextView)convertView.findViewById(R.id.content);
			item.layout = (RelativeLayout)convertView.findViewById(R.id.layout);
			convertView.setTag(item);
		} else {
			item = (ViewItem) convertView.getTag();
		}
		
		final KxFriend searchFriendBean = (KxFriend) items.get(position);
		
		String ifFriend = searchFriendBean.getIsfriend();
		// "0".equals tolerates a null isfriend, so only the exact string "0" shows the stranger
		// label and any other value, including null, shows the added label.
		if ("0".equals(ifFriend))
			item.status.setText("陌生人");
		else
			item.status.setText("已添加");
		
		item.content.setText(searchFriendBean.getMobilekey());
		item.name.setText(searchFriendBean.getNickname());
		
		String headurl = searchFriendBean.getHeadurl();
		// Unlike the sibling adapters, this sets the image content rather than the background, and
		// it calls the loader even when headurl is empty or null.
		if (searchFriendBean.getCacheBitmap() != null) {
			item.icon.setImageBitmap(searchFriendBean.getCacheBitmap());
		} else {
			StorageUtil.showNormalImgWithStroage(mContext, headurl, item.icon, false, mContext.getResources().getDrawable(R.drawable.user_default), false,new ImageLoadListener() {
					@Override
					public void onLoadStart() {
					}
					
					@Override
					public void onLoadComplete(Bitmap bitmap) {
						// A successful load is cached on the bean, so later binds use
						// setImageBitmap directly without another load.
						if (bitmap != null)
							searchFriendBean.setCacheBitmap(bitmap);
						else
							searchFriendBean.setCacheBitmap(null);
					}
				});
		}
		
		// Reassigned on each bind so a recycled row reports its current position.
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
	
	class ViewItem {
		ImageView icon;
		TextView name;// 姓名
		TextView content;// 描述
		TextView status; //是否是好友
		RelativeLayout layout;// layout
	}

}
