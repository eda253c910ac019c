/*
 * Drives an alphabetical contact list in which letter index rows and friend rows share one
 * KxFriend list. The same three-part header test appears in isEnabled and getView: isEnabled
 * blocks taps on index rows, and getView inflates the index layout for them. Friend rows use the
 * sliding front view with a name, avatar and click forwarding to the IAdapterListener. Slide mode
 * is fixed by position: index 1 slides left and index 2 cannot slide.
 */
package com.galnerio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briribex.common.multicard.ImageLoadListener;
import com.briribex.common.multicard.StorageUtil;
import com.briribex.common.util.StringUtil;
import com.briribex.common.widget.slidelistview.SlideBaseAdapter;
import com.briribex.common.widget.slidelistview.SlideMode;
import com.briribex.data.bean.KxFriend;
import com.galnerio.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Contact list mixing letter headers with friend rows. A header is a KxFriend without a userid
 * whose nickname is one character found in the letter_list array.
 */
public class SharedFriendAdapter extends SlideBaseAdapter {
	/** 上下文 */
	protected Context mContext;
	/** 界面渲染器 */
	protected LayoutInflater mInflater;
	/** 数据源 */
	protected List<?> items;
	/**
	 * The letters that mark index rows, filled from the letter_list array in the constructor.
	 */
	private List<String> list = new ArrayList<String>();
	
	protected IAdapterListener adapterListener;
	
	public SharedFriendAdapter(Context mContext,List<?> items,IAdapterListener adapterListener) {
		super(mContext);
		this.mContext = mContext;
		mInflater=LayoutInflater.from(this.mContext);
		this.items=items;
		this.adapterListener = adapterListener;
		list.clear();
		// Arrays.asList returns a fixed-size view over the array, so list supports contains but
		// add or remove would throw UnsupportedOperationException.
		String [] mlist = mContext.getResources().getStringArray(R.array.letter_list);
		list = Arrays.asList(mlist);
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
	
	// 判断是否启用 点击事件
	@Override
	public boolean isEnabled(int position) {
		
		KxFriend friend = (KxFriend) items.get(position);

		// Example: userid null with nickname "A", where "A" is in letter_list, is an index row and
		// is disabled. userid null with nickname "Amy" stays enabled. A row with a null userid
		// must have a non-null nickname, since length() is called on it.
		if (friend.getUserid() == null && friend.getNickname().length() == 1 && list.contains(friend.getNickname())) {
			// 判断是否是字母表中的数据，如果是，则禁用
			return false;
		}
		// 启用点击事件
		return super.isEnabled(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final KxFriend friend = (KxFriend) items.get(position);
		
		ViewItem item=new ViewItem();
		
		// Index rows are inflated directly from item_contact_index_layout and bypass
		// createConvertView, so they get no sliding front or back views.
		if (friend.getUserid() == null && friend.getNickname().length() == 1 && list.contains(friend.getNickname())) {
			// 判断是否是字母表中的数据，如果是，则赋值为首字母View
			convertView = mInflater.inflate(R.layout.item_contact_index_layout,null);
			item.indexTv = (TextView) convertView.findViewById(R.id.item_contact_index_layout_name);
		} else {
			// 否则为好友信息View
			convertView = createConvertView(position);
			item.icon=(ImageView)convertView.findViewById(R.id.item_contact_text_layout_image);
			item.name=(TextView)convertView.findViewById(R.id.item_contact_text_layout_name);
			item.layout=(RelativeLayout)convertView.findViewById(R.id.item_contact_text_layout);
		}
		
		// This is the exact negation of the header test above, so this branch always matches a row
		// built by createConvertView. The else-if below is always true when reached.
		if (friend.getUserid() != null || friend.getNickname().length() > 1 || !list.contains(friend.getNickname())) {
			// 从集合中判断是否是字母表中的数据，如果不是则赋值
			item.name.setText(friend.getNickname());
			if (friend.getCacheBitmap() != null) {
				item.icon.setBackground(new BitmapDrawable(friend.getCacheBitmap()));
			
			} else if (!StringUtil.isEmpty(friend.getHeadurl())) {
				StorageUtil.showNormalImgWithStroage(mContext, friend.getHeadurl(), item.icon, false, mContext.getResources().getDrawable(R.drawable.user_default), true,new ImageLoadListener() {
						
						@Override
						public void onLoadStart() {
							
						}
						
						@Override
						public void onLoadComplete(Bitmap bitmap) {
							if (bitmap != null)
								friend.setCacheBitmap(bitmap);
							else
								friend.setCacheBitmap(null);
						}
					});
				
			} else {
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
		} else if (friend.getUserid() == null && friend.getNickname().length() == 1 && list.contains(friend.getNickname())) {
			// An index row only displays its single letter.
			item.indexTv.setText(friend.getNickname());
		}
		
		
		return convertView;
	}
	
	class ViewItem{
		TextView name;
		ImageView icon;
		RelativeLayout layout;
		TextView indexTv;
	}

	@Override
	public int getFrontViewId(int position) {
		// Used for friend rows only, because index rows are inflated separately in getView.
		return R.layout.item_contact_text_layout;
	}

	@Override
	public int getLeftBackViewId(int position) {
		// 这里返回0,则代表没有左滑菜单
		return 0;
	}

	@Override
	public int getRightBackViewId(int position) {
		
		return 0;
	}

	@Override
	public SlideMode getSlideModeInPosition(int position) {
		// The mode is chosen by index, not content: position 1 gets LEFT, position 2 gets NONE,
		// and every other position takes the base class default.
		if (position == 1) {
			// 左滑菜单
			return SlideMode.LEFT;
		} else if (position == 2) {
			// 没有
			return SlideMode.NONE;
		}
		return super.getSlideModeInPosition(position);
	}
}
