/*
 * Fills, by fixed index, the table that resizeImage reads with boundsMode - 1. Mode 1 gives case
 * 2, mode 2 gives 3 and mode 4 gives 1, while mode 3 stays 0 and takes the default.
 */
package com.dalvolix.libandroid.image;

/* Maps a scale mode (mode - 1) to its case in ImageResizer.resizeImage. */
final class ScaleModeSwitch
{
  static final int[] cases;
  
  static
  {
    ScaleMode.values();
    cases = new int[4];
    try
    {
      int mode = ScaleMode.ORIGINAL;
      cases[3] = 1;
    }
    catch (NoSuchFieldError ignored) {}
    try
    {
      int mode = ScaleMode.FIT;
      cases[0] = 2;
    }
    catch (NoSuchFieldError ignored) {}
    try
    {
      int mode = ScaleMode.STRETCH;
      cases[1] = 3;
    }
    catch (NoSuchFieldError ignored) {}
  }
}
