/*
 * Backs a slide-enabled contact list of KxFriend rows and inflates a new view on every getView
 * call. Header rows get the index layout and are disabled. Friend rows show an avatar, name and
 * add marker, plus a checkbox while selection mode is on. A tap on the row or its right back
 * button toggles the friend in friendidList and membermap, then reports the position to the
 * listener. getRightBackViewId and getSlideModeInPosition decide by position and header test which
 * rows can slide.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contact list in which a row without a userid whose nickname is one character found in
 * letter_list is a section header row. All other rows are friends, which can be picked while
 * selection mode is on.
 */
public class IMContactAdapter extends SlideBaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<?> items;
	protected IAdapterListener adapterListener;
	private boolean isshow=false;
	/**
	 * Userids picked while selection mode is on. It is kept in step with membermap by the same
	 * click handlers.
	 */
	private List<String> friendidList=new ArrayList<String>();
	/**
	 * Picked friends keyed by userid, so callers can read names and other data for the ids in
	 * friendidList.
	 */
	private Map<String, KxFriend> membermap=new HashMap<String, KxFriend>();
	/**
	 * Replaced in the constructor by the letter_list strings. Only contains is used on it, in the
	 * header test.
	 */
	private List<String> list=new ArrayList<String>();
	public IMContactAdapter(Context mContext, List<?> items,
			IAdapterListener adapterListener) {
		super(mContext);
		this.mContext = mContext;
		mInflater = LayoutInflater.from(this.mContext);
		this.items = items;
		this.adapterListener = adapterListener;
		list.clear();
		String chs[]=mContext.getResources().getStringArray(R.array.letter_list);
		list=Arrays.asList(chs) ;
	}
	/**
	 * Changes only rows drawn after this call. Rows already on screen keep their old checkbox
	 * state until the list redraws them.
	 */
	public void setVisiable(boolean isshow){
		this.isshow=isshow;
	}
	/**
	 * Returns the live list, so callers see later picks and can change the selection directly.
	 */
	public List<String> getFriendlist(){
		return friendidList;
	}
	public Map<String,KxFriend> getFriendName(){
		return membermap;
	}
	
	@Override
	public boolean isEnabled(int position) {
		KxFriend friend=(KxFriend)items.get(position);
		// A row is a header only if all three tests hold. For example, a null userid with nickname
		// "A" that letter_list holds is disabled.
		if(friend.getUserid()==null&&friend.getNickname().length()==1&&list.contains(friend.getNickname())){
			return false;
		}else{
			return super.isEnabled(position);
		}
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final KxFriend friend = (KxFriend) items
				.get(position);
		final String friendid=friend.getUserid();
		// A holder is made on each call and never stored in a tag, because no view is reused here.
		ViewItem item=new ViewItem();
		View inflate;
		if(friend.getUserid()==null&&friend.getNickname().length()==1&&list.contains(friend.getNickname())){
			inflate=mInflater.inflate(R.layout.item_contact_index_layout,  null);
			item.indexTv=(TextView) inflate.findViewById(R.id.item_contact_index_layout_name);
		}else{
			// The friend row comes from the base class's createConvertView. When
			// getRightBackViewId gives 0, no delete button is found and rightBackView stays null.
			inflate = createConvertView(position);
			item.icon =(ImageView) inflate
					.findViewById(R.id.item_contact_text_layout_image);
			item.name = (TextView) inflate
					.findViewById(R.id.item_contact_text_layout_name);
			item.imagebox=(ImageView) inflate
					.findViewById(R.id.item_contact_text_layout_checkb);
			item.imageadd=(ImageView) inflate
					.findViewById(R.id.item_contact_text_layout_point);
			item.layout = (RelativeLayout) inflate
					.findViewById(R.id.item_contact_text_layout);
			item.rightBackView = (Button) inflate
					.findViewById(R.id.item_contact_rightback_view_delete);
		}
		if(friend.getUserid()==null&&friend.getNickname().length()<=1&&list.contains(friend.getNickname())){
			// Repeats the header test so indexTv, which is only set for header rows, is the only
			// field touched here.
			if(friend.getNickname().length()==1&&list.contains(friend.getNickname())){
				 item.indexTv.setText(friend.getNickname());
			}
		}else{
			item.name.setText(friend.getNickname());
			//加载头像
			if (friend.getCacheBitmap() != null) {
				item.icon.setBackground(new BitmapDrawable(friend.getCacheBitmap()));
			} else {
				if (!StringUtil.isEmpty(friend.getHeadurl())) {
					StorageUtil.showNormalImgWithStroage(mContext,friend.getHeadurl(), item.icon,
							false, mContext.getResources().getDrawable(R.drawable.user_default),
							true, new ImageLoadListener() {
								@Override
								public void onLoadStart() {
								}
								@Override
								public void onLoadComplete(Bitmap bitmap) {
									if (bitmap != null) {
										friend.setCacheBitmap(bitmap);
									}else{
										friend.setCacheBitmap(null);
									}
								}
							});
				} else {
					item.icon.setBackgroundResource(R.drawable.user_default);
				}
			}
			
			// Only the exact string "0" shows the add marker. Null or any other value hides it.
			if("0".equals(friend.getIsfriend())){
				item.imageadd.setVisibility(View.VISIBLE);
			}else{
				item.imageadd.setVisibility(View.GONE);
			}
			// Each row is freshly inflated, so in selection mode the checkbox keeps the layout's
			// own visibility. Only its image is chosen here.
			if(isshow){
				if(friendidList.contains(friendid)){
					item.imagebox.setBackgroundResource(R.drawable.select_checkbox);
				}else{
					item.imagebox.setBackgroundResource(R.drawable.unselect_checkbox);
				}
			}else{
				item.imagebox.setVisibility(View.GONE);
			}
			if (item.rightBackView != null) {
	            item.rightBackView.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View view) {
	                	if(isshow){
		                	// The contains check keeps each userid in the list at most once.
		                	if(!friendidList.contains(friendid)){
		                		friendidList.add(friendid);
		                		item.imagebox.setBackgroundResource(R.drawable.select_checkbox);
		                   	}else{
		                   		friendidList.remove(friendid);
		                   		item.imagebox.setBackgroundResource(R.drawable.unselect_checkbox);
		                   	}
		                	// Toggled on its own key test, so the map matches the list only as
		                	// long as both started in the same state for this id.
		                	if(!membermap.containsKey(friendid)){
		                		membermap.put(friendid, friend);
		                   	}else{
		                   		membermap.remove(friendid);
		                   	}
	                	}

	    				// Called whether or not selection mode is on, after any toggle has been
	    				// made.
	    				if (adapterListener != null) {
	    					adapterListener.onItemDeleteClick(position);
	    				}
	                }
	            });
	        }
			item.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isshow){
	                	// Same toggle as the back button, so either tap changes the selection.
	                	if(!friendidList.contains(friendid)){
	                		friendidList.add(friendid);
	                		item.imagebox.setBackgroundResource(R.drawable.select_checkbox);
	                   	}else{
	                   		friendidList.remove(friendid);
	                   		item.imagebox.setBackgroundResource(R.drawable.unselect_checkbox);
	                   	}
	                	if(!membermap.containsKey(friendid)){
	                		membermap.put(friendid, friend);
	                   	}else{
	                   		membermap.remove(friendid);
	                   	}
					}

					if (adapterListener != null) {
						adapterListener.onItemClick(position);
					}
				}
			});
		}
		return inflate;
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
		// The row position serves as the id, so ids are not stable when items change order.
		return position;
	}

	@Override
	public int getFrontViewId(int position) {
		return R.layout.item_contact_text_layout;
	}

	@Override
	public int getLeftBackViewId(int position) {
		return 0;
	}

	@Override
	public int getRightBackViewId(int position) {
		KxFriend friend=(KxFriend)getItem(position);
		// Positions 0 to 2 and header rows get no back view. Every other row gets the delete
		// layout.
		if(position>2&&!(friend.getUserid()==null&&friend.getNickname().length()==1&&list.contains(friend.getNickname()))){
			return R.layout.item_contact_rightback_view;
		}else{
			return 0;
		}
	}

	@Override
	public SlideMode getSlideModeInPosition(int position) {
		// Position 1 slides left only and position 2 cannot slide. Every other position uses the
		// base class's mode.
		if (position == 1) {
			return SlideMode.LEFT;
		} else if (position == 2) {
			return SlideMode.NONE;
		} else {
			return super.getSlideModeInPosition(position);
		}
	}

	class ViewItem {
		ImageView icon,imagebox,imageadd;
		TextView name,indexTv;
		Button rightBackView;
		RelativeLayout layout;
	}

}
