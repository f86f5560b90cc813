/*
 * Finds, checks and reads dictionary archives for the selected game, hands each full read to a
 * DictionaryLoader thread, and keeps the last fully read dictionary as the current one.
 * readInitialDictionary picks a language and prefers a built-in archive, then a downloaded file
 * that passes size and version checks, and otherwise asks the listener to download one. After each
 * download, fetchDictionary either loads the file or retries from the next server URL.
 * loadDictionary drives readDictionary, which walks the archive entries in stream order. The
 * parallel arrays builtInLangCodes and builtInNames, filled by loadBuiltInLanguages, supply the
 * fallbacks.
 */
package app.dictionary2;

import ads.core.OsType;
import ads.core.Platform;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import app.games.CharClassifier;
import app.games.GameCatalog;
import app.games.Settings;
import app.lang.Language;
import app.lang.LanguageManager;
import app.storage.ByteSource;
import app.storage.EventLogger;
import app.storage.FileUtils;
import app.storage.Handle;
import app.storage.Named;
import app.storage.NamedByteSource;
import app.storage.PlatformHolder;
import app.storage.ServerUrls;
import app.storage.StorageState;
import dictionary.DictionaryCategory;
import dictionaryfile.DictionaryException;
import dictionaryfile.DictionaryParser;

public class DictionaryManager {
    private static DictionaryManager instance;
    private DictionaryData pendingDictionary;
    /**
     * Set by every complete readDictionary pass but not by metadata-only reads, so the checks in
     * getBuiltInDictionaries and readInitialDictionary leave it unchanged.
     */
    private DictionaryData currentDictionary;

    /**
     * Parallel to builtInLangCodes: builtInNames[i] is the zip name for builtInLangCodes[i]. Index
     * 0 is the fallback in fetchDictionary and readInitialDictionary, so at least one code is
     * required.
     */
    private String[] builtInNames;
    private String[] builtInLangCodes;
    /**
     * Metadata-only DictionaryData for each built-in archive that opened, built once by
     * getBuiltInDictionaries.
     */
    private ArrayList builtInCache;
    /**
     * Consulted for every archive entry in readDictionary; entries it rejects are skipped without
     * parsing.
     */
    private DictionaryReadFilter readFilter = new TypeFilter(RecordKind.WordFile);

    private DictionaryManager() {
    }

    /**
     * Builds the URL from the server at the source's attempt index plus the game's dictionary
     * folder and zip name, and saves under outputDirectory/Weltevia/Dictionaries. The source rides
     * along as additionalInfo so fetchDictionary can continue its retry count.
     */
    private void downloadFromAlternateSite(DictionarySource source, String outputDirectory, DictionaryListener listener) {
        Settings game = GameCatalog.getSelectedGame();
        String baseUrl = ServerUrls.getServerUrl(source.getAttempt());
        String fileName = DictionaryData.zipFileName(GameCatalog.getSelectedGame(), source.getName());
        String url = String.format("%s/Dictionaries/%s/%s", baseUrl, game.dictionaryFolder, fileName);
        String outputPath = outputDirectory + "/Weltevia/Dictionaries/" + fileName;
        listener.onDownloadNeeded(url, outputPath, source);
    }

