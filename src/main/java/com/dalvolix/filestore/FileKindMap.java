/*
 * Builds the lookup table FileResource.open indexes with kind minus one. A slot stays zero when
 * its FileKind constant is missing at run time, so open then finds no directory.
 */
package com.dalvolix.filestore;

import com.dalvolix.storage.FileKind;

// maps each storage kind to its directory: 1 root, 2 local, 3 sys
final class FileKindMap {
 static final int[] kindIndices;
 static
 {
  FileKind.values();
  int[] values = new int[3];
  try {
      int root = FileKind.ROOT;
      values[0] = 1;
  } catch (NoSuchFieldError e) {
  }
  try {
      int local = FileKind.LOCAL;
      values[1] = 2;
  } catch (NoSuchFieldError e) {
  }
  try {
      int sys = FileKind.SYSTEM;
      values[2] = 3;
  } catch (NoSuchFieldError e) {
  }
  kindIndices = values;
 }
}
