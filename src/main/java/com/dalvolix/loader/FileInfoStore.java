/*
 * Keeps a map of CacheKey entries keyed by getKey, persisted as one serialized object to a primary
 * file mirrored by a backup and DES-encrypted when a key is given. The constructor reconciles the
 * two files and loads from the primary, falling back to the backup. Mutators mark the map dirty,
 * and flush writes both files, then copies whichever write succeeded over the other. All map
 * access synchronizes on the instance.
 */
package com.dalvolix.loader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import com.dalvolix.cache.CacheKey;
import com.dalvolix.cache.CacheStore;
import com.dalvolix.util.DebugLog;
import com.dalvolix.util.FileUtils;

public class FileInfoStore implements CacheStore {

  private static String TAG = FileInfoStore.class.getSimpleName();
  /**
   * Raw key bytes for DES; null stores plain serialized objects.
   */
  private byte[] key;
  /**
   * True when entries have changes not yet on disk; flush only writes while this is set.
   */
  private boolean dirty;
  private HashMap entries;
  private File backupFile;
  private File primaryFile;

  public FileInfoStore(File primaryFile, File backupFile, byte[] key) {
    this.key = key;
    this.primaryFile = primaryFile;
    // Without an explicit backup, the backup path is the primary's absolute path plus .bak; when
    // both are null, writes only log.
    if (backupFile == null && this.primaryFile != null) {
      this.backupFile = new File(this.primaryFile.getAbsolutePath() + ".bak");
    } else {
      this.backupFile = backupFile;
    }
    // When exactly one file exists, it is copied to the other before reading so both start
    // identical.
    if (fileExists(this.primaryFile) && !fileExists(this.backupFile)) {
      FileUtils.copyFile(this.primaryFile, this.backupFile);
    } else if (!fileExists(this.primaryFile) && fileExists(this.backupFile)) {
      FileUtils.copyFile(this.backupFile, this.primaryFile);
    }
    
    // If the primary is missing or unreadable, the backup is tried and then copied over the
    // primary; if both fail, the store starts empty.
    Object info = readFile(this.primaryFile, this.key);
    if (info == null) {
      info = readFile(this.backupFile, this.key);
      if (info != null) {
        FileUtils.copyFile(this.backupFile, this.primaryFile);
      }
    }
    if (info != null) {
      this.entries = (HashMap) info;
    } else {
      this.entries = new HashMap();
    }
  }