    /**
     * Fills builtInLangCodes and builtInNames. With allPacks it keeps each known code that the
     * language manager supports and whose spec accepts the game id; otherwise it derives a
     * comma-separated list from the platform.
     */
    private void loadBuiltInLanguages(boolean allPacks) {
        Settings ruleset = GameCatalog.getSelectedGame();
        String[] codes;

        if (allPacks) {
            app.games.LanguageManager manager = app.games.LanguageManager.getInstance();
            String[] languageCodes = app.games.LanguageManager.getLanguageCodes();
            ArrayList<String> supported = new ArrayList<>();

            for (String code : languageCodes) {
                if (manager.isSupportedLanguage(code) && LanguageManager.getInstance().getSpecFor(code).acceptsCode(ruleset.id)) {
                    supported.add(code);
                }
            }
            codes = supported.toArray(new String[0]);
        } else {
            String languageCodesText;

            // Desktop uses a fixed four-language list and iOS the game's content languages; other
            // platforms use only the device language.
            if (Platform.instance.getOsType() == OsType.SWING) {
                languageCodesText = "en,fr,de,es";
            } else if (Platform.instance.getOsType() == OsType.IOS) {
                languageCodesText = ruleset.contentLanguages;
            } else {
                languageCodesText = Platform.instance.getLanguageCode();
                // Keeps the two-letter prefix, so a longer code such as en_GB becomes en.
                if (languageCodesText.length() > 2) {
                    languageCodesText = languageCodesText.substring(0, 2);
                }
                // indexOf is a substring test on the supported list, so any code found inside it
                // passes; a code that is not found falls back to en.
                if (ruleset.supportedLanguages.indexOf(languageCodesText) < 0) {
                    languageCodesText = "en";
                }
                System.out.println("builtInDicts = " + languageCodesText);
            }
            codes = languageCodesText.split(",");
        }

        builtInLangCodes = codes;
        builtInNames = new String[builtInLangCodes.length];
        // Names are built in the same order as the codes so both arrays can be indexed together.
        for (int i = 0; i < builtInNames.length; i++) {
            builtInNames[i] = DictionaryData.zipFileName(ruleset, builtInLangCodes[i]);
        }
    }

    /**
     * Linear search returning the first entry whose text equals the stream entry name, or null,
     * which makes readDictionary skip that entry.
     */
    private RecordEntry findMetadataByName(RecordEntry[] entries, String name) {
        for (int i = 0; i < entries.length; i++) {
            if (entries[i].getText().equals(name)) {
                return entries[i];
            }
        }
        return null;
    }

    /**
     * Uses the platform's custom storage path when the game asks for a custom location and that
     * path is non-null; otherwise uses the default storage path.
     */
    private String getDictionaryRoot() {
        String dictionaryRoot;

        if (GameCatalog.getSelectedGame().customLocation) {
            dictionaryRoot = PlatformHolder.platform.getCustomStoragePath();
        } else {
            dictionaryRoot = null;
        }
        if (dictionaryRoot == null) {
            dictionaryRoot = PlatformHolder.platform.getStoragePath();
        }
        return dictionaryRoot;
    }

    /**
     * Created on first call without locking; later calls return the same object.
     */
    public static DictionaryManager getInstance() {
        if (instance == null) {
            instance = new DictionaryManager();
        }
        return instance;
    }

    /**
     * The archive name comes from the given game and the fixed code xx, but the folder comes from
     * the currently selected game.
     */
    private Handle openAlternateArchive(Settings game) {
        String fileName = DictionaryData.zipFileName(game, "xx");
        return PlatformHolder.platform.openVersioned(GameCatalog.getSelectedGame().dictionaryFolder, fileName, 0);
    }

