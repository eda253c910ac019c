/*
 * Callback an AreaWheelView invokes after its current index moves.
 */
package com.briribex.common.area.widget;

public interface OnWheelChangedListener {
	/**
	 * 滚轮的当前项改变
	 */
	void onChanged(AreaWheelView wheel, int oldValue, int newValue);
}
