package com.dalvolix.lupicgi;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Index layout: an int chain count, then per chain an int ID followed by ints ending in -1.
 * offsets maps each ID to the byte position of its first value.
 */
public final class ChunkTable {

    private Map<Integer,Integer> offsets = new HashMap<Integer,Integer>();
    private byte[] index;

    /**
     * Create a new handle on the chunk address table that resides in the given index.
     */
    public ChunkTable(final byte[] index) {
        this.index = index;
        final DataInputStream in = new DataInputStream(new ByteArrayInputStream(index));
        try {
            final int nChains = in.readInt();
			// pos tracks the byte offset itself. Example: count 1, ID 0, values 10, 20, -1 gives
			// offset 8 for chain 0.
			int pos = 4;
            for (int i=0; i<nChains; i++) {
                final int chainid = in.readInt(); // cada cadena se define con un ID int seguido de enteros terminados en -1
                pos += 4;
                offsets.put(chainid, pos);
                for (int chainval = in.readInt(); chainval != 0xffffffff; chainval = in.readInt()) {
                    pos += 4;
                }
                pos += 4;
            }
        } catch (IOException e) {
        // ignored; the table keeps the chains read so far
        }
    }
    
    /**
     * Devuelve un bloque compuesto por la concatenación de los trozos de la cadena 0 de la tabla.
     * Devuelve null si falla la lectura.
     */
    public final byte[] readChunks(final Link link, final int chainId) {
        // Each value in the chain is the size of one chunk, read from the link in order. If chain
        // 0 is absent, a read of length 0 is made instead.
        Integer pointer = offsets.get(0);  // 0 - icon chunks
        if (pointer == null) {
            return link.getFileBytes(0, 0);
        } else {
            final DataInputStream in = new DataInputStream(new ByteArrayInputStream(index, pointer.intValue() /*offset*/, index.length - pointer.intValue() /*length*/));
            final ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try {
                for (int chainsize = in.readInt(); chainsize != 0xffffffff; chainsize = in.readInt()) {
                    buf.write(link.getFileBytes(0, chainsize));
                }
                buf.close();
                return buf.toByteArray();
            } catch (Exception e) {
            // no error handling
            }
       } 
       // Reached only when reading the chain or the link fails.
       return null;
    }

}
