package com.briribex.common.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 底部弹出窗口：显示时可让界面变暗，返回键关闭
 */
public class MyPopupWindow extends PopupWindow {
	private Activity activity;
	private View parentView;
	private boolean dimBackGroud = false;

	public MyPopupWindow(Activity activity) {
		super(activity);
		this.activity = activity;
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0));
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlpha(1f);
			}
		});
	}

	public void setDimBackGroud(boolean dimBackGroud) {
		this.dimBackGroud = dimBackGroud;
	}

	public void setWindowSize(int width, int height) {
		setWidth(width);
		setHeight(height);
	}

	/**
	 * 窗口的触摸事件，窗口上方的点击y为负值
	 */
	public void setOnTouchListener(View.OnTouchListener listener) {
		setTouchInterceptor(listener);
	}

	public void setParentView(View parentView) {
		this.parentView = parentView;
	}

	public void showAsLocation(int gravity, int x, int y) {
		if (parentView == null || activity.isFinishing()) {
			return;
		}
		if (dimBackGroud) {
			setWindowAlpha(0.5f);
		}
		showAtLocation(parentView, gravity, x, y);
	}

	private void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = alpha;
		activity.getWindow().setAttributes(lp);
	}
}
