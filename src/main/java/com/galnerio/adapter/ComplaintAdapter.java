/*
 * Fills list rows from ComplaintBean items, each showing a name and a check image. The image is
 * the preselected one when status is 0 and the selected one for any other status. Rows are reused
 * through a holder kept in the view tag, and a tap on a row's layout passes its position to the
 * adapter listener.
 */
package com.galnerio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnerio.R;
import com.galnerio.data.bean.ComplaintBean;

import java.util.List;

public class ComplaintAdapter extends AdapterBase {
	 

	public ComplaintAdapter(Context mContext, List<?> items,
			IAdapterListener adapterListener) {
		super(mContext, items, adapterListener);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The base result is discarded. The row is built here.
		super.getView(position, convertView, parent);
		ItemView item;
		// Only a fresh row needs its children looked up. A recycled row brings its holder in the
		// tag.
		if (convertView == null) {
			item = new ItemView();
			convertView = mInflater.inflate(R.layout.item_complaint, null);
			item.title = (TextView) convertView.findViewById(R.id.title);
			item.check=(ImageView) convertView.findViewById(R.id.image);
			item.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			convertView.setTag(item);
		} else {
			item = (ItemView) convertView.getTag();
		}
		ComplaintBean bean = (ComplaintBean) items.get(position);
		item.title.setText(bean.getName());
		// Both branches set the image, so a recycled row never keeps the previous item's check
		// state.
		if(bean.getStatus()==0){
			item.check.setBackgroundResource(R.drawable.photolocal_albumset_preselected);
		}else{
			item.check.setBackgroundResource(R.drawable.photolocal_albumset_selected);
		}
		// The listener is set again on each bind so that it reports this row's position, not the
		// one the recycled view held before.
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
		TextView title;
		ImageView check;
		LinearLayout layout;
	}
}
