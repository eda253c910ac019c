package com.briribex.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.briribex.im.TActivity;

/**
 * Base of every screen: onCreate sets the screen's layout (getLayoutId), full screen or with a
 * tinted status bar, before the subclass looks up its views. Replies of the core service arrive
 * through TActivity.onReceive.
 */
public abstract class EcBaseActivity extends TActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (getFullScreen()) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		if (!getFullScreen()) {
			getWindow().setStatusBarColor(getStatusBarTintColor());
		}
	}

	public abstract int getLayoutId();

	/** The title shown in the title bar, or null for none. */
	public abstract String setTitle();

	/** The screen's own set-up, called by the base screen's onCreate once the layout is set. */
	public abstract void onCreate(Context context, Bundle savedInstanceState);

	public int getStatusBarTintColor() {
		return 0xff000000;
	}

	public boolean getFullScreen() {
		return false;
	}

	public boolean isSlidingMenu() {
		return false;
	}

	protected void DealDataError(String strMsg) {
	}

	/** Hides the soft keyboard of the view's window, or of the focused view when v is null. */
	public void hideSoftInput(View v) {
		if (v == null) {
			v = getCurrentFocus();
		}
		if (v != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
}