    /**
     * The first stream entry must be named 0 and holds the search request, followed by a table of
     * RecordEntry metadata. Each later stream entry is matched by name to that table, filtered,
     * and parsed by its record type into the dictionary. When dictionary is null a new
     * DictionaryData is created, and with metadataOnly it is returned before any section is read.
     * introTerminator is the zero-based index of this archive among totalBlocks and places the
     * progress range.
     */
    private DictionaryData readDictionary(DictionaryData dictionary, DictionaryParser parser, Handle source, boolean metadataOnly, EventLogger progressCallback, Settings game, int introTerminator, int totalBlocks) throws IOException {
        NamedByteSource inputStream = source.getStream();
        long start = System.currentTimeMillis();
        // A missing first entry closes the source here. The name check below returns null without
        // closing and leaves that to loadDictionary.
        if (inputStream == null) {
            System.out.println("Can not read zip file");
            source.close();
            return null;
        }
        String rawName = inputStream.getName();
        if (!rawName.equals("0")) {
            System.out.println(String.format("First file %s not expected meta file name", rawName));
            return null;
        }

        SearchRequest request = parser.readSearchRequest(inputStream, game);
        // When a dictionary is passed in, as for the second CJK archive, the search request is
        // read to advance the stream but is not stored.
        DictionaryData loadedDictionary = dictionary;

        if (loadedDictionary == null) {
            loadedDictionary = new DictionaryData(game);
            loadedDictionary.setSource(request);
            if (metadataOnly) {
                return loadedDictionary;
            }
        }

        RecordEntry[] entries = parser.readRecordEntries(inputStream);
        // Progress start for this archive, in integer arithmetic: with totalBlocks 1 and
        // introTerminator 0 it is 100 / 1 * 0 = 0; with totalBlocks 2 and introTerminator 1 it is
        // 100 / 2 * 1 = 50.
        int termination = 100 / totalBlocks * introTerminator;

        if (progressCallback != null) {
            progressCallback.logEvent(0, termination, null);
        }

        // Each getStream call advances to the next archive entry; null ends the archive.
        for (; ; ) {
            inputStream = source.getStream();
            if (inputStream == null) break;
            String itemName = inputStream.getName();

            RecordEntry entry = findMetadataByName(entries, itemName);
            // Entries with no metadata, or rejected by readFilter, are skipped without a progress
            // step.
            if (entry == null) {
                System.out.println("Can not find meta data for file " + itemName);
                continue;
            } else if (!readFilter.shouldRead(itemName, entry.getType(), entry.getWeight())) {
                continue;
            }
            long sectionStart = System.currentTimeMillis();

            // Types outside these five cases are passed over without parsing but still count as a
            // progress step.
            switch (entry.getType()) {
                case WordFile:
                    parser.readWordFile(loadedDictionary, inputStream, introTerminator, totalBlocks);
                    break;
                case Details:
                    parser.readDetails(loadedDictionary, inputStream, introTerminator, totalBlocks);
                    break;
                case ModifierData:
                    parser.readModifierData(loadedDictionary, inputStream, itemName);
                    break;
                case Categories:
                    parser.readCategories(loadedDictionary, inputStream);
                    break;
                case MultipleWordData:
                    // Multiple-word data is parsed into the dictionary's word coder, not into the
                    // dictionary itself.
                    parser.readMultipleWordData(loadedDictionary.getWordCoder(), inputStream, introTerminator, totalBlocks);
                    break;
                default:
                    break;
            }

            long elapsed = System.currentTimeMillis() - sectionStart;
            System.out.println(String.format("Time Taken to read in %s: %s", entry.getType().name(), Integer.toString((int) elapsed)));
            if (progressCallback != null) {
                // Each section adds 20 / totalBlocks. With one block, progress runs 20, 40, 60,
                // 80, 100 and then stays clamped at 100; with two blocks each step is 10.
                if (termination >= 100) {
                    termination = 100;
                } else {
                    termination += 20 / totalBlocks;
                }
                progressCallback.logEvent(0, termination, null);
            }
        }
        // Only the last archive of a load (introTerminator + 1 == totalBlocks) forces 100 at the
        // end, so a two-archive load does not report completion after its first archive.
        if (termination != 100 && progressCallback != null && totalBlocks == introTerminator + 1) {
            progressCallback.logEvent(0, 100, null);
        }

        long end = System.currentTimeMillis();
        System.out.println("Time Taken to read in all data: " + (end - start));
        // Only full reads get here, so each one replaces the current dictionary and clears any
        // pending one. The count is copied from the search request read at the start of the first
        // archive.
        currentDictionary = loadedDictionary;
        loadedDictionary.setCount(loadedDictionary.getSource().getCount());
        pendingDictionary = null;
        return loadedDictionary;
    }


