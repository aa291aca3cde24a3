/*
 * Callback contract that receives the path of a captured file.
 */
package com.draralin.android.observer;

public interface ScreenCaptureCallback {
	public void onCapture(String file);
}
