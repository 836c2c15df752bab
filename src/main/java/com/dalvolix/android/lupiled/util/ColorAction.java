package com.dalvolix.android.lupiled.util;

import java.io.Serializable;

/**
 * The colour chosen on the colour screen: an RGB colour, an HSV colour or the colour cycle, with
 * an optional fade time in seconds. It travels in a Bundle to the schedule screen.
 */
public final class ColorAction implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum Type {
		RGB, HSV, COLOR_SHIFT
	}

	private Type type;
	private int rgb;
	/**
	 * Set only by setHsv. It is null until then, and other setters leave it as it was.
	 */
	private float[] hsv;
	/** The fade time in seconds; -1 when none is set. */
	private int colorShift = -1;

	public final void setColor(int argb, int colorShift) {
		type = Type.RGB;
		rgb = argb;
		this.colorShift = colorShift;
	}

	/**
	 * rgb and hsv keep their old values; only type tells which one applies.
	 */
	public final void setColorCycle(int colorShift) {
		type = Type.COLOR_SHIFT;
		this.colorShift = colorShift;
	}

	public final void setHsv(float hue, float saturation, float value, int colorShift) {
		type = Type.HSV;
		hsv = new float[] { hue, saturation, value };
		this.colorShift = colorShift;
	}

	public final Type getType() {
		return type;
	}

	public final int getRgb() {
		return rgb;
	}

	public final float[] getHsv() {
		return hsv;
	}

	public final int getColorShift() {
		return colorShift;
	}

}
