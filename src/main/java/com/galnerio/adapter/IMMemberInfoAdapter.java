/*
 * Backs a slide-enabled list of group members. It builds each row afresh through the base class's
 * createConvertView, with an avatar, a name and, for some rows, a delete button on the right back
 * view. A row gets the delete view only when setIsGroupAdmin(true) was called and the member's
 * isadmin value is not 1. A tap on the row reports onItemClick and a tap on delete reports
 * onItemDeleteClick, both with the row position. Member ids above zero are gathered once each as
 * rows are drawn.
 */
package com.galnerio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briribex.common.multicard.ImageLoadListener;
import com.briribex.common.multicard.StorageUtil;
import com.briribex.common.util.StringUtil;
import com.briribex.common.widget.slidelistview.SlideBaseAdapter;
import com.briribex.common.widget.slidelistview.SlideMode;
import com.briribex.data.bean.KxMember;
import com.galnerio.R;

import java.util.ArrayList;
import java.util.List;

public class IMMemberInfoAdapter extends SlideBaseAdapter {
	/**
	 * Member ids gathered while binding rows, held once each. It lacks rows not yet drawn.
	 */
	private List<Integer> list=new ArrayList<Integer>();
	protected Context mContext;
	protected LayoutInflater mInflater;
	/**
	 * Must be set before rows are drawn, since getRightBackViewId reads it as each row is built.
	 */
	private boolean isAdmin=false;
	protected List<?> items;
	protected IAdapterListener adapterListener;
	public IMMemberInfoAdapter(Context mContext, List<?> items,
			IAdapterListener adapterListener) {
		super(mContext);
		this.mContext = mContext;
		mInflater = LayoutInflater.from(this.mContext);
		this.items = items;
		this.adapterListener = adapterListener;
	}

	public List<Integer> getIdList(){
		return list;
	}
	public void setIsGroupAdmin(boolean isadmin){
		isAdmin=isadmin;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemView item;
			item = new ItemView();
			// The passed convertView is never reused. Every call builds a new row so its back view
			// matches getRightBackViewId for this position.
			convertView = createConvertView(position);
			item.name = (TextView) convertView.findViewById(R.id.name);
			item.image=(ImageView) convertView.findViewById(R.id.image);
			item.layout=(LinearLayout) convertView.findViewById(R.id.layout);
			// Null when this row has no back view, which the check below handles.
			item.rightBackView = (Button) convertView
					.findViewById(R.id.item_contact_rightback_view_delete);
		
		final KxMember bean = (KxMember) items.get(position);
		String name = bean.getNickname();
		String headurl = bean.getHeadurl();
		// Ids of 0 or below are skipped. A repeated id is added only once.
		if(bean.getMemberid()>0 && !list.contains(bean.getMemberid())){
			list.add(bean.getMemberid());
		}
		//加载头像
		if (bean.getCacheBitmap() != null) {
			item.image.setImageBitmap(bean.getCacheBitmap());
		} else {
			if (!StringUtil.isEmpty(headurl)) {
				StorageUtil.showNormalImgWithStroage(mContext,
						headurl, item.image, false,mContext.getResources().getDrawable(R.drawable.user_default), false, new ImageLoadListener() {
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
				item.image.setBackgroundResource(R.drawable.user_default);
			}
		}
		item.name.setText(name);
		
		item.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adapterListener != null) {
					adapterListener.onItemClick(position);
				}
			}
		});
		if (item.rightBackView != null) {
            item.rightBackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
    				// Only reports the position. Removing the member is left to the listener.
    				if (adapterListener != null) {
    					adapterListener.onItemDeleteClick(position);
    				}
                }
            });
        } 
		return convertView;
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
	public int getFrontViewId(int position) {
		// Every row uses the same front layout. Rows differ only in their right back view.
		return R.layout.item_memberinfo_listview;
	}

	@Override
	public int getLeftBackViewId(int position) {
		return 0;
	}

	@Override
	public int getRightBackViewId(int position) {
		KxMember m = (KxMember) items
				.get(position);
		// For example, an admin viewer sees delete on a member with isadmin 0, but not on one with
		// isadmin 1. A non-admin viewer sees it on no row.
		if(isAdmin&&m.getIsadmin()!=1){
			return R.layout.item_contact_rightback_view;
		}
		return 0;
	}

	class ItemView {
		TextView name;
		ImageView image;
		LinearLayout layout;
		Button rightBackView;
	}

	@Override
	public SlideMode getSlideModeInPosition(int position) {
		// No position gets a special slide mode. Whether a row slides depends only on its back
		// view ids.
		return super.getSlideModeInPosition(position);
	}


}
