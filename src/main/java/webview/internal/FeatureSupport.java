/*
 * Each constant pairs a feature with the name the glue reports for it. isSupported looks that name
 * up in the list from GlueLoader's factory, and where no glue loaded, that list is empty, so every
 * check answers false.
 */
package webview.internal;

/**
 * Features that the installed WebView's glue may support, under the names the glue reports.
 */
public enum FeatureSupport {
    SCRIPT_LISTENER("WEB_MESSAGE_LISTENER");

    private final String featureName;

    FeatureSupport(String featureName) {
        this.featureName = featureName;
    }

    public boolean isSupported() {
        String[] features = GlueLoader.getFactory().getWebViewFeatures();
        for (int i = 0; i < features.length; i++) {
            if (featureName.equals(features[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns rather than throws, so callers write throw FeatureSupport.unsupportedException(), as
     * MissingGlueFactory does.
     */
    public static UnsupportedOperationException unsupportedException() {
        return new UnsupportedOperationException(
                "This method is not supported by the current version of the framework and the current WebView APK");
    }
}