  /**
   * Returns the deserialized object, or null when the file is missing or any read, class or cipher
   * error occurs; errors are only logged.
   */
  private static Object readFile(File f, byte[] key) {
    Object ret = null;
    if (!fileExists(f)) {
      return ret;
    }
    
    ObjectInputStream ois = null;
    FileInputStream fis = null;
    try {
      fis = new FileInputStream(f);
      if(key != null) {
        // Uses the provider's default DES mode and padding, matching writeFile, so files written
        // with a key read back with the same key.
        SecretKeySpec keySpec = new SecretKeySpec(key, "DES");
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, keySpec);
        ois = new ObjectInputStream(new CipherInputStream(fis,cipher));
      } else {
        ois = new ObjectInputStream(fis);
      }
      ret = ois.readObject();
    } catch (FileNotFoundException e) {
      DebugLog.logError(TAG, e);
    } catch (IOException e) {
      DebugLog.logError(TAG, e);
    } catch (ClassNotFoundException e) {
      DebugLog.logError(TAG, e);
    } catch (NoSuchAlgorithmException e) {
      DebugLog.logError(TAG, e);
    } catch (NoSuchPaddingException e) {
      DebugLog.logError(TAG, e);
    } catch (InvalidKeyException e) {
      DebugLog.logError(TAG, e);
    } finally {
      FileUtils.closeQuietly(ois);
      FileUtils.closeQuietly(fis);
    }
    return ret;
  }

  private boolean contains(CacheKey entry) {
    return (entry != null) && containsKey(entry.getKey());
  }

  private static boolean fileExists(File f) {
    return (f != null) && f.exists();
  }

  /**
   * Returns false on any stream or cipher failure; a null file counts as success without writing.
   */
  private static boolean writeFile(File f, Object info, byte[] key) {
    boolean success = true;
    if (f != null) {
      ObjectOutputStream output = null;
      try {
        if (key != null) {
          SecretKeySpec keySpec = new SecretKeySpec(key, "DES");
          Cipher cipher = Cipher.getInstance("DES");
          cipher.init(Cipher.ENCRYPT_MODE, keySpec);        
          output = new ObjectOutputStream(new CipherOutputStream(new FileOutputStream(f), cipher));
        } else {
          output = new ObjectOutputStream(new FileOutputStream(f));
        }
        output.writeObject(info);
      } catch (FileNotFoundException e) {
        success = false;
        DebugLog.logError(TAG, e);
      } catch (IOException e) {
        success = false;
        DebugLog.logError(TAG, e);
      } catch (NoSuchAlgorithmException e) {
        success = false;
        DebugLog.logError(TAG, e);
      } catch (NoSuchPaddingException e) {
        success = false;
        DebugLog.logError(TAG, e);
      } catch (InvalidKeyException e) {
        success = false;
        DebugLog.logError(TAG, e);
      } finally {
        // Closing the object stream also closes the cipher and file streams beneath it, which
        // writes the cipher's final block.
        FileUtils.closeQuietly(output);
      }    
    } else {
      DebugLog.log(TAG, " Fake Mode commmit"); //$NON-NLS-1$
    }
    return success;
  }

  /**
   * Builds a new list under the lock; the list is the caller's own, but its entry objects are the
   * stored ones.
   */
  @Override
  public final List getAll() {
    List results = new ArrayList();
    synchronized (this) {
      Iterator keys = this.entries.keySet().iterator();
      while (keys.hasNext()) {
        String key = (String) keys.next();
        Object ci = this.entries.get(key);
        results.add(ci);
      }
    }
    return results;
  }

  /**
   * Replaces only an existing entry with the same key; a null entry or an unknown key returns
   * false with no change. The result reports the update, not whether the write succeeded.
   */
  @Override
  public final boolean save(CacheKey entry, boolean flush) {
    boolean result = false;
    if (entry != null) {
      synchronized (this) {
        if (contains(entry)) {
          result = true;
          this.dirty = true;
          this.entries.put(entry.getKey(), entry);
          if (flush) {
            if (flush()) {
              DebugLog.log(TAG, "Update lupiinfo committed");
            }
          }
        }
      }
    }
    return result;
  }

  /**
   * A null key returns false; the lock is reentrant, so mutators call this while already holding
   * it.
   */
  public final boolean containsKey(String key) {
    boolean result = false;
    if (key != null) {
      synchronized (this) {
        result = this.entries.containsKey(key);
      }
    }
    return result;
  }

  /**
   * Returns true when the key was present, even if the write that follows fails.
   */
  @Override
  public final boolean remove(String key, boolean flush) {
    boolean result = false;
    if (key != null) {
      synchronized (this) {
        if (containsKey(key)) {
          result = true;
          this.dirty = true;
          this.entries.remove(key);
          // removals are always written out
          if (flush()) {
            DebugLog.log(TAG, "Update lupiinfo committed");
          }
        }
      }
    }
    return result;
  }

  @Override
  public final boolean flush() {
    synchronized (this) {
      if (this.dirty) {
        boolean primary = writeFile(this.primaryFile, this.entries, this.key);
        boolean backup = writeFile(this.backupFile, this.entries, this.key);
        // Stays dirty only if both writes fail. For example, primary true and backup false leaves
        // dirty false, and the primary is then copied over the backup.
        this.dirty = !primary && !backup;
        if (primary && !backup) {
          FileUtils.copyFile(this.primaryFile, this.backupFile);
        } else if (!primary && backup) {
          FileUtils.copyFile(this.backupFile, this.primaryFile);
        } else if (!primary && !backup) {
          // With neither write succeeding, both files are deleted, so a later construction starts
          // empty while these entries stay dirty for the next flush.
          if (this.primaryFile != null & this.primaryFile.exists()) {
            this.primaryFile.delete();
          }
          if (this.backupFile != null & this.backupFile.exists()) {
            this.backupFile.delete();
          }
        }
      }
      // Also true when nothing was dirty to begin with.
      return !this.dirty;
    }
  }

  /**
   * Inserts only new keys; an existing key or a null entry returns false, so updates go through
   * save.
   */
  @Override
  public final boolean add(CacheKey entry, boolean flush) {
    boolean result = false;
    if (entry != null) {
      synchronized (this) {
        if (!contains(entry)) {
          result = true;
          this.dirty = true;
          this.entries.put(entry.getKey(), entry);
          if (flush) {
            if (flush()) {
              DebugLog.log(TAG, "Update lupiinfo committed");
            }
          }
        }
      }
    }
    return result;
  }
}
