package com.galnerio.utils;

import android.os.CountDownTimer;

/**
 * Count-down timer reporting each interval and the end to a TimerControlInterface (start() and cancel()).
 */
public class TimerControl extends CountDownTimer {

	private TimerControlInterface listener;

	public TimerControl(long millisInFuture, long countDownInterval, TimerControlInterface listener) {
		super(millisInFuture, countDownInterval);
		this.listener = listener;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		listener.TimerOnTick(millisUntilFinished);
	}

	@Override
	public void onFinish() {
		listener.TimerOnFinish();
	}
}
