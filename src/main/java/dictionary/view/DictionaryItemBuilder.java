/*
 * Builds the list of locally stored dictionaries for the selected game and prunes the storage
 * directory. loadDictionaries scans the data path for 13-character .zip files and parses a
 * language code, folder code and number from each name. It loads those matching the selected game
 * through DictionaryManager, checks their size against DictionarySizes, and appends new ones to
 * the caller's list with a rank and display label. Files with older numbers, unreadable files and
 * files of the wrong size are deleted, while deleteLocalFile removes one dictionary's zip and
 * marks it remote.
 */
package dictionary.view;

import ads.core.OsType;
import ads.core.Platform;

import dictionaryfile.DictionaryException;

import app.dictionary2.DictionaryData;
import app.dictionary2.DictionaryManager;
import app.dictionary2.DictionarySizeInfo;
import app.dictionary2.DictionarySizes;
import app.dictionary2.SearchRequest;
import app.dictionary2.StorageLocation;

import app.games.GameCatalog;
import app.games.Settings;

import app.lang.Language;
import app.lang.LanguageManager;

import app.storage.Handle;
import app.storage.PlatformHolder;
import app.storage.StorageInfo;

import java.io.File;
import java.util.ArrayList;

public class DictionaryItemBuilder {
    StorageInfo storage;

    public DictionaryItemBuilder(StorageInfo storage) {
        this.storage = storage;
    }

    /**
     * Only entries with a null name are compared, by their source name, so named entries never
     * count as duplicates; -1 means none matched.
     */
    private int indexOfDictionary(ArrayList list, String sourceName) {
        for (int i = 0; i < list.size(); i++) {
            if (((DictionaryData) list.get(i)).getName() == null) {
                if (((DictionaryData) list.get(i)).getSource().getName().equals(sourceName)) {
                    return i;
                }
            }
        }

        return -1;
    }

    private void setDictionaryLabel(DictionaryData dictionary) {
        SearchRequest source = dictionary.getSource();
        // The source name is the key for the language spec, whose languageId picks the platform
        // string used as the display name.
        Language langSpec = LanguageManager.getInstance().getSpecFor(source.getName());

        Language appSpec = LanguageManager.getInstance().getSpecFor(GameCatalog.title);

        String name = Platform.instance.getString(langSpec.languageId());
        dictionary.setCapitalizedName(name, appSpec);
    }

    public void deleteLocalFile(DictionaryData dictionary) {
        // The path comes from the currently selected game plus the source name, not from the
        // directory stored on the dictionary.
        String fName = storage.getDataPath() + "/" + DictionaryData.zipFileName(GameCatalog.getSelectedGame(), dictionary.getSource().getName());
        File localFile = new File(fName);

        localFile.delete();

        // The location becomes Remote even if delete() returned false, since its result is
        // ignored.
        dictionary.setLocation(StorageLocation.Remote);
    }

