/*
 * Builds a 4096-byte table in memory: a four-byte header, then consecutive eight-byte entries,
 * each a big-endian id followed by a data word. indexMap records the buffer offset where each id's
 * entry begins. Eight fixed entries for ids 200–203 and 300–303 come first, then 200 entries for
 * ids 0–199, and the rest of the buffer stays zero.
 */
package com.dalvolix.lupicgi.filetable;

import com.dalvolix.lupicgi.Link;
import com.dalvolix.util.DebugLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class FileTable {

    private static final String TAG = FileTable.class.getSimpleName();
    private static boolean debugEnabled = true;
    private static final byte[] signature = new byte[] {
        0x00, 0x41, 0x65, 0x73, 0x6F, 0x70, 0x6F, 0x77, 0x65, 0x72
    };
    private Map indexMap = new HashMap();
    /**
     * Equals the signature length, 10, so entries 200 and 300 carry data values summing to 2428
     * (10 and 2418).
     */
    private static final int reservedCount = signature.length;
    private final byte[] buffer = new byte[4096];

    public FileTable(Link link) {

        Arrays.fill(this.buffer, (byte) 0);
        // table header
        this.buffer[0] = (byte) 0x5A;
        this.buffer[1] = (byte) 0xA5;
        this.buffer[2] = (byte) 0x00;
        this.buffer[3] = (byte) 0xD0;

        int baseOffset = 0x004;

        int offset = baseOffset;
        this.indexMap.put(200, offset);
        offset = writeEntry(offset, 200, reservedCount);

        this.indexMap.put(300, offset);
        offset = writeEntry(offset, 300, 2428 - reservedCount);

        this.indexMap.put(201, offset);
        offset = writeEntry(offset, 201, 0);
        this.indexMap.put(301, offset);
        offset = writeEntry(offset, 301, 4096);

        this.indexMap.put(202, offset);
        offset = writeEntry(offset, 202, 0);

        this.indexMap.put(302, offset);
        offset = writeEntry(offset, 302, 4096);

        this.indexMap.put(203, offset);
        offset = writeEntry(offset, 203, 0);

        this.indexMap.put(303, offset);
        offset = writeEntry(offset, 303, 4096);
        // Eight entries of 8 bytes after the 4-byte header give 4 + 64 = 68, so this logs true.
        if (FileTable.debugEnabled) {
            DebugLog.log(
                    FileTable.TAG,
                    "check FT_USER_FILE_BEGIN_INDEX " + (68 == offset)
            );
        }

        // Ids k and k+100 are interleaved: id k starts at 68 + 16k and id k+100 at 76 + 16k, so
        // the last entry ends at 1668.
        for (int userFileId = 0; userFileId < 100; userFileId++) {
            this.indexMap.put(userFileId, offset);
            offset = writeEntry(offset, userFileId, 0);

            this.indexMap.put(userFileId + 100, offset);
            offset = writeEntry(offset, userFileId + 100, 0);
        }
    }

    // Writes id and data big-endian at offset and returns the offset after them.
    private int writeEntry(int offset, int id, int data) {
        // Shifts take the bytes from most to least significant; offset must be at most 4088 or the
        // writes throw ArrayIndexOutOfBoundsException.
        this.buffer[offset++] = (byte) (id >> 24);
        this.buffer[offset++] = (byte) (id >> 16);
        this.buffer[offset++] = (byte) (id >> 8);
        this.buffer[offset++] = (byte) id;

        this.buffer[offset++] = (byte) (data >> 24);
        this.buffer[offset++] = (byte) (data >> 16);
        this.buffer[offset++] = (byte) (data >> 8);
        this.buffer[offset++] = (byte) data;

        return offset;
    }

}
