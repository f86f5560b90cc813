/*
 * Callbacks for dictionary load results, numbered errors and needed downloads.
 */
package app.dictionary2;

public interface DictionaryListener {
    void showError(int error);

    void onLoaded();

    void onLoadFailed();

    void onDownloadNeeded(String url, String outputPath, Object additionalInfo);
}
