/*
 * Scales a decoded image toward a 128-pixel bound and writes it as a JPEG file. Success is
 * reported as a boolean, and the output file is removed on failure. The scale mode is looked up
 * through ScaleModeSwitch. The instance mode field is separate state that the static resize path
 * does not read.
 */
package com.dalvolix.libandroid.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.ViewGroup;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import com.dalvolix.util.FileUtils;

public class ImageResizer
{
  private int mode;
  
  public ImageResizer(ViewGroup parent) {}
  
  public int getMode()
  {
    return mode;
  }
  
  public void setMode(int value)
  {
    mode = value;
  }
  
  /**
   * Returns the size of the written file, or -1 on any failure. The stream is closed if compress
   * throws.
   */
  private static long compressToFile(Bitmap bitmap, float quality, File file)
  {
    long written = -1L;
    OutputStream out = null;
    try
    {
      out = new BufferedOutputStream(new FileOutputStream(file));
      // Quality from 0 to 1 maps to 0 to 100, truncated: 0.85 gives 85.
      bitmap.compress(Bitmap.CompressFormat.JPEG, (int)(100.0F * quality), out);
      out.close();
      written = file.length();
    }
    catch (Exception e) {
      FileUtils.closeQuietly(out);
    }
    return written;
  }
  
  public void reset()
  {
    mode = 0;
  }
  
  public static boolean resizeImage(InputStream stream, File outFile, int boundsMode, int width, int height, float jpegQuality)
  {
    boolean result = true;
    // The incoming quality is kept within 0 to 1.
    jpegQuality = Math.max(Math.min(1.0F, jpegQuality), 0.0F);
    try
    {
      // An undecodable stream gives null, and the resulting NullPointerException is caught and
      // reported as false. boundsMode is one-based, so a mode outside 1 to 4 also ends in the
      // catch.
      Bitmap bitmap = BitmapFactory.decodeStream(stream);
      boolean ok = false;
      
      // These are the scale factors toward 128 pixels per side: a 512x256 image gives 0.25 and
      // 0.5.
      float fixWidth = 128.0F / bitmap.getWidth();
      float fixHeight = 128.0F / bitmap.getHeight();
      // case 1 keeps the original size, case 3 stretches to 128x128, any other mode scales uniformly to fit
      switch (ScaleModeSwitch.cases[(boundsMode - 1)])
      {
      case 1: 
        break;
      default: 
        // The default case falls through into case 3 with both factors set to the smaller one, so
        // 512x256 becomes 128x64, while case 3 alone gives 128x128.
        fixHeight = Math.min(fixWidth, fixHeight);
        fixWidth = fixHeight;
      case 3: 
      {
        Matrix matrix = new Matrix();
        matrix.postScale(fixWidth, fixHeight);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        break;
      }
      }
      
      long sz = compressToFile(bitmap, jpegQuality, outFile);
      // A zero-length file counts as failure, the same as -1.
      if (sz > 0L) {
        ok = true;
      }
      result = ok;
      return result;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      result = false;
      return result;
    }
    finally
    {
      // Runs on every exit; a false result deletes any partly written output.
      if (!result) {
        if (outFile.exists()) {
          outFile.delete();
        }
      }
    }
  }
}
