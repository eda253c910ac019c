/*
 * Shows a bottom popup for choosing a province, city and area, with cancel and OK buttons above
 * three wheel views. The province list is loaded once from AppCityDB. Each city or area list is
 * loaded on demand and cached in its parent bean's item list. Turning the province wheel rebuilds
 * the city wheel and then the area wheel, and turning the city wheel rebuilds the area wheel.
 * setParamMap supplies ids to preselect. showAreaPop picks which wheels are visible, reloads the
 * wheels and shows the popup. OK reports the selected beans to the callback, while cancel or a
 * press above the popup reports three nulls.
 */
package com.briribex.common.area;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;

import com.briribex.common.area.adapter.ArrayWheelAdapter;
import com.briribex.common.area.widget.AreaWheelView;
import com.briribex.common.area.widget.OnWheelChangedListener;
import com.briribex.common.util.ScreenUtil;
import com.briribex.common.widget.MyPopupWindow;
import com.briribex.data.bean.CityBean;
import com.briribex.data.localdata.AppCityDB;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AreaCaptureView implements OnWheelChangedListener {

	private Activity activity;

	/**
	 * 保存省的AreaWheelView
	 */
	private AreaWheelView provinceAreaWheelView;
	/**
	 * 保存市、区的AreaWheelView
	 */
	private AreaWheelView cityAreaWheelView, areaAreaWheelView;

	/**
	 * Filled once in initAreaPopWnd from getCityBeans("86"); city and area beans hang off each
	 * bean's item list and are filled lazily.
	 */
	private List<CityBean> provinceList = new ArrayList<CityBean>();

	// 当前省市区
	private int currProvinceIndex = 0;
	/**
	 * These indices mirror the wheels; updateCities and updateAreas reread the current items from
	 * the wheels before using them.
	 */
	private int currCityIndex = 0;
	private int currAreaIndex = 0;

	private MyPopupWindow m_picDownPop;
	private Button cancelBtn, okBtn;
	private AreaCaptureCallback areaCaptureCallback;
	private AreaCaptureMode areaCaptureMode;
	/**
	 * Ids from setParamMap, compared with each bean's getAid to preselect a row; null or empty
	 * leaves the default choice.
	 */
	private String provinceId, cityId, areaId;

	public AreaCaptureView(Activity activity) {
		this.activity = activity;
		// With this constructor the callback is null, so the buttons only dismiss until
		// setAreaCaptureCallback is called.
		initAreaPopWnd();
	}

	public AreaCaptureView(Activity activity,
			AreaCaptureCallback areaCaptureCallback) {
		this.activity = activity;
		this.areaCaptureCallback = areaCaptureCallback;
		initAreaPopWnd();
	}

	public AreaCaptureCallback getAreaCaptureCallback() {
		return areaCaptureCallback;
	}

	public void setAreaCaptureCallback(
			AreaCaptureCallback areaCaptureCallback) {
		this.areaCaptureCallback = areaCaptureCallback;
	}

	/**
	 * A null mode falls back to AreaCapture_Defalut, which onInitListData handles in its default
	 * branch by showing all three wheels.
	 */
	public AreaCaptureMode getAreaCaptureMode() {
		if (areaCaptureMode == null) {
			areaCaptureMode = AreaCaptureMode.AreaCapture_Defalut;
		}
		return areaCaptureMode;
	}

	public void setAreaCaptureMode(AreaCaptureMode areaCaptureMode) {
		this.areaCaptureMode = areaCaptureMode;
	}

	/**
	 * Builds a 45dp title row (cancel, thin vertical divider, OK), a thin horizontal divider and a
	 * body of three equal-weight wheels; the body's weight 1 fills the rest of the popup height.
	 */
	private View onInitAreaCaptureView() {
		int cEEEEEE = Color.rgb(238, 238, 238);
		int c797979 = Color.rgb(121, 121, 121);
		int cB4B3B3 = Color.rgb(180, 179, 179);
		LinearLayout parentLayout = new LinearLayout(activity);
		parentLayout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		parentLayout.setOrientation(LinearLayout.VERTICAL);
		parentLayout.setBackgroundColor(cEEEEEE);

		LinearLayout titleLayout = new LinearLayout(activity);
		titleLayout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(45)));
		titleLayout.setOrientation(LinearLayout.HORIZONTAL);
		titleLayout.setBackgroundColor(cEEEEEE);

		// Both buttons share these params, so their weight of 1 splits the row width equally
		// between them.
		LinearLayout.LayoutParams titleBtnLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		titleBtnLayoutParams.weight = 1;

		cancelBtn = new Button(activity);
		cancelBtn.setLayoutParams(titleBtnLayoutParams);
		cancelBtn.setGravity(Gravity.CENTER);
		cancelBtn.setBackgroundColor(cEEEEEE);
		cancelBtn.setText("取消");
		cancelBtn.setTextSize(16);
		cancelBtn.setTextColor(c797979);

		okBtn = new Button(activity);
		okBtn.setLayoutParams(titleBtnLayoutParams);
		okBtn.setGravity(Gravity.CENTER);
		okBtn.setBackgroundColor(cEEEEEE);
		okBtn.setText("确定");
		okBtn.setTextSize(16);
		okBtn.setTextColor(c797979);

		titleLayout.addView(cancelBtn);
		// 1 equals LinearLayout.VERTICAL, so this is a 0.5dp-wide line spanning the title height;
		// the 0 passed below gives a horizontal line.
		titleLayout.addView(onInitImgLine(1, cB4B3B3));
		titleLayout.addView(okBtn);

		LinearLayout bodyLayout = new LinearLayout(activity);
		LinearLayout.LayoutParams bodyLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		bodyLayoutParams.weight = 1;
		bodyLayout.setLayoutParams(bodyLayoutParams);
		bodyLayout.setOrientation(LinearLayout.HORIZONTAL);
		bodyLayout.setBackgroundColor(cEEEEEE);

		LinearLayout.LayoutParams areaViewLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		areaViewLayoutParams.weight = 1;

		provinceAreaWheelView = new AreaWheelView(activity);
		provinceAreaWheelView.setLayoutParams(areaViewLayoutParams);
		provinceAreaWheelView.setBackgroundColor(cEEEEEE);

		cityAreaWheelView = new AreaWheelView(activity);
		cityAreaWheelView.setLayoutParams(areaViewLayoutParams);
		cityAreaWheelView.setBackgroundColor(cEEEEEE);

		areaAreaWheelView = new AreaWheelView(activity);
		areaAreaWheelView.setLayoutParams(areaViewLayoutParams);
		areaAreaWheelView.setBackgroundColor(cEEEEEE);

		bodyLayout.addView(provinceAreaWheelView);
		bodyLayout.addView(cityAreaWheelView);
		bodyLayout.addView(areaAreaWheelView);

		parentLayout.addView(titleLayout);
		parentLayout.addView(onInitImgLine(0, cB4B3B3));
		parentLayout.addView(bodyLayout);
		return parentLayout;
	}

	private View onInitImgLine(int orientation, int color) {
		View view = new View(activity);
		if (orientation == LinearLayout.VERTICAL) {
			view.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
					ScreenUtil.dip2px(0.5f), LayoutParams.MATCH_PARENT));
		} else {
			view.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(0.5f)));
		}
		view.setBackgroundColor(color);
		return view;
	}

	/**
	 * The content view must be built before the listeners are attached, because it creates the
	 * buttons and wheels that the null checks below test.
	 */
	private void initAreaPopWnd() {
		m_picDownPop = new MyPopupWindow(activity);
		View contentView = onInitAreaCaptureView();
		if (cancelBtn != null) {
			cancelBtn.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (m_picDownPop != null) {
						m_picDownPop.dismiss();
					}
					if (getAreaCaptureCallback() != null) {
						// Cancel reports three nulls so the caller can tell a cancel apart from a
						// choice.
						getAreaCaptureCallback().onAreaChangeFinished(null, null, null);
					}
				}
			});
		}
		if (okBtn != null) {
			okBtn.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CityBean proBean = null;
					// Guards against a wheel index past the end of its list, for instance an empty
					// province list, by leaving that level null.
					if (provinceList.size() > provinceAreaWheelView.getCurrentItem()) {
						proBean = provinceList.get(provinceAreaWheelView
								.getCurrentItem());
					}
					CityBean cityBean = null;
					// Each level is looked up only when the level above was found and the wheel
					// index lies inside its list; otherwise that level is passed as null. Hidden
					// wheels still hold a current item, so in province or city mode the lower
					// levels are reported too.
					if (proBean != null && proBean.getItemlist().size() > cityAreaWheelView
							.getCurrentItem()) {
						cityBean = proBean.getItemlist().get(
								cityAreaWheelView.getCurrentItem());
					}
					CityBean areaBean = null;
					if (cityBean != null && cityBean.getItemlist().size() > areaAreaWheelView
							.getCurrentItem()) {
						areaBean = cityBean.getItemlist().get(
								areaAreaWheelView.getCurrentItem());
					}
					// The callback runs before dismiss, so it receives the beans while the popup
					// is still showing.
					if (getAreaCaptureCallback() != null) {
						getAreaCaptureCallback().onAreaChangeFinished(proBean,
								cityBean, areaBean);
					}
					if (m_picDownPop != null) {
						m_picDownPop.dismiss();
					}
				}
			});
		}
		if (provinceAreaWheelView != null)
			provinceAreaWheelView.addChangingListener(this);
		if (cityAreaWheelView != null)
			cityAreaWheelView.addChangingListener(this);
		if (areaAreaWheelView != null)
			areaAreaWheelView.addChangingListener(this);

		// Clearing first keeps provinceList free of duplicates if this method ever runs again.
		provinceList.clear();
		provinceList.addAll(AppCityDB.getInstance(activity).getCityBeans(
				"86"));

		m_picDownPop.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				boolean ret = false;
				// A press above the popup cancels the selection
				if (motionEvent.getY() < -20 && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					ret = true;
					if (getAreaCaptureCallback() != null) {
						getAreaCaptureCallback().onAreaChangeFinished(null, null, null);
					}
					m_picDownPop.dismiss();
				}
				return ret;
			}
		});
		m_picDownPop.setDimBackGroud(true);
		m_picDownPop.setContentView(contentView);
		// Width is the screen's smaller dimension, and height is a fixed 300dp.
		m_picDownPop.setWindowSize(ScreenUtil.screenMin, ScreenUtil.dip2px(300));
	}

	/**
	 * Any showing instance is dismissed before being shown again at the bottom of parentView, and
	 * the wheels are reloaded first so the ids set by setParamMap apply.
	 */
	public void showAreaPop(View parentView, AreaCaptureMode areaCaptureMode) {
		setAreaCaptureMode(areaCaptureMode);
		if (m_picDownPop == null) {
			initAreaPopWnd();
		}
		onInitListData();
		m_picDownPop.dismiss();
		m_picDownPop.setParentView(parentView);
		m_picDownPop.showAsLocation(Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Only visibility depends on the mode; all three wheels still get adapters and current items,
	 * which is why OK can report lower levels even when they are hidden.
	 */
	private void onInitListData() {
		switch (getAreaCaptureMode()) {
		case AreaCapture_Province: {
			provinceAreaWheelView.setVisibility(View.VISIBLE);
			cityAreaWheelView.setVisibility(View.GONE);
			areaAreaWheelView.setVisibility(View.GONE);
			break;
		}
		case AreaCapture_City: {
			provinceAreaWheelView.setVisibility(View.VISIBLE);
			cityAreaWheelView.setVisibility(View.VISIBLE);
			areaAreaWheelView.setVisibility(View.GONE);
			break;
		}
		case AreaCapture_Area: {
			provinceAreaWheelView.setVisibility(View.VISIBLE);
			cityAreaWheelView.setVisibility(View.VISIBLE);
			areaAreaWheelView.setVisibility(View.VISIBLE);
			break;
		}
		default: {
			provinceAreaWheelView.setVisibility(View.VISIBLE);
			cityAreaWheelView.setVisibility(View.VISIBLE);
			areaAreaWheelView.setVisibility(View.VISIBLE);
			break;
		}
		}
		initProvinceData();
	}

	/**
	 * A new adapter is set on each show. If provinceId is not in the list, currProvinceIndex keeps
	 * its last value, which is 0 on the first show.
	 */
	private void initProvinceData() {
		provinceAreaWheelView.setViewAdapter(new ArrayWheelAdapter<CityBean>(
				activity, provinceList));
		// 设置可见条目数量
		provinceAreaWheelView.setVisibleItems(5);
		cityAreaWheelView.setVisibleItems(5);
		areaAreaWheelView.setVisibleItems(5);
		if (provinceId != null && provinceId.length() > 0) {
			for (int i = 0; i < provinceList.size(); ++i) {
				if (provinceList.get(i).getAid().equals(provinceId)) {
					currProvinceIndex = i;
					break;
				}
			}
			provinceAreaWheelView.setCurrentItem(currProvinceIndex);
		}
		// updateCities reads the province wheel's current item, so the setCurrentItem above must
		// come first.
		updateCities();
	}

	private void updateCities() {
		// Example: with the province wheel at 3 and cityId matching the third city,
		// currProvinceIndex becomes 3, the cities of province 3 are loaded, and the wheel is set
		// to 2; an unmatched cityId leaves it at 0.
		currProvinceIndex = provinceAreaWheelView.getCurrentItem();
		currCityIndex = 0;
		CityBean currProvince = null;
		if (provinceList.size() > currProvinceIndex) {
			currProvince = provinceList.get(currProvinceIndex);
		}
		if (currProvince != null) {
			List<CityBean> cities = currProvince.getItemlist();
			// An empty or null item list counts as not yet loaded, so it is fetched by the
			// province's aid and stored on the bean for later calls.
			if (cities == null || cities.size() <= 0) {
				cities = AppCityDB.getInstance(activity).getCityBeans(
						currProvince.getAid());
				currProvince.setItemlist(cities);
			}
			cityAreaWheelView.setViewAdapter(new ArrayWheelAdapter<CityBean>(
					activity, cities));
			if (cityId != null && cityId.length() > 0) {
				for (int i = 0; i < cities.size(); ++i) {
					if (cities.get(i).getAid().equals(cityId)) {
						currCityIndex = i;
						break;
					}
				}
			}
			cityAreaWheelView.setCurrentItem(currCityIndex);
			// Area data is refreshed here directly, so the area wheel always matches the city just
			// selected.
			updateAreas();
		}
	}

	private void updateAreas() {
		// Uses the stored currProvinceIndex, which updateCities last copied from the province
		// wheel, to find the city list.
		currCityIndex = cityAreaWheelView.getCurrentItem();
		currAreaIndex = 0;
		List<CityBean> cityList = null;
		if (provinceList.size() > currProvinceIndex) {
			cityList = provinceList.get(currProvinceIndex).getItemlist();
		}
		if (cityList != null) {
			CityBean currCity = null;
			if (cityList.size() > currCityIndex) {
				currCity = cityList.get(currCityIndex);
			}
			if (currCity != null) {
				List<CityBean> areas = currCity.getItemlist();
				if (areas == null || areas.size() <= 0) {
					areas = AppCityDB.getInstance(activity).getCityBeans(
							currCity.getAid());
					currCity.setItemlist(areas);
				}
				areaAreaWheelView
						.setViewAdapter(new ArrayWheelAdapter<CityBean>(
								activity, areas));
				if (areaId != null && areaId.length() > 0) {
					for (int i = 0; i < areas.size(); ++i) {
						if (areas.get(i).getAid().equals(areaId)) {
							currAreaIndex = i;
							break;
						}
					}
				}
				areaAreaWheelView.setCurrentItem(currAreaIndex);
			}
		}
	}

	/**
	 * Area wheel changes need no work because no other wheel depends on them.
	 */
	@Override
	public void onChanged(AreaWheelView wheel, int oldValue, int newValue) {
		if (wheel == provinceAreaWheelView) {
			updateCities();
		} else if (wheel == cityAreaWheelView) {
			updateAreas();
		}
	}

	/**
	 * Values must be Strings, since they are cast. A missing or null key keeps the earlier id, and
	 * the ids stay set, so later wheel turns also jump to a matching id when the new list contains
	 * one.
	 */
	public void setParamMap(Map<String, Object> paramMap) {
		if (paramMap != null) {
			Object province = paramMap.get("province");
			if (province != null) {
				provinceId = (String) province;
			}
			Object city = paramMap.get("city");
			if (city != null) {
				cityId = (String) city;
			}
			Object area = paramMap.get("area");
			if (area != null) {
				areaId = (String) area;
			}
		}
	}

}
