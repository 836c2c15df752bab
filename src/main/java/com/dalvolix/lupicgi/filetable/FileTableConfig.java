/*
 * Empty configuration holder; its constructor accepts a Link and keeps nothing.
 */
package com.dalvolix.lupicgi.filetable;

import com.dalvolix.lupicgi.Link;

public class FileTableConfig {

    public FileTableConfig(Link link) {
    }
}
