package com.briribex.common.datepicker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import com.briribex.common.area.AreaCaptureViewTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The date picker answers in the page's format, and with "" when cancelled. */
@RunWith(RobolectricTestRunner.class)
public class DatePickerViewTest {

	@Test
	public void answersInTheAskedFormatOrEmptyOnCancel() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> got = new ArrayList<String>();
		DatePickerView picker = new DatePickerView(activity, new DatePickerView.OnDataChangeFinishedListenr() {
			public void onDataFinished(String date, int y, int m, int d, int h, int min, int s) {
				got.add(date + " " + y + "/" + m + "/" + d + " " + h + ":" + min);
			}
		});
		View parent = activity.getWindow().getDecorView();
		picker.showDatePop(parent, "yyyy-MM-dd HH:mm");
		PopupWindow pop = shadowOf(activity.getApplication()).getLatestPopupWindow();
		View content = pop.getContentView();
		AreaCaptureViewTest.find(content, DatePicker.class, new ArrayList<DatePicker>()).get(0).updateDate(2021, 1, 28);
		TimePicker time = AreaCaptureViewTest.find(content, TimePicker.class, new ArrayList<TimePicker>()).get(0);
		time.setHour(9);
		time.setMinute(5);
		AreaCaptureViewTest.click(content, "确定");

		picker.showDatePop(parent, "yyyy年MM月dd日");
		assertEquals(View.GONE, time.getVisibility());
		AreaCaptureViewTest.click(content, "取消");
		assertEquals("[2021-02-28 09:05 2021/1/28 9:5,  0/0/0 0:0]", got.toString());
	}
}
