/*
 * Holds one loaded dictionary: an index table shared by a word coder and a word decoder, integer
 * id arrays filled by setIndexArray, count tables, category groups, file aliases, and the names
 * and rank used for sorting. Word codes are resolved by range. Codes at or above 5000000 go to the
 * decoder's special words. Codes from 2000000 up to 5000000 go to its extended words. Lower codes
 * go either through the decoder's index array or straight to index-table bytes, which are decoded
 * with the Language chosen in setSource. Most getters take a code from one id array and pass it to
 * lookupWord, so those arrays and setSource must be in place first.
 */
package app.dictionary2;

import app.crossword.gen.BaseGridFiller;
import app.games.Settings;
import app.lang.Language;
import app.lang.LanguageManager;
import dictionary.DictionaryCategory;
import dictionary.IndexEntry;
import dictionary.IndexTable;
import dictionary.RecordType;
import dictionary.TrieNode;
import dictionary.WordAlias;
import dictionary.WordCoder;
import dictionary.WordDecoder;
import cache.thing.LexiconEntry;
import cache.thing.ThingFactory;
import java.io.File;
import java.util.ArrayList;

public class DictionaryData implements Comparable {
    /**
     * Its id and family code are compared in isEnglishLocale, and its id in isPlatform.
     */
    private Settings settings;
    private File directory;
    private IndexTable indexTable;
    private WordCoder wordCoder;
    private WordDecoder wordDecoder;
    private StorageLocation location;
    /**
     * Index-array type 0. Its length is the word count, and initEntries skips slot 0, so that slot
     * never gets an entry.
     */
    private int[] wordIds;
    private int[] sectionIdsSix;
    private int[] kanaIds;
    private int[] sectionIdsThree;
    private int[] sectionIdsOne;
    private int[] sectionIdsFour;
    private int[] sectionIdsFive;
    private int[] romajiIds;
    private int[] hiddenIds;
    private int[] sectionIdsTwo;
    private int[] sectionIdsSeven;
    private int[] secondaryIdPool;
    private int[] primaryIdPool;
    private int[] phoneticIds;
    private int[] abbrevSetIds;
    private BaseGridFiller.CountRow[] primaryIndex;
    private BaseGridFiller.CountRow[] secondaryIndex;
    /**
     * Built lazily by initEntries on the first getEntry call, with one LexiconEntry per wordIds
     * slot from 1 on; slot 0 stays null.
     */
    private LexiconEntry[] entries;
    /**
     * Primary sort key in compareByRank; equal ranks fall back to localizedName, which must then
     * be set.
     */
    private int rank;
    private int level;
    private String title;
    private String localizedName;
    /**
     * Assigned only by setSource from LanguageManager; decodeBytes, isEnglishLocale and equals all
     * dereference it.
     */
    private Language collator;
    /**
     * Indexed by the trie index that decodeBytes finds; index 0 never reaches this array.
     */
    private RecordType[] recordTypes = null;
    /**
     * Holds WordAlias items, searched by name in findRecord and listed in listNames.
     */
    private ArrayList fileList;
    /**
     * Holds DictionaryCategory items, matched by getKey in findComponent.
     */
    private ArrayList groups;
    private SearchRequest source;
    private int count;
    private BaseGridFiller.CountTable[] sections;
    private String name;
    private boolean complete;
    private int counter;
    private ProgressStore progressStore;

    public DictionaryData(Settings se) {
        this.settings = se;
        this.indexTable = new IndexTable();
        // The coder and decoder are built over the same index table, so both see the same stored
        // words.
        this.wordCoder = new WordCoder(this.indexTable);
        this.wordDecoder = new WordDecoder(this.indexTable, wordCoder);
        // Closes the two-way link: the decoder got the coder in its constructor, and the coder can
        // only get the decoder now that it exists.
        this.wordCoder.setDecoder(this.wordDecoder);
    } // DictionaryData

    public static String zipFileName(Settings se, String name) {
        // Pads the dictionary number to three digits. For example, name "w", folder "de" and
        // number 7 give "w_de_007.zip", and 42 gives "w_de_042.zip"; 123 would give
        // "w_de_0123.zip".
        if(se.dictionaryNumber < 10)
            return name+"_"+se.dictionaryFolder+"_00"+se.dictionaryNumber+".zip";
        else
            return name+"_"+se.dictionaryFolder+"_0"+se.dictionaryNumber+".zip";
    } // zipFileName

