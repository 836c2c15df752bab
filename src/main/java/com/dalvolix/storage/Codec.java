/*
 * Decodes a stored stream; its version is embedded in stored file names.
 */
package com.dalvolix.storage;

import java.io.IOException;
import java.io.InputStream;

public interface Codec {

    InputStream decode(InputStream is) throws IOException;

   int getVersion();


}