    /**
     * Replaces the dictionary's groups with one DictionaryCategory per .txt file in the
     * Weltevia/UserCategories storage folder. If storage is unreadable the groups are left
     * untouched; if the folder is missing or unavailable they are set to an empty list.
     */
    private void loadUserCategories(DictionaryData dictionary) {
        ArrayList groups = new ArrayList();

        if (PlatformHolder.platform.getStorageState() == StorageState.UNREADABLE) {
            return;
        }

        String root = PlatformHolder.platform.getStoragePath();
        boolean directoryAvailable = FileUtils.ensureSubdirectory(root, "UserCategories");

        if (directoryAvailable) {
            File directory = new File(root + "/Weltevia/UserCategories");
            if (directory.exists() && directory.isDirectory()) {
                File[] entries = directory.listFiles();
                for (int i = 0; entries != null && i < entries.length; i++) {
                    File entry = entries[i];
                    String name = entry.getName();
                    if (!(entry.isFile() && name.endsWith(".txt"))) {
                        continue;
                    }

                    // Drops the four-character extension, so Animals.txt gives the category
                    // Animals.
                    String categoryName = name.substring(0, name.length() - 4);
                    ArrayList words = new ArrayList();
                    ByteSource source = null;

                    try {
                        source = PlatformHolder.platform.openFile(entry);
                        Named named = PlatformHolder.platform.createNamedSource(source, "UTF-8");
                        // Each string the named source returns becomes one word, until it returns
                        // null.
                        for (; ; ) {
                            String word = named.getName();
                            if (word == null) break;
                            words.add(word);
                        }
                    } catch (IOException ioe) {
                        // A file that fails to read is deleted, yet the category is still added
                        // below with whatever words were read before the failure.
                        System.out.println("DictionaryListView: Failed to read in file: " + entry.getAbsolutePath() + " deleting");
                        entry.delete();
                        ioe.printStackTrace();
                    } finally {
                        // If openByteSource throws, source is still null here and there is
                        // nothing to close.
                        if (source != null) {
                            source.close();
                        }
                    }
                    groups.add(new DictionaryCategory(categoryName, words));
                }
            }
        }
        dictionary.setGroups(groups);
    }

    /**
     * Builds the list once: opens each built-in archive, reads only its metadata, and marks it
     * BuiltIn with its archive name as title. An archive that throws DictionaryException is
     * printed and left out, so list positions need not match builtInNames. Later calls return the
     * same list without rereading.
     */
    public ArrayList getBuiltInDictionaries() {
        if (builtInCache == null) {
            // The list of dictionaries may be opened before a game has read its dictionary.
            if (builtInNames == null) {
                // All packs are used only when the cached packs_builtin value equals all; a
                // missing value counts as not all.
                loadBuiltInLanguages("all".equals(GameCatalog.cache.get("packs_builtin")));
            }
            builtInCache = new ArrayList();
            for (int i = 0; i < builtInNames.length; i++) {
                try {
                    Handle source = PlatformHolder.platform.openVersioned(GameCatalog.getSelectedGame().dictionaryFolder, builtInNames[i], 0);
                    DictionaryData data = getInstance().loadDictionary(source, true, null, LanguageManager.getInstance().getSpecFor(builtInLangCodes[i]), GameCatalog.getSelectedGame());
                    data.setLocation(StorageLocation.BuiltIn);
                    data.setTitle(builtInNames[i]);
                    builtInCache.add(data);
                } catch (DictionaryException exc) {
                    exc.printStackTrace();
                }
            }
        }
        return builtInCache;
    }

    public DictionaryData getCurrentDictionary() {
        return currentDictionary;
    }

    public DictionaryReadFilter getReadFilter() {
        return readFilter;
    }

