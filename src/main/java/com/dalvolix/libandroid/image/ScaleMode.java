package com.dalvolix.libandroid.image;

/* The bounds modes ImageResizer.resizeImage takes; ScaleModeSwitch maps each mode minus one to
   its case. Mode 3 has no case and scales like FIT. */
public final class ScaleMode
{
  /** Scales both sides by the same factor so the whole image fits. */
  public static final int FIT = 1;
  
  /** Scales each side on its own to fill the bounds. */
  public static final int STRETCH = 2;
  
  /** Keeps the original size. */
  public static final int ORIGINAL = 4;
  
  private ScaleMode() {}
  
  /**
   * Lists modes 1, 2 and 4 only. Mode 3 is not listed, though resizeImage scales it like FIT.
   */
  public static int[] values()
  {
    return new int[] { FIT, STRETCH, ORIGINAL };
  }
}
