/*
 * Maps each key to a directory directly under a root directory and serves it as a FileResource.
 * The constructor creates the root or requires it to be a directory. Lookup turns ':' in keys into
 * '.', and list turns '.' back into ':'.
 */
package com.dalvolix.filestore;

import com.dalvolix.storage.Resource;
import com.dalvolix.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public  final class FileStore implements com.dalvolix.storage.ResourceStore {

    private final com.dalvolix.storage.Codec codec;
    private final File rootDir;
    private boolean ready = false;

    private String tag = this.getClass().getSimpleName();

    public FileStore(String rootDirName,
                     com.dalvolix.storage.Codec codec) throws IOException {

        // init those final members in constructor
        this.codec = codec;

        this.rootDir = new File(rootDirName);
        if (!rootDir.exists()) {
            if (!rootDir.mkdirs()) {
                throw new IOException();
            }
        } else {
            if (!rootDir.isDirectory()) {
                throw new IOException();
            }
        }
    }

    private synchronized File fileFor(Object key) {

        File result = null;

        // "a:b" maps to the directory "a.b". A key that names anything but an entry right below
        // the root, such as one with path separators or "..", gives null.
        String path = key.toString().replace(':', '.');
        File rkey = new File(rootDir, path);

        try {
            // getCanonicalFile resolves "..", links and separators, so only an existing entry
            // whose parent is the root itself is returned.
            if (rkey.exists() && rootDir.getCanonicalFile().equals(rkey.getCanonicalFile().getParentFile())) {
                result = rkey;
            }
        } catch (IOException e) {
            // ignore
        }
        return result;
    }

    /**
     * Returns null if the key maps to no directory or FileResource rejects it; a successful call
     * also rewrites that directory's .installtag and purges its stale files.
     */
    @Override
    public final Resource get(Object key) {
        Resource result = null;
        File keyFile = fileFor(key);
        if (keyFile != null) {
            try {
                result = new FileResource(keyFile, codec);
            } catch (FileNotFoundException e) {
                // ignore
            }
        }

        return result;
    }

    @Override
    public final List list(String prefix) {
        List result = new ArrayList();
        File[] files;
        int i;

        if (rootDir.exists()) {
            files = rootDir.listFiles();
            for (i = 0; i < files.length; i++) {
                String filename = files[i].getName();
                // Skips hidden names, names ending in '.', and plain files. An empty prefix
                // matches nothing and "*" matches every directory; directory "a.b" is listed as
                // "a:b".
                if ( ! filename.startsWith(".") && !filename.endsWith(".") && files[i].isDirectory() && !prefix.equals("") && (prefix.equals("*") || filename.startsWith(prefix)))
                        result.add(filename.replace('.', ':'));
            }
        }
        return result;
    }

    /**
     * Keys that fail the fileFor check are ignored.
     */
    @Override
    public final void remove(Object key) {
        File keyFile = fileFor(key);
        if (keyFile != null) {
            FileUtils.delete(keyFile);
        }
    }
}