    /**
     * Continues after a download attempt; additionalInfo must be the DictionarySource sent with
     * the request. When isDownloaded is true, name is the saved file path and it is loaded in a
     * new DictionaryLoader; otherwise the next server URL is tried. Error 4 (file cannot be
     * opened) and error 3 (every server failed) both fall through to loading the first built-in
     * dictionary.
     */
    public DictionaryLoader fetchDictionary(String name, Object additionalInfo, DictionaryListener listener, boolean isDownloaded) {
        DictionarySource source = (DictionarySource) additionalInfo;
        String dictionaryRoot = null;

        if (isDownloaded) {
            Handle file = PlatformHolder.platform.openHandle(name);
            if (file != null) {
                DictionaryLoader loader;
                Language language = LanguageManager.getInstance().getSpecFor(source.getName());

                loader = new DictionaryLoader(file, listener, language);
                loader.start();
                return loader;
            } else {
                listener.showError(4);
            }
        } else {
            // Example with three server URLs: a failure at attempt 0 retries at 1, and a failure
            // at 1 retries at 2. A failure at 2 gives 3, which is not less than 3, so it gives up.
            int nextAttempt = source.getAttempt() + 1;

            if (nextAttempt < ServerUrls.getServerUrlCount()) {
                System.out.println(String.format("Can not fetch dictionary from %s, trying an alternative location", ServerUrls.getServerUrl(source.getAttempt())));
                source.setAttempt(nextAttempt);
                dictionaryRoot = getDictionaryRoot();
                downloadFromAlternateSite(source, dictionaryRoot, listener);
                // No loader yet; the listener's next download result calls this method again.
                return null;
            } else {
                System.out.println("Can not fetch dictionary from any sites, giving up and using default dictionary");
                listener.showError(3);
            }
        }
        // Fallback: the first built-in archive, with the language code switched to match it.
        Handle handle = PlatformHolder.platform.openVersioned(GameCatalog.getSelectedGame().dictionaryFolder, builtInNames[0], 0);
        Language spec = LanguageManager.getInstance().getSpecFor(builtInLangCodes[0]);
        LanguageManager.getInstance().setLangCode(builtInLangCodes[0]);
        DictionaryLoader loader = new DictionaryLoader(handle, listener, spec);
        loader.start();
        return loader;
    }

    /**
     * Reads the main archive and, for CJK games, a second archive from openAlternateArchive into
     * the same dictionary, then loads the extra tables the game needs. Any Exception or Error is
     * printed, closes the source, and becomes a DictionaryException, so callers handle one failure
     * type.
     */
    public DictionaryData loadDictionary(Handle source, boolean metadataOnly, EventLogger progressCallback, Language language, Settings game) throws DictionaryException {
        try {
            DictionaryParser parser = new DictionaryParser();
            int gameId = game.id;
            // Game id 1 skips the index table and word coder loads below.
            boolean usesAlternateCache = gameId == 1;
            int introTerminator = 0;
            int totalBlocks;
            DictionaryData loadedDictionary;

            // totalBlocks is 2 only for a full CJK load, which splits progress into 0 to 50 for
            // the main archive and 50 to 100 for the second.
            totalBlocks = (metadataOnly) || !CharClassifier.isCjkGame(gameId) ? 1 : 2;
            loadedDictionary = readDictionary(null, parser, source, metadataOnly, progressCallback, game, introTerminator, totalBlocks);
            source.close();

            // Metadata-only reads stop after the first archive and never load the tables below.
            if (metadataOnly) {
                return loadedDictionary;
            }

            if (CharClassifier.isCjkGame(game.id)) {
                Handle alternateSource = openAlternateArchive(game);
                readDictionary(loadedDictionary, parser, alternateSource, false, progressCallback, game, 1, 2);
                alternateSource.close();
            }
            if (!usesAlternateCache) {
                loadedDictionary.getIndexTable().load();
                // The word coder is loaded only for family CB or game 33, and never for game id 1.
                if ("CB".equals(game.familyCode) || (game.id == 33)) {
                    loadedDictionary.getWordCoder().load();
                }
            }
            // CJK dictionaries build their entries only after both archives are read, then load
            // the decoder from them.
            if (CharClassifier.isCjkGame(game.id)) {
                loadedDictionary.initEntries();
                loadedDictionary.getWordDecoder().load(loadedDictionary, loadedDictionary.isPlatform(1));
            }
            // User categories go into currentDictionary, which a successful full read above has
            // just set, and only for the WS folder on platforms other than the web.
            if ((Platform.instance.getOsType() != OsType.WEB) && game.dictionaryFolder.equals("WS") && (currentDictionary != null)) {
                loadUserCategories(currentDictionary);
            }
            return loadedDictionary;
        } catch (Exception exc) {
            exc.printStackTrace();
            if (source != null) {
                source.close();
            }
            throw new DictionaryException("Can not read dictionary file");
        } catch (Error err) {
            err.printStackTrace();
            if (source != null) {
                source.close();
            }
            throw new DictionaryException("Can not read dictionary file");
        }
    }