    public WordCoder getWordCoder() {
        return this.wordCoder;
    } // getWordCoder

    /**
     * Resolves a code by range. Below 2000000 the decoder's index array maps it to a stored value;
     * at or above 5000000 it is a special word; anything in between is an extended word. The id
     * and text flags are passed on to the decoding calls.
     */
    public String getWordText(int code, int id, boolean text) {
        String ret = null;
        if(code < 2000000) {
            int[] array = this.wordDecoder.getIndexes();
            // A negative code, or one past the index array's end, throws
            // ArrayIndexOutOfBoundsException here.
            int res = array[code];
            // A zero mapping means the code has no word, so null is returned rather than decoding
            // id 0.
            if(res == 0) {
                // ret, not found
                return null;
            } // if
            // Mapped values of 6000000 or more are rebased and decoded by the word coder, for
            // example 6000123 becomes 123. Smaller values are word ids read from the index table
            // through getWordFromId.
            if(res >= 6000000) {
                res = res - 6000000;
                ret = this.wordCoder.decodeWord(this, res, id, text);
            } else {
                ret = this.getWordFromId(res, text);
            } // if() else
        } else if(code>=5000000) {
            ret = this.wordDecoder.getSpecialWord(code);
        } else {
            ret = this.wordDecoder.getExtendedWord(code);
        } // if() else
        return ret;
    } // getWordText

    public String getEntryName(int id) {
        // The first call builds the whole entry table through getEntry; the entry then renders
        // itself with this dictionary as context.
        LexiconEntry entry = this.getEntry(id);
        return entry.toText(this);
    } // getEntryName

    public String getWordForm(int scheme, int pos, boolean root) {
        String ret = null;
        // With root set, pos goes to the word coder as an already rebased value, with id -1 and
        // text forced on. Otherwise pos is read as a word id through getWordFromId.
        if(root) {
            return this.wordCoder.decodeWord(this, pos, -1, true);
        }
        ret = this.getWordFromId(pos, true);
        return ret;
    } // getWordForm

    public int getWordCount() {
        // Counts slot 0 too, and throws NullPointerException if the type-0 array was never stored.
        return this.wordIds.length;
    } // getWordCount

    public final BaseGridFiller.CountRow[]getPrimaryEntries() {
        return this.primaryIndex;
    } // getPrimaryEntries 

    public int[] getEmptyIntArray() {
        return new int[0];
    } // getEmptyIntArray

    public final BaseGridFiller.CountRow[] getSecondaryEntries() {
        return secondaryIndex;
    } // getSecondaryEntries 

    public WordDecoder getWordDecoder() {
        return wordDecoder;
    } // getWordDecoder

    public String getFirstWord(int num) {
        String ret = "Word";
        // When the type-3 array is unset or too short, the placeholder "Word" is returned instead
        // of failing.
        if(this.sectionIdsThree != null && this.sectionIdsThree.length>num){
            int code = this.sectionIdsThree[num];
            ret = this.lookupWord(code);
        } // if
        return ret;
    } // getFirstWord

    public String getName() {
        return this.name;
    } // getName

    /**
     * Linear search of the groups by key, where the first match wins. Null means there is no group
     * list or no match.
     */
    public DictionaryCategory findComponent(String name) {
        if(this.groups!=null) {
            for(int i=0; i<this.groups.size(); i++) {
                DictionaryCategory category = (DictionaryCategory)this.groups.get(i);
                String key = category.getKey();
                if(key.equals(name)) {
                    return category;
                } // if
            } // for
        } // if
        return null;
    } // findComponent

    /**
     * Uses the same range split as getWordText, but ids below 2000000 are read directly. The index
     * table gives the stored byte length for the id, then the bytes for that length and id, and
     * decodeBytes turns them into text.
     */
    public String getWordFromId(int id, boolean text) {
        String ret = null;
        if(id >= 5000000) {
            ret = this.wordDecoder.getSpecialWord(id);
        } else if(id >= 2000000) {
            ret = this.wordDecoder.getExtendedWord(id);
        } else {
            int length = this.indexTable.getLength(id);
            byte[] buf = this.indexTable.getOffset(length, id);
            ret = this.decodeBytes(buf, 0,length, id, text);
        } // if() else() else
        return ret;
    } // getWordFromId

