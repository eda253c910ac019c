/*
 * Shows a bottom popup holding a scrolling date picker and, when the format has hour, minute or
 * second letters, a 24-hour time picker, then reports the pick through
 * OnDataChangeFinishedListenr. The popup is built on the first showDatePop and reused; each show
 * stores the format and sets whether the time picker is visible. Confirming formats the picked
 * moment with that format, while cancelling, by the left button or a press above the popup,
 * reports an empty string and zeros.
 */
package com.briribex.common.datepicker;

import android.app.Activity;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.briribex.common.util.ScreenUtil;
import com.briribex.common.widget.MyPopupWindow;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期选择弹出框，按页面给的格式(SimpleDateFormat)返回日期；格式中有时、分、秒时同时选择时间
 */
public class DatePickerView {

	public interface OnDataChangeFinishedListenr {
		/**
		 * 选择完毕，取消时formatDate为""
		 * @param monthOfYear 0-11
		 */
		public void onDataFinished(String formatDate, int year, int monthOfYear,
				int dayOfMonth, int hour, int minute, int second);
	}

	private Activity activity;
	private OnDataChangeFinishedListenr onDataChangeFinishedListenr;
	private MyPopupWindow m_datePop;
	private DatePicker datePicker;
	private TimePicker timePicker;
	/**
	 * Format of the latest showDatePop; onFinished reads it, so a pick is formatted with the
	 * pattern the popup was last shown with.
	 */
	private String format;

	public DatePickerView(Activity activity) {
		this.activity = activity;
	}

	public DatePickerView(Activity activity, OnDataChangeFinishedListenr listener) {
		this.activity = activity;
		this.onDataChangeFinishedListenr = listener;
	}

	public void setOnDataChangeFinishedListenr(OnDataChangeFinishedListenr listener) {
		this.onDataChangeFinishedListenr = listener;
	}

	/**
	 * Builds the popup once: a title row with a cancel and a confirm button above a row holding
	 * the date and time pickers.
	 */
	private void initDatePopWnd() {
		int backgroundColor = Color.rgb(238, 238, 238);
		int textColor = Color.rgb(121, 121, 121);
		// Holo主题下是滚动选择的样式
		ContextThemeWrapper themeContext = new ContextThemeWrapper(activity,
				android.R.style.Theme_Holo_Light);
		LinearLayout parentLayout = new LinearLayout(activity);
		parentLayout.setOrientation(LinearLayout.VERTICAL);
		parentLayout.setBackgroundColor(backgroundColor);

		LinearLayout titleLayout = new LinearLayout(activity);
		titleLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(45)));
		LinearLayout.LayoutParams titleBtnLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// Both buttons share these params, so weight 1 gives each half of the row.
		titleBtnLayoutParams.weight = 1;
		Button cancelBtn = new Button(activity);
		Button okBtn = new Button(activity);
		for (Button button : new Button[] { cancelBtn, okBtn }) {
			button.setLayoutParams(titleBtnLayoutParams);
			button.setGravity(Gravity.CENTER);
			button.setBackgroundColor(backgroundColor);
			button.setTextSize(16);
			button.setTextColor(textColor);
			titleLayout.addView(button);
		}
		cancelBtn.setText("取消");
		okBtn.setText("确定");

		LinearLayout bodyLayout = new LinearLayout(activity);
		bodyLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		datePicker = new DatePicker(themeContext);
		datePicker.setCalendarViewShown(false);
		timePicker = new TimePicker(themeContext);
		timePicker.setIs24HourView(true);
		bodyLayout.addView(datePicker);
		bodyLayout.addView(timePicker);

		parentLayout.addView(titleLayout);
		parentLayout.addView(bodyLayout);

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCancel();
			}
		});
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_datePop.dismiss();
				onFinished();
			}
		});

		m_datePop = new MyPopupWindow(activity);
		m_datePop.setDimBackGroud(true);
		m_datePop.setContentView(parentLayout);
		m_datePop.setWindowSize(ScreenUtil.screenMin, LayoutParams.WRAP_CONTENT);
		m_datePop.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 点击弹出框上方为取消
				if (event.getY() < -20 && event.getAction() == MotionEvent.ACTION_DOWN) {
					// Only a press that starts more than 20 pixels above the popup's top edge
					// cancels, and that touch is consumed.
					onCancel();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * @param format SimpleDateFormat的格式，如yyyy-MM-dd、yyyy-MM-dd HH:mm
	 */
	public void showDatePop(View parentView, String format) {
		if (m_datePop == null) {
			initDatePopWnd();
		}
		this.format = format;
		// Any of H, h, m or s turns on time entry: "yyyy-MM-dd HH:mm" shows the time picker, while
		// "yyyy-MM-dd" or a null format hides it.
		boolean withTime = format != null && (format.contains("H") || format.contains("h")
				|| format.contains("m") || format.contains("s"));
		timePicker.setVisibility(withTime ? View.VISIBLE : View.GONE);
		m_datePop.dismiss();
		m_datePop.setParentView(parentView);
		m_datePop.showAsLocation(Gravity.BOTTOM, 0, 0);
	}

	private void onCancel() {
		m_datePop.dismiss();
		if (onDataChangeFinishedListenr != null) {
			onDataChangeFinishedListenr.onDataFinished("", 0, 0, 0, 0, 0, 0);
		}
	}

	private void onFinished() {
		Calendar calendar = Calendar.getInstance();
		// Clearing first zeroes the fields not set below, such as milliseconds, so nothing of the
		// current time leaks in.
		calendar.clear();
		int hour = 0;
		int minute = 0;
		// Without the time picker, hour and minute stay 0, giving midnight of the chosen day.
		if (timePicker.getVisibility() == View.VISIBLE) {
			hour = timePicker.getHour();
			minute = timePicker.getMinute();
		}
		calendar.set(datePicker.getYear(), datePicker.getMonth(),
				datePicker.getDayOfMonth(), hour, minute, 0);
		String formatDate;
		try {
			// A null or illegal pattern makes SimpleDateFormat throw a RuntimeException, which is
			// caught below.
			formatDate = new SimpleDateFormat(format).format(calendar.getTime());
		} catch (RuntimeException e) {
			// 格式为空或不合法时按年月日
			formatDate = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
		}
		if (onDataChangeFinishedListenr != null) {
			// Seconds are always reported as 0, since the time picker has no seconds column even
			// when the format has s.
			onDataChangeFinishedListenr.onDataFinished(formatDate,
					datePicker.getYear(), datePicker.getMonth(),
					datePicker.getDayOfMonth(), hour, minute, 0);
		}
	}
}
