package com.galnerio.utils;

/**
 * Callbacks of a TimerControl.
 */
public interface TimerControlInterface {

	public void TimerOnTick(long millisUntilFinished);

	public void TimerOnFinish();
}