    public ArrayList listNames()
    {
        // Group keys are added before alias names, so group names always come first; duplicates
        // are kept.
        ArrayList result = new ArrayList();
        if(this.groups!=null) {
            for(int i=0; i<this.groups.size(); i++) {
                DictionaryCategory category = (DictionaryCategory)this.groups.get(i);
                String key = category.getKey();
                result.add(key);
            } // for
        } // if
        if(this.fileList!=null) {
            for(int i=0; i<this.fileList.size(); i++) {
                WordAlias alias = (WordAlias)this.fileList.get(i);
                result.add(alias.getName());
            } // for 
        } // if
        return result;
    } // listNames

    public BaseGridFiller.CountTable[] getSections() {
        return this.sections;
    } // getSections()

    public IndexTable getIndexTable() {
        return this.indexTable;
    } // getIndexTable

    public boolean isEnglishLocale() {
        // True if any one check holds: the settings id is 1 or 33, the family code is "CB", or the
        // collator's language code is "en". The checks short-circuit left to right, so familyCode
        // and collator are only dereferenced when the earlier checks fail.
        return (this.settings.id == 1 || this.settings.familyCode.equals("CB") || this.collator.getLanguageCode().equals("en") || this.settings.id == 33);
    } // isEnglishLocale

    public boolean isSameRegion() {
        // Compares this dictionary's source name with that of the manager's current dictionary;
        // with no current dictionary the answer is false.
        DictionaryData current = DictionaryManager.getInstance().getCurrentDictionary();
        if(current == null) {
            return false;
        } // if
        // Both sources must be set, and this side's name must be non-null, or the comparison
        // throws.
        SearchRequest ownSource = getSource();
        String ownName = ownSource.getName();
        SearchRequest currentSource = current.getSource();
        String currentName = currentSource.getName();
        return ownName.equals(currentName);
    } // isSameRegion

    /**
     * True when the words carry language families, the flags 1 and 2 whose meaning depends on
     * whether the game accepts the language (Language.acceptsCode).
     */
    public boolean hasLanguage() {
        IndexEntry[] entries = this.indexTable.getEntries();
        // Slot 0 of the entry table is skipped; the first later non-null entry with a families
        // array makes the result true.
        for(int i=1; i<entries.length; i++) {
            if(entries[i] != null && entries[i].families != null) {
                return true;
            } // if
        } // for
        return false;
    } // hasLanguage

    public boolean isPlatform(int v) {
        return this.settings.id == v;
    } // isPlatform

    public boolean isComplete() {
        return this.complete;
    } // isComplete

    public boolean isMissingWord(int id) {
        // Reports whether the mapped value is 6000000 or more, which is the range that getWordText
        // sends to the word coder instead of the index table.
        int[] array = this.wordDecoder.getIndexes();
        int code = array[id];
        return (code >= 6000000);
    } // isMissingWord()

    public boolean isOtherCategory(int total) {
        SearchRequest request = this.getSource();
        // Requires setSource to have run, and compares the source's count with the given total.
        int ret = request.getCount();
        return (ret != total);
    } // isOtherCategory

    public Language getCollator() {
        return this.collator;
    } // getCollator 

    public void setDirectory(File dir) {
        this.directory = dir;
    } // setDirectory

    public final void setSource(SearchRequest source) {
        this.source = source;
        // The Language is chosen by the source's name, so this must run before any text decoding,
        // locale check or equals.
        this.collator = LanguageManager.getInstance().getSpecFor(source.getName());
    } // setSource

    /**
     * Stores the array in the slot chosen by type. Type 0 is wordIds, 1 to 7 are the numbered
     * sections, and 8 to 12 are hiddenIds, abbrevSetIds, phoneticIds, romajiIds and kanaIds. Any
     * other type stores nothing.
     */
    public void setIndexArray(DictionaryData data, int type, int[] array) {
        if(type == 0) {
            this.wordIds = array;
        } else if(type == 1) {
            this.sectionIdsOne = array;
        } else if(type == 2) {
            this.sectionIdsTwo = array;
        } else if(type == 3) {
            this.sectionIdsThree = array;
        } else if(type == 4) {
            this.sectionIdsFour = array;
        } else if(type == 5) {
            this.sectionIdsFive = array;
        } else if(type == 6) {
            this.sectionIdsSix = array;
        } else if(type == 7) {
            this.sectionIdsSeven = array;
        } else if(type == 8) {
            hiddenIds = array;
        } else if(type == 9) {
            this.abbrevSetIds = array;
        } else if(type == 10) {
            this.phoneticIds = array;
        } else if(type == 11) {
            this.romajiIds = array;
        } else if(type == 12) {
            this.kanaIds = array;
        } // if() else()
        if(type > 20) {
            for(int i=1; i<array.length; i++) {
                System.out.println(i + ": "+data.lookupWord(array[i]));
            } // for
        } // if
    } // setIndexArray()

