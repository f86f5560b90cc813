package app.android;

import app.storage.ByteSource;
import app.storage.Named;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * Reads a byte source as text, one line for each getName; null at the end.
 */
public class AndroidLineReader implements Named {
    /**
     * Wraps the source in an InputStream so the platform's charset decoding and line splitting
     * apply to it.
     */
    private BufferedReader reader;

    public AndroidLineReader(final ByteSource source, String charset) {
        InputStream in = new InputStream() {
            public int read() throws IOException {
                byte[] one = new byte[1];
                // Masking with 255 gives 0 to 255 as InputStream requires, so a 0xFF byte is never
                // taken for the end (-1). A source read of zero bytes counts as the end.
                return source.read(one) <= 0 ? -1 : one[0] & 255;
            }

            public int read(byte[] buffer, int offset, int length) throws IOException {
                // A whole-buffer request reads straight into the caller's array. Any other range
                // goes through a temporary array of length bytes, copied in at offset.
                if (offset == 0 && length == buffer.length) {
                    return source.read(buffer);
                }
                byte[] part = new byte[length];
                int n = source.read(part);
                if (n > 0) {
                    System.arraycopy(part, 0, buffer, offset, n);
                }
                return n;
            }
        };
        InputStreamReader text;
        try {
            text = new InputStreamReader(in, charset);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name falls back to the platform's default charset instead of
            // failing.
            text = new InputStreamReader(in);
        }
        this.reader = new BufferedReader(text);
    }

    /**
     * The next line without its line end, or null at the end or on a read error.
     */
    public String getName() {
        try {
            return this.reader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
