package com.dalvolix.storage;

import java.io.File;

public interface Resource {
    /**
     * Returns the install tag.
     */
    String getInstallTag();

    /**
     * Decodes the stored file with the given id and kind into a temp file.
     *
     * @return the decoded temp file, or null if it is missing or can't be decoded.
     */
    File open(int id, int kind);

}
