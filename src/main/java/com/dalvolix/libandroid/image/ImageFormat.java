package com.dalvolix.libandroid.image;

/* Image settings used by the device editor. */
public final class ImageFormat
{
  /** Icons keep their aspect ratio and fit within the bounds. */
  public static final int DEFAULT = ScaleMode.FIT;
  
  /**
   * Constants only; the private constructor blocks instances.
   */
  private ImageFormat() {}
}
