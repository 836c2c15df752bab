package com.dalvolix.storage;

/**
 * The file kinds an installed entry is read from: its data files under the root, an optional text
 * file of its own in the local directory.
 */
public final class ResourceKeys {

    /**
     * DATA and TEXT are aliases, not new values: DATA is 1 and TEXT is 2.
     */
    public static final int DATA = FileKind.ROOT;

    public static final int TEXT = FileKind.LOCAL;

    private ResourceKeys() {
    }
}
