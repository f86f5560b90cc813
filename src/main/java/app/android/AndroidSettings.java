package app.android;

import app.storage.EventLogger;
import app.storage.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The settings and file fetcher that createPreferences hands out. logEvent fetches a URL into a
 * file on a background thread and reports to the logger: logEvent(task, percent, context) as
 * the bytes arrive, then logMessage(task, destination, status, context) with status 1 when the
 * file was saved and 0 when it was not.
 */
public class AndroidSettings implements Settings {
    private AndroidStorage storage;
    private EventLogger logger;

    public AndroidSettings(AndroidStorage storage, EventLogger logger) {
        this.storage = storage;
        this.logger = logger;
    }

    /**
     * Starts fetching url into the file destination; the file is only replaced once the whole
     * body has arrived. The last argument makes no difference here.
     */
    public void logEvent(final int task, final String url, final String destination, final Object context, boolean includeTimestamp) {
        // Every call gets its own thread, so the logger hears from that thread and not the main
        // one.
        new Thread(new Runnable() {
            public void run() {
                int status = AndroidSettings.this.fetch(task, url, destination, context);
                AndroidSettings.this.logger.logMessage(task, destination, status, context);
            }
        }).start();
    }

    private int fetch(int task, String url, String destination, Object context) {
        File target = new File(destination);
        // The body goes to a side file first, so a cut-off fetch never replaces what is already at
        // destination.
        File part = new File(destination + ".part");
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        int status = 0;
        try {
            connection = (HttpURLConnection)new URL(url).openConnection();
            // Waits at most 15 seconds to connect and 30 seconds between reads; a stall ends as an
            // IOException and status 0.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // -1 when the server sends no length; the percent then stays 0 until the end.
                long size = connection.getContentLength();
                in = connection.getInputStream();
                out = new FileOutputStream(part);
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int n;
                while ((n = in.read(buffer)) >= 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    // done is a long so done * 100 does not overflow. Example: 2048 of 8192 bytes
                    // gives 25.
                    int percent = size > 0 ? (int)(done * 100 / size) : 0;
                    // Reported only when the percent changes, so at most 101 events per file on a
                    // known length.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        this.logger.logEvent(task, percent, context);
                    }
                }
                // Closed before the rename so every byte is on disk when the file takes its final
                // name.
                out.close();
                out = null;
                // Removed first because File.renameTo does not replace an existing file on every
                // file system.
                target.delete();
                if (part.renameTo(target)) {
                    status = 1;
                }
            } else {
                System.out.println("Fetch of " + url + " answered " + connection.getResponseCode());
            }
        } catch (IOException e) {
            System.out.println("Fetch of " + url + " failed: " + e);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (connection != null) {
                connection.disconnect();
            }
            // Every path that did not save the file removes the side file.
            if (status != 1) {
                part.delete();
            }
        }
        return status;
    }

    /**
     * A value of the platform's store (ImageFactory.getStorage), or null.
     */
    public String getString(String key) {
        return this.storage.get(key);
    }

    /**
     * True when the store holds "true" under the key, as setFlag leaves it.
     */
    public boolean getBoolean(String key) {
        return "true".equals(this.storage.get(key));
    }
}
