/*
 * Callback with one method that receives the scale gesture detector and returns a boolean.
 */
package com.dalvinix.compatibility;

public interface CompatibilityScaleGestureListener {

	public abstract boolean onScale(
			CompatibilityScaleGestureDetector pScaleGestureDetector);

}
