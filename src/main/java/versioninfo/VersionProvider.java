package versioninfo;

public abstract class VersionProvider {
    /**
     * Returns null when the class holding the version is absent at run time.
     */
    public static String getVersion() {
        try {
            return g9.e_2.f.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }
}
