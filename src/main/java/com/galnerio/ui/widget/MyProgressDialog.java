package com.galnerio.ui.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;

/**
 * A progress dialog whose back-key behavior can be switched off: when `isBackCancel` is false, the
 * back key is consumed and ignored.
 */
public class MyProgressDialog extends ProgressDialog {

	private boolean isBackCancel=true;

	public MyProgressDialog(Context context) {
		super(context);
	}

	public MyProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void onBackPressed() {
		if (this.isShowing()) {
			this.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key always returns true, so it never reaches the default handling. When
		// `isBackCancel` is false, pressing back does nothing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(isBackCancel){
				onBackPressed();
			}
			
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	public void setBackCancel(boolean isBackCancel) {
		this.isBackCancel = isBackCancel;
	}
}