    public void loadDictionaries(ArrayList items, DictionaryManager manager) {
        boolean isIos = Platform.instance.getOsType() == OsType.IOS;
        Settings selectedGame = GameCatalog.getSelectedGame();

        String selectedLangCode = selectedGame.dictionaryFolder;

        DictionarySizeInfo sizeInfo = (DictionarySizeInfo) DictionarySizes.infoByLang.get(selectedLangCode);

        if (storage.isAvailable()) {
            File root = new File(storage.getDataPath());

            if (root.exists() && root.isDirectory()) {
                File[] files = root.listFiles();

                for (int i = 0; files != null && i < files.length; i++) {
                    File file = files[i];
                    String name = file.getName();

                    // Name layout by position: for aa_bb_012.zip, chars 0-1 give language aa, 3-4
                    // folder code bb and 6-8 number 12; chars 2 and 5 are not checked.
                    if (file.isFile() && name.endsWith(".zip") && name.length() == 13) {
                        String langCode = name.substring(0, 2);

                        // On iOS, local Arabic and Latvian dictionary files are removed.
                        if (isIos &&
                                (langCode.equals("ar") || langCode.equals("lv"))) {
                            System.out.println("Removing unnecessary arabic/latvian dictionary file: " + file.getAbsolutePath());
                            file.delete();
                        } else {
                            String langScript = name.substring(3, 5);
                            String numAsString = name.substring(6, 9);
                            // Stays -1 when the three chars are not digits, so such a file cannot
                            // match a non-negative dictionaryNumber.
                            int currentDictNo = -1;

                            try {
                                currentDictNo = Integer.parseInt(numAsString);
                            } catch (NumberFormatException e) {
                            }

                            // A file is loaded only when its language is supported and both folder
                            // code and number equal the selected game's.
                            if (LanguageManager.getInstance().isSupported(langCode)
                                    && langScript.equals(selectedLangCode)
                                    && selectedGame.dictionaryNumber == currentDictNo) {

                                try {
                                    Handle handle = PlatformHolder.platform.openFileHandle(file);
                                    Language lang = LanguageManager.getInstance().getSpecFor(langCode);

                                    DictionaryData dictionary = null;

                                    // A null handle leaves dictionary null, which falls to the
                                    // corrupt-file branch below and deletes the file.
                                    if (handle != null) {
                                        dictionary = manager.loadDictionary(handle, true, null, lang, selectedGame);
                                    }

                                    int sizeOnServer = 0;

                                    // Expected size is looked up by language; with no entry,
                                    // sizeOnServer stays 0 and the file fails the size check.
                                    for (int sizeIdx = 0; sizeIdx < sizeInfo.langCodes.length; sizeIdx++) {
                                        if (sizeInfo.langCodes[sizeIdx].equals(langCode)) {
                                            sizeOnServer = sizeInfo.sizes[sizeIdx];
                                            break;
                                        }
                                    }

                                    if (sizeOnServer == 0) {
                                        System.out.println("Major error can not find expected size for lang code: " + langCode);
                                    }

                                    // Allows a difference of at most 2 bytes: an expected 50000
                                    // accepts files of 49998 to 50002 bytes, and anything else is
                                    // deleted.
                                    if (dictionary != null && dictionary.getSource() != null
                                            && Math.abs(sizeOnServer - file.length()) <= 2) {
                                        dictionary.getSource().setSize((int) file.length());

                                        // Skip dictionaries that the read filter does not accept.
                                        if (!manager.getReadFilter().accepts(dictionary.getSource())) {
                                            // Rejected files stay on disk, unlike the size
                                            // failures below.
                                            continue;
                                        }

                                        // A dictionary whose count is below the selected number
                                        // stays on disk but is not listed.
                                        if (dictionary.getSource().getCount() >= selectedGame.dictionaryNumber) {
                                            int index = indexOfDictionary(items, dictionary.getSource().getName());

                                            dictionary.setLocation(StorageLocation.SDCard);
                                            dictionary.setDirectory(file);

                                            // Only dictionaries not already in the list are added,
                                            // with rank 3; a duplicate still gets its location and
                                            // directory set but is dropped.
                                            if (index == -1) {
                                                dictionary.setRank(3);

                                                setDictionaryLabel(dictionary);

                                                items.add(dictionary);
                                            }
                                        }
                                    } else {
                                        System.out.println("DictionaryListView: Deleting corrupt dictionary: " + file.getAbsolutePath());

                                        if (file.delete() == false) {
                                            System.out.println("DictionaryListView: Deleting corrupt dictionary failed!!");
                                        }
                                    }
                                } catch (DictionaryException de) {
                                    // Only DictionaryException is caught here; the file is deleted
                                    // before the trace is printed.
                                    System.out.println("DictionaryListView: Failed to read in file: " + file.getAbsolutePath() + " deleting");
                                    file.delete();

                                    de.printStackTrace();
                                }
                            } else {
                                // Unmatched files are deleted only when they share the selected
                                // folder code and carry a lower number, including -1 from an
                                // unparsable name; files of other folder codes stay.
                                if (langScript.equals(selectedLangCode) && currentDictNo < selectedGame.dictionaryNumber) {
                                    System.out.println("Removing unnecessary dictionary file: " + file.getAbsolutePath());
                                    file.delete();
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
