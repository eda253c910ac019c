/*
 * Draws a recording level meter: a translucent foreground image covers the top part of a
 * background image and shrinks as the input amplitude rises. Both images are looked up in
 * `onFinishInflate`, so `updateForegroundIVByAmplitude` can only be called after the layout has
 * been inflated.
 */
package com.galnerio.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galnerio.R;

public class AudioRecorderRing extends FrameLayout {
	
	private ImageView backgroundImageIV,foregroundImageIV;

	public AudioRecorderRing(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void updateForegroundIVByAmplitude(int maxAmplitude) {
		// Amplitudes under 120 count as silence, so the overlay covers the full height.
		if (maxAmplitude < 120) {
			maxAmplitude = 0;
		}
		ViewGroup.LayoutParams fgLayoutParams = foregroundImageIV
				.getLayoutParams();
		// The square root makes low levels more visible. For example, 8192 gives sqrt(0.25) = 0.5,
		// so the overlay covers half the background, and 32768 gives 0, so it is hidden.
		double prop = Math.sqrt(maxAmplitude / 32768.0);
		fgLayoutParams.height = (int) ((1 - prop) * backgroundImageIV
				.getHeight());
		// The overlay always matches the background's width; only its height changes.
		fgLayoutParams.width = backgroundImageIV.getWidth();
		foregroundImageIV.setLayoutParams(fgLayoutParams);
		foregroundImageIV.setBackgroundColor(0x3F000000);
		requestLayout();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		foregroundImageIV = (ImageView) findViewById(R.id.audio_foreground_image);
		backgroundImageIV = (ImageView) findViewById(R.id.audio_background_image);
	}

}
