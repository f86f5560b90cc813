package app.android;

import app.storage.NamedByteSource;

import java.io.IOException;
import java.io.InputStream;

/**
 * A named byte source over an input stream: a file, an asset or one entry of a zip archive.
 */
public class AndroidByteSource implements NamedByteSource {
    private InputStream in;
    private String name;
    private boolean ownsStream;

    /**
     * ownsStream false leaves the stream open on close, as for a zip entry whose archive goes on.
     */
    public AndroidByteSource(InputStream in, String name, boolean ownsStream) {
        this.in = in;
        this.name = name;
        this.ownsStream = ownsStream;
    }

    public String getName() {
        return this.name;
    }

    public int read(byte[] buffer) throws IOException {
        // Returns -1 at the end of the stream, as InputStream.read does.
        return this.in.read(buffer);
    }

    public void close() {
        if (this.ownsStream) {
            try {
                this.in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Moves the length unread bytes at offset to the start of the buffer, then reads until the
     * buffer is full or the stream ends. Returns the bytes now in the buffer, or -1 when the
     * stream had ended and nothing new could be read.
     */
    public int readChunk(byte[] buffer, int offset, int length, int minimum, boolean blocking) throws IOException {
        // System.arraycopy copies overlapping ranges correctly. Example: buffer of 8, offset 5,
        // length 3 moves bytes 5 to 7 to 0 to 2, then reads fill 3 to 7.
        if (length > 0 && offset > 0) {
            System.arraycopy(buffer, offset, buffer, 0, length);
        }
        // A negative length counts as no carried-over bytes.
        int total = Math.max(length, 0);
        int added = 0;
        // One read may return fewer bytes than asked, so this loops until the buffer is full or
        // the stream ends.
        while (total < buffer.length) {
            int n = this.in.read(buffer, total, buffer.length - total);
            if (n < 0) {
                break;
            }
            total += n;
            added += n;
        }
        // A buffer already full from carried-over bytes returns its length even though nothing was
        // read; -1 only means the stream ended with room left.
        if (added == 0 && total < buffer.length) {
            return -1;
        }
        return total;
    }
}