    public void setLocation(StorageLocation loc) {
        this.location = loc;
    } // setLocation

    public void reset() {
        // Clears the index table, the coder and the decoder together. The id arrays, names and any
        // entries built by initEntries are left as they are.
        this.indexTable.reset();
        this.wordCoder.reset();
        this.wordDecoder.clear();
    } // reset

    public void setTitle(String title) {
        this.title = title;
    } // setTitle

    public int compareByRank(DictionaryData other) {
        // Lower rank sorts first, so rank 2 comes before rank 5. Equal ranks compare localizedName
        // with String.compareTo, which throws if this side's name is null.
        if(rank < other.rank) {
            return -1;
        } else if(rank > other.rank) {
            return 1;
        } // if()else
        return this.localizedName.compareTo(other.localizedName);
    } // compare

    public void setLevel(int level) {
        this.level = level;
    } // setLevel

    @Override
    public int compareTo(Object o) {
        // The raw Comparable passes Object, so a non-DictionaryData argument throws
        // ClassCastException.
        int ret = this.compareByRank((DictionaryData)o);
        return ret;
    } // compareTo

    public void loadWord(int pos) {
        this.wordDecoder.load(this, pos);
    } // loadWord

    public void setComplete(boolean flag) {
        this.complete = flag;
    } // setComplete

    public WordAlias findRecord(String name) {
        // A null fileList throws NullPointerException; no matching name returns null.
        for(int j=0; j<fileList.size(); j++) {
            WordAlias alias = (WordAlias)fileList.get(j);
            String aliasName = alias.getName();
            if(aliasName.equals(name)) {
                return alias;
            } // if
        } // for
        return null;
    } // findRecord

    public void setCount(int count) {
        this.count = count;
    } // setCount

    @Override
    public boolean equals(Object other) {
        DictionaryData otherData = (DictionaryData)other;
        // Equality depends only on the collators, so dictionaries with different ranks or names
        // can still be equal.
        return this.collator.equals(otherData.collator);
    } // equals

    public String getWordByIndex(int num) {
        // Reads the type-5 array with no null or bounds check.
        int code = this.sectionIdsFive[num];
        return this.lookupWord(code);
    } // getWordByIndex

    public void setCapitalizedName(String str, Language language) {
        // Only the first character is changed, and only when it is lower case. For example, "abc"
        // becomes the converted 'a' followed by "bc", while "Abc" is kept as given. An empty
        // string throws at charAt(0).
        boolean flag = Character.isLowerCase(str.charAt(0));
        if(flag) {
            char ch = str.charAt(0);
            ch = language.toUpperCaseTurkish(ch);
            this.localizedName = ch + str.substring(1);
        } else {
            this.localizedName = str;
        } // if
    } // setCapitalizedName

    public final void setGroup(int counter) {
        this.counter = counter;
    } // setGroup

    public void setRecordTypes(RecordType[] recordTypes)
    {
        this.recordTypes = recordTypes;
    } // setRecordTypes

    public final void setPrimaryIndex(BaseGridFiller.CountRow[] list) {
        this.primaryIndex = list;
    } // setPrimaryIndex 

    public void setRank(int rank) {
        this.rank = rank;
    } // setRank

    public String getWordAt(int num) {
        // Reads the type-6 array with no null or bounds check.
        int code = this.sectionIdsSix[num];
        return this.lookupWord(code);
    } // getWordAt

    public final void setSecondaryIndex(BaseGridFiller.CountRow[] list) {
        this.secondaryIndex = list;
    } // setSecondaryIndex 

    public LexiconEntry getEntry(int id) {
        // The first call builds the whole table, so wordIds must already be set. Later calls index
        // directly, and id 0 yields null.
        if(this.entries==null) {
            this.initEntries();
        } // if
        return this.entries[id];
    } // getEntry

