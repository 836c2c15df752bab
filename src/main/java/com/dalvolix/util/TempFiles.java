/*
 * Keeps one process-wide temporary directory. setTempDir must succeed before createTempFile is
 * called, or createTempFile throws. cleanTempDir deletes the plain files in the directory.
 */
package com.dalvolix.util;

import java.io.File;
import java.io.IOException;

public class TempFiles
{
  private static File tempDir = null;
  
  public static void setTempDir(File dir)
    throws IOException
  {
    if (!dir.exists()) {
      dir.mkdirs();
    }
    // mkdirs can fail, or the path can be a file; either way the directory is rejected and the old
    // one is kept.
    if ((!dir.exists()) || (!dir.isDirectory())) {
      throw new IOException();
    }
    synchronized (TempFiles.class)
    {
      tempDir = dir;
    }
  }
  
  public static void cleanTempDir()
  {
    if ((tempDir != null) && (tempDir.exists()) && (tempDir.isDirectory()))
    {
      synchronized (TempFiles.class)
      {
        if (tempDir != null)
        {
          File[] files = tempDir.listFiles();
          for (File file : files) {
            if ((file.isFile()) && (file.exists()))
            {
              try
              {
                file.delete();
              }
              catch (Exception ignored) {}
            }
          }
        }
      }
    }
  }
  
  public static File createTempFile()
    throws IOException
  {
    if ((tempDir == null) || (!tempDir.exists()) || (!tempDir.isDirectory())) {
      throw new IOException();
    }
    // The prefix carries the calling thread's id, and the file is also scheduled for deletion when
    // the JVM exits.
    File tempFile = File.createTempFile("~ap" + Thread.currentThread().getId(), ".tmp", tempDir);
    if (tempFile != null) {
      tempFile.deleteOnExit();
    }
    return tempFile;
  }
}
