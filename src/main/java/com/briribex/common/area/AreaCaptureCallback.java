/*
 * Hands the chosen province, city and district back once picking ends.
 */
package com.briribex.common.area;

import com.briribex.data.bean.CityBean;

public interface AreaCaptureCallback {
	/**
	 * 选择完毕，取消时三个参数都为null
	 */
	public void onAreaChangeFinished(CityBean province, CityBean city, CityBean area);
}
