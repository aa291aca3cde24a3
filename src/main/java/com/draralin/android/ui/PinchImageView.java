package com.draralin.android.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose image a two-finger pinch zooms, between its own size and four times that,
 * about the pinch's focus.
 */
public class PinchImageView extends ImageView {
	private static final float MAX_SCALE = 4f;
	private final Matrix imageMatrix = new Matrix();
	private float scale = 1f;
	private final ScaleGestureDetector scaleDetector;

	public PinchImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
				scale *= factor;
				imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(imageMatrix);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// One finger is left to the card (tap, swipe); two fingers zoom.
		if (event.getPointerCount() < 2 && !scaleDetector.isInProgress()) {
			return super.onTouchEvent(event);
		}
		scaleDetector.onTouchEvent(event);
		return true;
	}
}