    /**
     * Chooses and starts the first dictionary load. It returns null when a dictionary is already
     * current, in which case onLoaded is called at once on the caller's thread, or when a download
     * has been requested; otherwise it returns the started loader. Order of preference: a built-in
     * archive for the language, a downloaded file that passes the checks, a download, then the
     * first built-in archive with an error.
     */
    public DictionaryLoader readInitialDictionary(DictionarySelection dictionaryCache, String defaultLanguageCode, DictionaryListener listener) {
        boolean iosPlatform = Platform.instance.getOsType() == OsType.IOS;
        boolean androidPlatform = Platform.instance.getOsType() == OsType.ANDROID;
        String builtInDictionaries = (String) GameCatalog.cache.get("packs_builtin");
        String desiredDictLangCode;
        String builtInDictToUse = null;
        Language language;
        Handle source;
        File deviceDictionaryFile = null;

        // Recomputed on every call, so a change to packs_builtin takes effect here.
        loadBuiltInLanguages((builtInDictionaries != null) && builtInDictionaries.equals("all"));

        if (currentDictionary != null) {
            listener.onLoaded();
            return null;
        }
        // The language comes from the argument, else the saved selection, else the device.
        if (defaultLanguageCode == null) {
            if (dictionaryCache == null) {
                defaultLanguageCode = Platform.instance.getLanguageCode();
            } else {
                defaultLanguageCode = dictionaryCache.getLangCode();
            }
        }
        // On iOS, ar and lv are replaced by en before the code is mapped.
        if (iosPlatform && (defaultLanguageCode.equals("ar") || defaultLanguageCode.equals("lv"))) {
            defaultLanguageCode = "en";
        }
        desiredDictLangCode = LanguageManager.getInstance().getLangCode(defaultLanguageCode);
        language = LanguageManager.getInstance().getSpecFor(desiredDictLangCode);
        app.games.LanguageManager.getInstance().saveLanguageCode(desiredDictLangCode);

        System.out.println("readInInitialDictionary, Dictionary Desired: " + desiredDictLangCode);
        // Built-ins are matched first when nothing is saved, when the saved dictionary was
        // built-in, or on Android. A saved non-built-in choice elsewhere looks for a downloaded
        // file first.
        if ((dictionaryCache == null) || (dictionaryCache.getLocation() == StorageLocation.BuiltIn) || (androidPlatform)) {
            for (int i = 0; i < builtInLangCodes.length; i++) {
                if (builtInLangCodes[i].equals(desiredDictLangCode)) {
                    builtInDictToUse = builtInNames[i];
                    break;
                }
            }
        }
        if (builtInDictToUse == null) {
            String dictionaryRoot = getDictionaryRoot();

            deviceDictionaryFile = new File(dictionaryRoot + "/Weltevia/Dictionaries/" + DictionaryData.zipFileName(GameCatalog.getSelectedGame(), desiredDictLangCode));
            // A file that does not exist is treated the same as no file.
            if (!deviceDictionaryFile.exists()) {
                deviceDictionaryFile = null;
            }
            if (deviceDictionaryFile != null) {
                try {
                    LanguageManager.getInstance().setLangCode(desiredDictLangCode);
                    source = PlatformHolder.platform.openFileHandle(deviceDictionaryFile);
                    // Reads metadata only, to check the file before any full load.
                    DictionaryData cachedDictionary = getInstance().loadDictionary(source, true, null, language, GameCatalog.getSelectedGame());
                    DictionarySizeInfo info = DictionarySizes.infoByLang.get(GameCatalog.getSelectedGame().dictionaryFolder);
                    int fileSize = 0;

                    for (int i = 0; i < info.langCodes.length; i++) {
                        if (info.langCodes[i].equals(desiredDictLangCode)) {
                            fileSize = info.sizes[i];
                            break;
                        }
                    }
                    if (fileSize == 0) {
                        System.out.println("Major error can not find expected size for lang code: " + desiredDictLangCode);
                    }
                    // The file is kept when its length is within 2 bytes of the size table (an
                    // expected 1000 accepts 998 to 1002) and its stored count equals the game's
                    // dictionaryVersion. When the table has no entry, fileSize stays 0, so any
                    // file over 2 bytes is deleted.
                    if ((cachedDictionary != null) && cachedDictionary.getSource() != null && (Math.abs(fileSize - deviceDictionaryFile.length()) <= 2)) {
                        if (cachedDictionary.getSource().getCount() == GameCatalog.getSelectedGame().dictionaryVersion) {
                            cachedDictionary.getSource().setSize((int) deviceDictionaryFile.length());
                        } else {
                            System.out.println(String.format("readInInitialDictionary, Dictionary file: %s out of date, deleting\n", deviceDictionaryFile.getAbsolutePath()));
                            deviceDictionaryFile.delete();
                            deviceDictionaryFile = null;
                        }
                    } else {
                        System.out.println("readInInitialDictionary, Deleting corrupt dictionary: " + deviceDictionaryFile.getAbsolutePath() + "; Expected Size: " + fileSize + "; Actual Size: " + deviceDictionaryFile.length());
                        deviceDictionaryFile.delete();
                        deviceDictionaryFile = null;
                    }
                } catch (DictionaryException exc) {
                    System.out.println(String.format("readInInitialDictionary, Dictionary file: %s unreadable, deleting\n",
                            deviceDictionaryFile.getAbsolutePath()));
                    deviceDictionaryFile.delete();
                    deviceDictionaryFile = null;
                }
            }
        }

        LanguageManager languageManager = LanguageManager.getInstance();
        DictionaryLoader loader;
        int error;

        languageManager.setLangCode(desiredDictLangCode);
        if (builtInDictToUse != null) {
            source = PlatformHolder.platform.openVersioned(GameCatalog.getSelectedGame().dictionaryFolder, builtInDictToUse, 0);
            loader = new DictionaryLoader(source, listener, language);
            loader.start();
            return loader;
        }
        if (deviceDictionaryFile != null) {
            source = PlatformHolder.platform.openFileHandle(deviceDictionaryFile);
            loader = new DictionaryLoader(source, listener, language);
            loader.start();
            return loader;
        }

        // Can only match when the built-in search above was skipped because of the saved selection
        // and no usable downloaded file exists.
        for (int i = 0; i < builtInLangCodes.length; i++) {
            if (builtInLangCodes[i].equals(desiredDictLangCode)) {
                source = PlatformHolder.platform.openVersioned(GameCatalog.getSelectedGame().dictionaryFolder, builtInNames[i], 0);
                loader = new DictionaryLoader(source, listener, language);
                loader.start();
                return loader;
            }
        }

        // Error codes for the listener: 1 when the Dictionaries folder cannot be made, 2 when the
        // language has no entry in the size table.
        error = 1;

        String dictionaryRoot = getDictionaryRoot();
        boolean available = FileUtils.ensureSubdirectory(dictionaryRoot, "Dictionaries");

        //Dictionary may be available for download, try that instead
        if (available) {
            DictionarySizeInfo source_info = DictionarySizes.infoByLang.get(GameCatalog.getSelectedGame().dictionaryFolder);

            for (int i = 0; i < source_info.langCodes.length; i++) {
                if (source_info.langCodes[i].equals(desiredDictLangCode)) {
                    // Attempt 0 starts at the first server URL; fetchDictionary advances it on
                    // each failure.
                    DictionarySource tempSource = new DictionarySource(desiredDictLangCode, 0, true);
                    downloadFromAlternateSite(tempSource, dictionaryRoot, listener);
                    return null;
                }
            }
            error = 2;
        }
        listener.showError(error);
        // Falls back to the first built-in archive after the error has been shown.
        languageManager.setLangCode(builtInLangCodes[0]);
        source = PlatformHolder.platform.openVersioned(GameCatalog.getSelectedGame().dictionaryFolder, builtInNames[0], 0);
        loader = new DictionaryLoader(source, listener, language);
        loader.start();
        return loader;
    }

    /**
     * Cleared again by the next full readDictionary.
     */
    public void setPendingDictionary(DictionaryData dictionary) {
        pendingDictionary = dictionary;
    }
}
