package com.dalvolix.libandroid.widget;

/**
 * Hue is in degrees 0 to 360; saturation and value are 0 to 1. Called during touch handling after
 * each change.
 */
public interface ColorChangeListener {

	/**
	 * Llamada después de cambiar los valores.
	*/
	void onColorChanged(float hue, float saturation, float value);
}
