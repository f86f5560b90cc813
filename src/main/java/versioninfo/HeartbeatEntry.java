package versioninfo;

/**
 * One library name and version pair, as it appears in the user agent string.
 */
public final class HeartbeatEntry {
    private final String libraryName;
    private final String version;

    private HeartbeatEntry(String libraryName, String version) {
        this.libraryName = libraryName;
        this.version = version;
    }

    public static HeartbeatEntry create(String libraryName, String version) {
        // Nulls are rejected here, so equals and hashCode can call methods on both fields without
        // checks.
        if (libraryName == null || version == null) {
            throw new NullPointerException("library name and version must not be null");
        }
        return new HeartbeatEntry(libraryName, version);
    }

    public String getLibraryName() {
        return libraryName;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Entries live in sets, so two entries with the same name and version are equal.
     */
    @Override
    public boolean equals(Object other) {
        // instanceof is also false for null, so equals(null) returns false.
        if (!(other instanceof HeartbeatEntry)) {
            return false;
        }
        HeartbeatEntry entry = (HeartbeatEntry) other;
        return libraryName.equals(entry.libraryName) && version.equals(entry.version);
    }

    @Override
    public int hashCode() {
        // The hash combines both fields, as equals compares both, so equal entries land in the
        // same set bucket.
        return libraryName.hashCode() * 31 + version.hashCode();
    }
}
