package com.dalvinix.compatibility;

/**
 * The scale gesture handed to CompatibilityScaleGestureListener.onScale.
 */
public class CompatibilityScaleGestureDetector {
}
