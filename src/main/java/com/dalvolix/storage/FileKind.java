package com.dalvolix.storage;

/**
 * The kinds of stored file a Resource opens; FileKindMap maps 1 to root, 2 to local, 3 to sys.
 */
public final class FileKind {

    public static final int ROOT = 1;

    public static final int LOCAL = 2;

    public static final int SYSTEM = 3;

    private FileKind() {
    }

    /**
     * Order ROOT, LOCAL, SYSTEM matches their values 1 to 3.
     */
    public static int[] values() {
        return new int[] { ROOT, LOCAL, SYSTEM };
    }
}
