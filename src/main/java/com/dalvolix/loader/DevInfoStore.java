/*
 * File-backed info store that, on construction, imports every resource from a ResourceStore whose
 * key is not already stored. Each entry is built from the resource's data, logo, install tag and a
 * newline-separated text holding name, type and protocol. Every listed resource is removed from
 * the source store whether or not it was imported, and the entries are written out once at the
 * end.
 */
package com.dalvolix.loader;

import com.dalvolix.lupicgi.LupiCgiDev.LupiCgiInfo;

import com.dalvolix.storage.Resource;
import com.dalvolix.storage.ResourceKeys;
import com.dalvolix.storage.ResourceStore;
import com.dalvolix.util.FileUtils;

import java.io.File;

public final class DevInfoStore extends FileInfoStore {

  public DevInfoStore(
      File primaryFile, 
      File backupFile, 
      byte[] key, 
      ResourceStore store) {
    super(
      primaryFile, 
      backupFile, 
      key);
    for (Object item : store.list("*")) {
      if (!containsKey(item.toString())) {
        Resource attr = store.get(item);
        byte[] imgData = FileUtils.readBytes(attr.open(
          0, ResourceKeys.DATA));
        String resId = attr.getInstallTag();
        byte[] logo = FileUtils.readBytes(attr.open(
          3, ResourceKeys.DATA));
        String dataText = FileUtils.decodeString(
          attr.open(0, ResourceKeys.TEXT), (String) null);
        if (dataText == null) {
          dataText = FileUtils.decodeString(
            attr.open(8, ResourceKeys.DATA), "");
        }
        String[] data = dataText.split("\n");
        // Entries with fewer than three lines are skipped but still removed from the source.
        if ((data != null) && (data.length >= 3)) {
          String name = data[0];
          String type = data[1];
          String protocol = data[2];
          if ((name != null) && (type != null) && (protocol != null)) {
            LupiCgiInfo info = new LupiCgiInfo(item.toString(), name.trim(), 
              protocol.trim(), resId.trim(), type.trim(), 
              imgData, logo, null);
            // Added without flushing; the single flush after the loop writes all imports together.
            add(info, false);
          }
        }
      }
      store.remove(item);
    }
    flush();
  }
}
