package app.android;

import app.storage.Handle;
import app.storage.NamedByteSource;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * A zip archive read entry by entry: each getStream gives the next file in it.
 */
public class AndroidZipHandle implements Handle {
    private ZipInputStream zip;

    public AndroidZipHandle(InputStream in) {
        // Buffered so the zip reader does not read the underlying stream in tiny pieces.
        this.zip = new ZipInputStream(new BufferedInputStream(in));
    }

    /**
     * The next file entry, named as in the archive, or null after the last one or when the
     * archive cannot be read.
     */
    public NamedByteSource getStream() {
        try {
            ZipEntry entry = this.zip.getNextEntry();
            // Directory entries hold no bytes and are skipped.
            while (entry != null && entry.isDirectory()) {
                entry = this.zip.getNextEntry();
            }
            if (entry == null) {
                return null;
            }
            // The byte source reads straight from the archive stream, so it must be read before
            // the next getStream, which moves past what is left of this entry.
            return new AndroidByteSource(this.zip, entry.getName(), false);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void close() {
        try {
            this.zip.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
