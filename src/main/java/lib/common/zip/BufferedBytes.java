/*
 * In-memory byte sink that can be read back: writes collect in the ByteArrayOutputStream buffer,
 * and toInputStream returns a stream over a copy taken at that moment; it is synchronized like the
 * inherited methods.
 */
package lib.common.zip;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Bytes collected in memory (write, flush) and read back as a stream with toInputStream.
 */
public class BufferedBytes extends ByteArrayOutputStream
{
    public BufferedBytes()
    {
        super();
    }

    /**
     * Returns a stream over the bytes written so far. Later writes do not show in it.
     */
    public synchronized InputStream toInputStream()
    {
        return new ByteArrayInputStream(toByteArray());
    }
}
