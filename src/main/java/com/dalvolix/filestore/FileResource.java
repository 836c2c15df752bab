/*
 * Gives access to one key's directory of encoded files: the root plus its .local and .sys
 * subdirectories. The constructor checks its inputs, creates missing subdirectories and reads the
 * install tag from .installtag. Because installTag is still null at that point, every construction
 * rewrites .installtag and deletes each plain file whose name doesn't match
 * id@prefix+codecVersion@installTag. open builds such a name from id and kind, then decodes the
 * stored file through the codec into a new temp file and returns that copy.
 */
package com.dalvolix.filestore;

import com.dalvolix.storage.Codec;
import com.dalvolix.util.FileUtils;
import com.dalvolix.util.TempFiles;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public final class FileResource implements com.dalvolix.storage.Resource {
    private final Codec codec;
    /**
     * Decimal form of codec.getVersion(), embedded in every file name; files written under another
     * codec version fail parseId and are purged.
     */
    private final String versionTag;
    private String installTag;
    private File rootDir, localDir, sysDir;

    /**
     * Throws FileNotFoundException when rootdir is null or missing, codec is null, or either
     * subdirectory can't be found or created.
     */
    protected FileResource(File rootdir, com.dalvolix.storage.Codec codec)
        throws FileNotFoundException {
        String version;
        if (rootdir == null || !rootdir.exists()) {
            throw new FileNotFoundException();
        }
        if (codec == null) {
            throw new FileNotFoundException();
        }
        rootDir = rootdir;
        localDir = ensureLocalDir(rootDir);
        if (localDir == null)
            throw new FileNotFoundException();
        sysDir = ensureSysDir(rootDir);
        if (sysDir == null)
            throw new FileNotFoundException();
        this.codec = codec;
        this.versionTag = "" + codec.getVersion();
        File installtagFile = new File(rootdir, ".installtag");
        version = readInstallTag(installtagFile);
        if (version == null)
            version = "default";
        // installTag has not been assigned yet, so this branch runs on each construction.
        if ((installTag == null) || (!version.equals(installTag))) {
            FileWriter writer = null;

            try {
                installtagFile = new File(rootDir, ".installtag");
                writer = new FileWriter(installtagFile);
                writer.write(version);
                writer.flush();
            } catch (java.lang.Exception e) {
                // If .installtag can't be written, names fall back to the tag "default".
                version = "default";
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (Exception e) {
                    }
                }
            }

            installTag = version;
            // Purging must follow the tag assignment, since parseId compares names against
            // installTag.
            purgeStale(rootDir, "r");
            purgeStale(localDir, "l");
            purgeStale(sysDir, "s");
        }
    }

    /**
     * Returns the leading id when the name has exactly three @-separated parts matching
     * prefix+versionTag and installTag, else -1. With prefix "r", versionTag "3" and tag
     * "default", "12@r3@default" gives 12 and "12@r2@default" gives -1.
     */
    private int parseId(String string, String prefix) {
        int id = -1;
        try {
            String[] parts = string.split("@");
            // first part is the file id;
            // second part is codec version and info kind( root/local/sys)
            // shouldbe "prefix" + codec version
            // third part is install tag;
            if ( (parts.length == 3 ) && parts[1].equals(prefix + versionTag) && parts[2].equals(installTag)) {
                // Long.decode also accepts hex such as 0x1F; a negative id returned here makes
                // purgeStale delete the file.
                id = Long.decode(parts[0]).intValue();
                return id;
            }
        } catch (java.lang.Exception e) {
            // ignore
        }

        return id;
    }

    /**
     * Returns rootDir/.local, first deleting a plain file of that name so a directory can take its
     * place; null if rootDir is null or creation fails. Static synchronized, so calls from all
     * instances serialize on the class.
     */
    static synchronized private File ensureLocalDir(File rootDir ) {
        if (rootDir != null) {
            File local = new File(rootDir, ".local");
            if (local.exists()) {
                if (local.isDirectory())
                    return local;
                else
                    local.delete();
            }
            if (local.mkdirs())
                return local;
        }
        return null;
    }

    /**
     * Deletes each plain, non-hidden file in dir whose name parseId rejects for prefix;
     * subdirectories are left alone.
     */
    private void purgeStale(File dir, String prefix) {
        String name;
        File[] files = dir.listFiles();

        for (int i = 0; i < files.length; i++) {
            name = files[i].getName();
            if (!name.startsWith(".") && !files[i].isDirectory() && !name.equals(".installtag")
                && !name.equals(".local") && !name.equals(".sys")) {
                    int id;

                    id = parseId(name, prefix);
                    if (id < 0) {
                        com.dalvolix.util.DebugLog.log("ContentAgentAdapter", "Init deleting " + files[i].getAbsolutePath());
                        files[i].delete();
                    }
                }
        }
    }

    static synchronized private File ensureSysDir(File rootDir) {
        if (rootDir != null) {
            File sys = new File(rootDir, ".sys");
            if (sys.exists()) {
                if (sys.isDirectory())
                    return sys;
                else
                    sys.delete();
            }
            if (sys.mkdirs())
                return sys;
        }

        return null;
    }

    /**
     * Returns the file's first line, or "default" when the file is missing, empty or unreadable.
     */
    static synchronized private String readInstallTag(File installTagFile) {
        String theInstallTag = "default";

        if (installTagFile.exists()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(installTagFile));
                theInstallTag = reader.readLine();
                reader.close();
            } catch (java.lang.Exception e) {
                // ignore
            }
            if (theInstallTag == null) {
                theInstallTag = "default";
            }
        }
        return theInstallTag;
    }

    /**
     * Returns a decoded temp copy, or null when the kind selects no directory, the file is absent,
     * a temp file can't be made or decoding fails.
     */
    @Override
    public final File open(int id, int kind) {

        File directory = null;
        String prefix = null;
        File file = null;
        // kind is 1-based: kind 2 reads slot 1, which holds 2 when FileKind.LOCAL exists and
        // selects .local. A zero slot matches no case and leaves directory null; a kind outside 1
        // to 3 throws ArrayIndexOutOfBoundsException.
        switch (FileKindMap.kindIndices[kind-1]) {
        case 1:
            directory = this.rootDir;
            prefix = "r";
            break;
        case 2:
            directory = this.localDir;
            prefix = "l";
            break;
        case 3:
            directory = this.sysDir;
            prefix = "s";
            break;
        }

        if (directory != null) {
            // For id 7, kind local, versionTag "3" and tag "default" this gives "7@l3@default",
            // the form parseId accepts.
            String filename = "" + id + "@" + prefix + versionTag + "@" + installTag;
            file = new File(directory, filename);
            if (!file.exists())
                file = null;
            else {
                File tempFile = null;

                try {
                    tempFile = TempFiles.createTempFile();
                } catch (IOException e) {
                    com.dalvolix.util.DebugLog.log("ContentAgentAdapter", "Can't create temp file");
                    return null;
                }

                FileInputStream in = null;
                try {
                    in = new FileInputStream(file);
                    // A false copy result removes both the partial temp file and the stored file,
                    // so later opens of this id return null.
                    if (!(FileUtils.copy(codec.decode(in), new FileOutputStream(tempFile)))) {
                        com.dalvolix.util.DebugLog.log("ContentAgentAdapter", "Decode fail, deleting "
                            + file.getAbsolutePath());
                        tempFile.delete();
                        file.delete();
                        file = null;
                    } else {
                        file = tempFile;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // On an IOException the input is closed and the temp file deleted.
                    FileUtils.closeQuietly(in);
                    tempFile.delete();
                    file = null;
                }
            }
        }
        return file;
    }

    /**
     * The tag chosen by the constructor: the first line of .installtag, or "default".
     */
    @Override
    public final String getInstallTag() {
        return installTag;
    }
}
