package com.dalvolix.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Static file helpers. I/O failures are logged and turned into null or false instead of being
 * thrown.
 */
public final class FileUtils
{
  private static final String TAG = FileUtils.class.getSimpleName();
  
  private FileUtils() {}
  
  /**
   * Returns the whole content of the file, or null when the file is null or cannot be read.
   */
  public static byte[] readBytes(File file)
  {
    if (file == null) {
      return null;
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try
    {
      // copy closes both the file stream and the buffer, whatever the outcome.
      if (copy(new FileInputStream(file), out)) {
        return out.toByteArray();
      }
    }
    catch (IOException e)
    {
      // Reached when the file cannot be opened; no stream is left open in that case.
      DebugLog.logError(TAG, e);
    }
    return null;
  }
  
  /**
   * Returns the file's content as UTF-8 text, or defaultValue when the file is null or cannot be
   * read.
   */
  public static String decodeString(File file, String defaultValue)
  {
    byte[] data = readBytes(file);
    if (data == null) {
      return defaultValue;
    }
    // Malformed UTF-8 bytes become replacement characters rather than an error.
    return new String(data, StandardCharsets.UTF_8);
  }
  
  /**
   * Copies src over dest. Returns false when either is null or the copy fails.
   */
  public static boolean copyFile(File src, File dest)
  {
    if ((src == null) || (dest == null)) {
      return false;
    }
    FileInputStream in = null;
    try
    {
      in = new FileInputStream(src);
      // If dest cannot be opened, in is already open, so the catch closes it.
      return copy(in, new FileOutputStream(dest));
    }
    catch (IOException e)
    {
      closeQuietly(in);
      DebugLog.logError(TAG, e);
      return false;
    }
  }
  
  /**
   * Copies in to out and closes both. A read or write error, such as a stream that fails to
   * decode, gives false.
   */
  public static boolean copy(InputStream in, OutputStream out)
  {
    boolean ok = false;
    try
    {
      // Reads in 4 KB chunks: a 10,000-byte file takes reads of 4096, 4096 and 1808 bytes.
      byte[] buffer = new byte[4096];
      int n;
      while ((n = in.read(buffer)) != -1) {
        out.write(buffer, 0, n);
      }
      out.flush();
      ok = true;
    }
    catch (IOException e)
    {
      DebugLog.logError(TAG, e);
    }
    finally
    {
      closeQuietly(in);
      closeQuietly(out);
    }
    return ok;
  }
  
  public static void closeQuietly(Closeable closeable)
  {
    if (closeable != null) {
      try
      {
        closeable.close();
      }
      catch (IOException ignored) {}
    }
  }
  
  /**
   * Deletes the file, or the directory with everything below it. Returns false if anything is
   * left.
   */
  public static boolean delete(File file)
  {
    // listFiles gives null for a plain file, so only directories recurse. Results for the children
    // are ignored; the final delete fails if any child is left.
    File[] children = file.listFiles();
    if (children != null) {
      for (File child : children) {
        delete(child);
      }
    }
    return file.delete();
  }
}
