package com.igaworks.displayad.interfaces;

/**
 * Tells the app which button of the ending ad was pressed: true for the quit button.
 */
public interface IEndingAdEventCallbackListener {
	/**
	 * false means a button other than quit was pressed.
	 */
	void OnBtnClickListener(boolean isFinish);
}
