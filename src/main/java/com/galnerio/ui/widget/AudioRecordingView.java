/*
 * Switches a recording panel between three states by changing the visibility of a tip label, a
 * progress spinner and the `AudioRecorderRing` level meter. The panel goes through preparing,
 * recording and recording done. The three child views are public fields that are resolved in
 * `onFinishInflate`, so the state methods work only on an inflated layout.
 */
package com.galnerio.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnerio.R;

public class AudioRecordingView extends FrameLayout {

	public AudioRecordingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AudioRecordingView(Context context) {
		super(context);
	}

	public TextView tipView;
	public ProgressBar preparingProgressBar;
	public AudioRecorderRing mAudioRecorderRing;

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		tipView = (TextView) findViewById(R.id.pls_say_sth);
		preparingProgressBar = (ProgressBar) findViewById(R.id.preparing);
		mAudioRecorderRing = (AudioRecorderRing) findViewById(R.id.audio_recorder_ring);
	}
	
	/**
	 * Shows the "please wait" tip and the spinner, and hides the level meter.
	 */
	public void doWhenPreparing() {
		tipView.setVisibility(View.VISIBLE);
		tipView.setText(R.string.dialog_pls_wait);
		preparingProgressBar.setVisibility(View.VISIBLE);
		mAudioRecorderRing.setVisibility(View.GONE);
	}
	
	/**
	 * Leaves the tip text unchanged and swaps the spinner for the level meter, which callers then
	 * feed amplitudes.
	 */
	public void doWhenRecording() {
		tipView.setVisibility(View.VISIBLE);
		preparingProgressBar.setVisibility(View.GONE);
		mAudioRecorderRing.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Hides the meter, brings the spinner back and switches the tip to the processing message; tip
	 * visibility is left as it was.
	 */
	public void doWhenRecordOk() {
		mAudioRecorderRing.setVisibility(View.GONE);
		preparingProgressBar.setVisibility(View.VISIBLE);
		tipView.setText(R.string.dialog_waitfor_processing);
	}
}
