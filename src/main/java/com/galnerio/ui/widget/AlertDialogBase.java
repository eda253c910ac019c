/*
 * Builds a custom-styled dialog from one layout and looks up its title, message and two button
 * views once, in the constructor. Setters then fill those views in, making the title and each
 * button visible as it is set.
 */
package com.galnerio.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galnerio.R;

/**
 * Message dialog (layout dialog_delete_account) with an optional title and up to two buttons. A button only
 * runs its listener: callers dismiss the dialog themselves.
 */
public class AlertDialogBase extends Dialog {

	private TextView titleView, messageView;
	private Button okButton, offButton;

	public AlertDialogBase(Context context) {
		super(context, R.style.easy_dialog_style1);
		setContentView(R.layout.dialog_delete_account);
		titleView = (TextView) findViewById(R.id.dlg_title);
		messageView = (TextView) findViewById(R.id.dlg_message);
		okButton = (Button) findViewById(R.id.btn_ok);
		offButton = (Button) findViewById(R.id.btn_off);
		// Hidden until setTitle runs, so a dialog with no title leaves no empty space for one.
		titleView.setVisibility(View.GONE);
	}

	/**
	 * Overrides Dialog.setTitle so the text goes to the layout's own title view instead of the
	 * window title.
	 */
	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
		titleView.setVisibility(View.VISIBLE);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	public void setMessage(int resId) {
		messageView.setText(resId);
	}

	public void addPositiveButton(String text, View.OnClickListener listener) {
		showButton(okButton, text, listener);
	}

	public void addNegativeButton(String text, View.OnClickListener listener) {
		showButton(offButton, text, listener);
	}

	/**
	 * Calling an add method twice replaces the text and listener on the same button rather than
	 * adding another.
	 */
	private void showButton(Button button, String text, View.OnClickListener listener) {
		button.setText(text);
		button.setOnClickListener(listener);
		button.setVisibility(View.VISIBLE);
	}
}