    public void setIdPool(int[] primaryIdPool) {
        this.primaryIdPool = primaryIdPool;
    } // setIdPool

    public String getWordByTable(int pos) {
        int code = 0;
        String ret = null;
        // Returns null instead of failing when the type-0 array has not been stored.
        if(this.wordIds == null) {
            return ret;
        } // if
        code = this.wordIds[pos];
        ret = this.lookupWord(code);
        return ret;
    } // getWordByTable

    public void setCode(String code) {
        this.name = code;
    } // setCode

    public File getFile() {
        return this.directory;
    } // getFile 

    public void initEntries() {
        // Creates an entry for every word slot from 1 upward through ThingFactory, passing the
        // stored word code. A second call replaces the whole table.
        this.entries = new LexiconEntry[this.wordIds.length];
        for(int i=1; i<this.wordIds.length; i++) {
            this.entries[i] = (LexiconEntry)ThingFactory.create(this, 3, this.wordIds[i]);
        } // for
    } // initEntries

    /** Where the generators record the progress of their runs on this dictionary. */
    public ProgressStore getProgressStore() {
        // Created on the first request and reused by every later call.
        if(this.progressStore == null) {
            this.progressStore = new ProgressStore();
        } // if
        return this.progressStore;
    } // getProgressStore

    public final SearchRequest getSource() {
        return this.source;
    } // getSource

    public final void setGroups(ArrayList list) {
        this.groups = list;
    } // setGroups

    public StorageLocation getLocationType() {
        return this.location;
    } // getLocationType

    public void setSecondIds(int[] array) {
        this.secondaryIdPool = array;
    } // setSecondIds

    public String getTitle() {
        return this.title;
    } // getTitle

    public void setFileList(ArrayList list) {
        this.fileList = list;
    } // setFileList

    public int getLevel() {
        return this.level;
    } // getLevel

    public void setSectionInfos(BaseGridFiller.CountTable[] sections) {
        this.sections = sections;
    } // setSectionInfos

    public String getAbbrev(int num) {
        String str = "abbrev";
        int code = 0;
        // When the type-4 array is unset or too short, the placeholder "abbrev" comes back.
        if(this.sectionIdsFour != null && this.sectionIdsFour.length>num) {
            code = this.sectionIdsFour[num];
            str = this.lookupWord(code);
        } // if
        return str;
    } // getAbbrev

    public String getText(int num) {
        // Reads hiddenIds, the type-8 array, with no null or bounds check.
        int code = this.hiddenIds[num];
        String ret = this.lookupWord(code);
        return ret;
    } // getText

    public String getOptionalWord(int num) {
        String ret = null;
        int code = this.sectionIdsTwo[num];
        // A -1 in the type-2 array marks an absent word and yields null.
        if(code != -1) {
            ret = this.lookupWord(code);
        } // if
        return ret;
    } // getOptionalWord

    public String getLocalizedName() {
        return this.localizedName;
    } // getLocalizedName

    public final int getCounter() {
        return this.counter;
    } // getCounter

    public String lookupWord(int code) {
        String ret = null;
        // Codes at or above 5000000 go straight to the special words; all others take the
        // getWordText path with id -1 and text on.
        if(code >= 5000000) {
            ret = this.wordDecoder.getSpecialWord(code);
        } else {
            ret = this.getWordText(code, -1, true);
        } // if() else
        return ret;
    } // lookupWord

    /**
     * The index-table entry for this byte length must exist. If its trie maps the id to a nonzero
     * index, that record type's bytes act as a rule table for decodeWithRules; otherwise the bytes
     * are decoded as a plain range.
     */
    public String decodeBytes(byte[] buf, int start, int length, int id, boolean text){
        String ret = null;
        TrieNode node = this.indexTable.getEntries()[length].trie;
        if(node != null){
            int index = node.findIndex(id);
            // Index 0 means no rule table applies, so recordTypes is only read for nonzero indexes
            // and must be set whenever one can come back.
            if(index != 0) {
                RecordType rt = recordTypes[index];
                byte[] tableBuf = rt.bytes;
                ret = this.collator.decodeWithRules(buf, start, length, tableBuf, text);
                return ret;
            } // if
        } // if
        ret = this.collator.decodeRange(buf, start, length);
        return ret;
    } // decodeBytes

    public RecordType[] getRecordTypes() {
        return recordTypes;
    }
}
