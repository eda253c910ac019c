/*
 * Binds friend-request beans to swipeable list rows, each showing a nickname, an avatar and a
 * status label, with a delete button in the right back view. getView builds a new row on every
 * call, picks an avatar source and sets the label text from the bean's status and type. Only a
 * status 1, type 2 request gets a clickable label. That click and the delete button both report
 * the row position to the IAdapterListener, which owns the actual accept and delete work.
 */
package com.galnerio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import com.briribex.data.bean.KxFriendReqBean;
import com.galnerio.R;

import java.util.List;

public class IMNewFriendAdapter extends SlideBaseAdapter {
	/** 上下文 */
	protected Context mContext;
	/** 界面渲染器 */
	protected LayoutInflater mInflater;
	/** 数据源 */
	protected List<?> items;
	protected IAdapterListener adapterListener;
	
	public IMNewFriendAdapter(Context mContext,List<?> items,IAdapterListener adapterListener) {
		super(mContext);
		this.mContext = mContext;
		mInflater=LayoutInflater.from(this.mContext);
		this.items=items;
		this.adapterListener = adapterListener;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ItemView item=new ItemView();
		// The convertView argument is ignored and each bind builds a new row from
		// createConvertView, so no ItemView tag or earlier listener is reused.
		convertView = createConvertView(position);
	
		item.name=(TextView)convertView.findViewById(R.id.title);
		item.image=(ImageView)convertView.findViewById(R.id.image);
		item.add=(TextView)convertView.findViewById(R.id.add);
		item.layout=(LinearLayout)convertView.findViewById(R.id.layout);
		item.rightBackView = (Button) convertView.findViewById(R.id.item_contact_rightback_view_delete);
		
		final KxFriendReqBean bean = (KxFriendReqBean) items.get(position);
		
		String content=bean.getNickname();
		item.name.setText(content);
		// Avatar priority is cached bitmap, then a remote load, then the default drawable.
		// onLoadComplete stores the loaded bitmap in the bean, so the next bind of the same bean
		// skips the loader.
		if (bean.getCacheBitmap() != null) {
			item.image.setBackground(new BitmapDrawable(bean.getCacheBitmap()));
		
		} else if (!StringUtil.isEmpty(bean.getHeadurl())) {
			StorageUtil.showNormalImgWithStroage(mContext, bean.getHeadurl(), item.image, false, mContext.getResources().getDrawable(R.drawable.user_default), true,new ImageLoadListener() {
					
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
		// Clearing background and listener first means only the status 1, type 2 case below ends
		// up with a button look and a click handler.
		item.add.setBackgroundResource(0);
		item.add.setOnClickListener(null);
		// Status 1 with type 1 shows the deal-info text; status 1 with type 2 shows the agree text
		// as a button. Status 2 shows the add-friend text. Any other status or type leaves the
		// label as inflated.
		if (bean.getStatus()==1){
			if (bean.getType()==1){
				item.add.setText(mContext.getResources().getString(R.string.title_dealinfo));
			}else{
				if (bean.getType()==2){
					item.add.setText(mContext.getResources().getString(R.string.title_agreefriend));
					item.add.setBackgroundResource(R.drawable.btn_sign_nor);
					item.add.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (adapterListener != null) {
								// position is captured at bind time, so the listener receives the
								// index this row had when it was drawn.
								adapterListener.onItemClick(position);
							}
						}
					});
				}
			}
		}else if (bean.getStatus()==2){
			item.add.setText(mContext.getResources().getString(R.string.title_addfriend));
		}
		// The delete button lives in the right back layout named by getRightBackViewId.
		item.rightBackView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adapterListener != null) {
					adapterListener.onItemDeleteClick(position);
				}
			}
		});
		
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
		// Row ids are just list indices, so they change when items are inserted or removed.
		return position;
	}
	
	class ItemView{
		TextView name;
		ImageView image;
		TextView add;
		LinearLayout layout;
		Button rightBackView;
	}

	@Override
	public int getFrontViewId(int position) {
		return R.layout.item_showfriend;
	}

	@Override
	public int getLeftBackViewId(int position) {
		// Returning 0 here means the row has no left back view.
		return 0;
	}

	@Override
	public int getRightBackViewId(int position) {
		
		return R.layout.item_contact_rightback_view;
	}

	@Override
	public SlideMode getSlideModeInPosition(int position) {
		
		return super.getSlideModeInPosition(position);
	}
}
