/*
 * Shows recent conversations as swipeable rows with an unread badge, a formatted time, a
 * last-message preview and an avatar. getView builds each row fresh and fills it from a
 * KxRecordFriend. Tapping the front layout and tapping the right-side delete button both forward
 * the row position to the IAdapterListener.
 */
package com.galnerio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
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
import com.briribex.common.util.TimeUtil;
import com.briribex.common.util.emoji.MoonUtil;
import com.briribex.common.widget.slidelistview.SlideBaseAdapter;
import com.briribex.common.widget.slidelistview.SlideMode;
import com.briribex.data.bean.KxRecordFriend;
import com.galnerio.R;

import java.util.List;

public class IMRecentAdapter extends SlideBaseAdapter{
	/** 上下文 */
	protected Context mContext;
	/** 界面渲染器 */
	protected LayoutInflater mInflater;
	/** 数据源 */
	protected List<?> items;
	protected IAdapterListener adapterListener;
	
	public IMRecentAdapter(Context mContext,List<?> items,IAdapterListener adapterListener) {
		super(mContext);
		this.mContext = mContext;
		mInflater=LayoutInflater.from(this.mContext);
		this.items=items;
		this.adapterListener = adapterListener;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewItem item=new ViewItem();
		// A new row is built on every call instead of recycling convertView, so no state from
		// another position can leak in.
		convertView = createConvertView(position);
		item.icon=(ImageView)convertView.findViewById(R.id.image);
		item.name=(TextView)convertView.findViewById(R.id.name);
		item.date=(TextView)convertView.findViewById(R.id.date);
		item.content=(TextView)convertView.findViewById(R.id.content);
		item.count = (TextView)convertView.findViewById(R.id.count);
		item.layout=(RelativeLayout)convertView.findViewById(R.id.layout);
		item.rightBackView = (Button) convertView.findViewById(R.id.item_contact_rightback_view_delete);
		final KxRecordFriend bean=(KxRecordFriend)items.get(position);
		
		final int unread = bean.getMsgunread();
		// Badge rule: 42 unread shows "42", and 150 shows "99+". Zero or a negative count clears
		// the text and uses INVISIBLE, so the badge keeps its layout space.
		if (unread > 0) {
			item.count.setVisibility(View.VISIBLE);
			if (unread > 99) {
				item.count.setText("99+");
			} else {
				item.count.setText(String.valueOf(unread));
			}
		} else {
			item.count.setText("");
			item.count.setVisibility(View.INVISIBLE);
		}
		// The raw timeline value is turned into display text by TimeUtil.getDateTimeStringForChat.
		String datestring=TimeUtil.getDateTimeStringForChat(bean.getTimeline());
		
		
		String headurl=bean.getHeadurl();
		String nickname=bean.getNickname();
		String lstmsg=bean.getLstmsg();
		int mediatype=bean.getType();
		
		
		
		item.date.setText(datestring);
	
		item.name.setText(nickname);
		
		// The last message first goes through MoonUtil.makeSpannableString. For media types 7, 6,
		// 5, 3 and 1 it is then overwritten with a bracketed placeholder, so only other types,
		// such as 0 or 2, show the message text itself.
		SpannableString spannableString=MoonUtil.makeSpannableString(mContext, lstmsg, 0.5f, 0);
		item.content.setText(spannableString);
		// 7-商品分享 6-名片 5-情趣分享 3-图片 1-语音
		if (mediatype==7) {
			item.content.setText(("[商品分享]"));
		}else if (mediatype==6) {
			item.content.setText(("[名片]"));
		}else if (mediatype==5) {
			item.content.setText(("[情趣分享]"));
		}else if (mediatype==3) {
			item.content.setText(("[图片]"));
		}else if (mediatype==1){
			item.content.setText(("[语音消息]"));
		}
		
		// The avatar comes from the bean's cached bitmap if present. Otherwise headurl is loaded
		// and the result stored back on the bean, and the default drawable is used when headurl is
		// empty.
		if (bean.getCacheBitmap() != null) {
			item.icon.setBackground(new BitmapDrawable(bean.getCacheBitmap()));
		
		} else if (!StringUtil.isEmpty(headurl)) {
			StorageUtil.showNormalImgWithStroage(mContext, headurl, item.icon, false, mContext.getResources().getDrawable(R.drawable.user_default), true,new ImageLoadListener() {
					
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
			item.icon.setBackgroundResource(R.drawable.user_default);
			
		}
		
		// Tapping the front layout opens the conversation through onItemClick with the bound
		// position.
		item.layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (adapterListener != null) {
					adapterListener.onItemClick(position);
				}
			}
		});
		
		// The delete button sits in the right back view and reports onItemDeleteClick with the
		// same bound position.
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
		return position;
	}
	
	class ViewItem{
		TextView name;
		ImageView icon;
		TextView content;
		TextView date;
		TextView count;
		RelativeLayout layout;
		Button rightBackView;
	}
	@Override
	public int getFrontViewId(int position) {
		return R.layout.item_recent_text;
	}

	@Override
	public int getLeftBackViewId(int position) {
		return 0;
	}

	@Override
	public int getRightBackViewId(int position) {
		
		// Swiping reveals item_contact_rightback_view, which holds the delete button looked up in
		// getView.
		return R.layout.item_contact_rightback_view;
	}

	@Override
	public SlideMode getSlideModeInPosition(int position) {
		
		return super.getSlideModeInPosition(position);
	}
}
