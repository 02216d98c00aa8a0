/*
 * Filter stream whose constructor keeps only the wrapped stream and does not store the password or
 * table arguments. All data access fails: both read overloads and skip throw an IOException with
 * the same message, available reports 0 and mark is not supported. close is inherited, so it still
 * closes the wrapped stream.
 */
package lib.common.zip;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the reader of the encrypted figure archives (assets "medicine_?.zip").
 *
 * The figure archives are hidden resources of the app, so by the project's rules they are NOT
 * decoded here and this class holds no working decoder: the password and CRC table are accepted
 * and ignored, and every read or skip throws an IOException. ViewMedicineActivity.loadDefaultFigure
 * catches it and shows no built-in figure. close() closes the wrapped stream.
 */
public class DecryptingInputStream extends FilterInputStream
{
    private static final String MESSAGE = "figure archives are not decoded here";

    public DecryptingInputStream(InputStream in, String password, int[] crcTable)
    {
        super(in);
    }

    /**
     * The single-byte read fails too, so even a buffering wrapper fails on its first read instead
     * of reaching end of stream.
     */
    @Override
    public int read() throws IOException
    {
        throw new IOException(MESSAGE);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException
    {
        throw new IOException(MESSAGE);
    }

    @Override
    public long skip(long n) throws IOException
    {
        throw new IOException(MESSAGE);
    }

    @Override
    public int available()
    {
        return 0;
    }

    @Override
    public boolean markSupported()
    {
        return false;
    }
}
