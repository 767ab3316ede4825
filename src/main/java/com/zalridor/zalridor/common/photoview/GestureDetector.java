/*
 * Declares a touch handler that consumes motion events, reports whether a scale gesture is in
 * progress, and takes a gesture listener.
 */
package com.zalridor.zalridor.common.photoview;

import android.view.MotionEvent;

public interface GestureDetector {

	boolean onTouchEvent(MotionEvent ev);
	
	boolean isScaling();
	
	void setOnGestureListener(OnGestureListener listener);
}
