/*
 * Stream pair handed to callers, with soft release for reuse or hard release for closing.
 */
package com.dalvolix.cache;

import java.io.InputStream;
import java.io.OutputStream;

public interface Connection {

  InputStream getInputStream();

  OutputStream getOutputStream();
  
  void release();

  void hardRelease();
  
}
