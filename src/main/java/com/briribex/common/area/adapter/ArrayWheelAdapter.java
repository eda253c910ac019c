/*
 * Serves list items to a wheel as text: a null list counts as empty, and an out-of-range index or
 * a null item gives an empty string.
 */
package com.briribex.common.area.adapter;

import android.content.Context;

import java.util.List;

/**
 * 滚轮的数据，显示每项的toString()
 */
public class ArrayWheelAdapter<T> {
	private List<T> items;

	public ArrayWheelAdapter(Context context, List<T> items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items != null ? items.size() : 0;
	}

	public String getItemText(int index) {
		if (index >= 0 && index < getItemsCount()) {
			T item = items.get(index);
			return item != null ? item.toString() : "";
		}
		return "";
	}
}
