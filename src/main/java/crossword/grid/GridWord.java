/*
 * Holds one word placed in a puzzle grid (position, orientation, cells, clue data and solving
 * progress) and stores it in two ways: as preference keys through save and load, and in a binary
 * buffer through write, read and readState. Which fields go out depends on the PuzzleType, and for
 * the buffer also on the SaveMode. STATE skips the placement header and word text, and GAME skips
 * progress fields. read consumes the GAME layout and readState the STATE layout. Given, wrong and
 * typed letters travel as one-char-per-cell strings and come back through applyGivenLetters,
 * applyWrongLetters and applyLetters, which index cells by position, so cells must be set first.
 */
package crossword.grid;

import app.game.BinaryBuffer;
import app.game.Preferences;
import app.lang.CharIndexer;
import app.lang.Language;
import app.quiz.SaveMode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Sorting a list of these goes through compareTo and then compareForOrder, so the order depends on
 * the puzzle's type.
 */
public class GridWord implements Comparable, Serializable
{
    /**
     * Shared by write and read: the crossword layout carries the partialNameInClue boolean only
     * while this is true, so writer and reader must agree on it or every later field is read out
     * of place.
     */
    public static boolean partialNamesEnabled;
    public int arrowGridClueX;
    public int arrowGridClueY;
    /**
     * Cleared by save; while non-null, toString shows these bytes in place of word.
     */
    public transient byte[] cachedBytes;
    public String clue;
    public String clueText;
    public int clueNumber;
    public GridSquare[] cells;
    public transient boolean dirty;
    public transient boolean dirtyA;
    public transient boolean dirtyB;
    public transient boolean dirtyC;
    public transient boolean done;
    public boolean given;
    public transient int flags;
    public transient boolean markedAsWrong;
    public transient GridWord placedAt;
    public transient GridWord placedOn;
    /**
     * Holds the other word's gridIndex as read by load or readState (or -1), not a reference;
     * placedAt and placedOn are not set from it here.
     */
    public transient int placedAtIndex;
    public transient int placedOnIndex;
    /**
     * A '1'/'0' mask with one char per cell, as read from storage; it reaches the cells only
     * through applyGivenLetters.
     */
    public transient String givenLetters;
    /**
     * Used in every preference key and as the value stored for placedAt/placedOn references; load
     * and read set it from dbid.
     */
    public transient int gridIndex;
    public String wikiLinkInfo;
    public int cellIndex;
    public transient String wrongLetters;
    public int hits;
    public boolean reversed;
    public transient short offsetX;
    public transient short offsetY;
    public transient short offsetZ;
    /**
     * Taken from the puzzle in the constructor; setWord uses it for display text and applyLetters
     * for lower-casing.
     */
    private transient Language language;
    public int thingType;
    public int wordKind;
    public int length;
    /**
     * Stored as comma-joined text, e.g. {3,5} becomes "3,5"; null is stored as an empty string,
     * and loading an empty string leaves the field unchanged.
     */
    public int[] wordLengths;
    public boolean partialNameInClue;
    public boolean solved;
    public int score;
    public transient GridWord linkedWord;
    /**
     * Filled by parseItalics as alternating start and end offsets into the tag-free clueText.
     */
    public int[] italicStarts;
    public Orientation orientation;
    public int wordIndex;
    public transient int useForSpringSmoother;
    public boolean validated;
    public int wordIndexInMultiWord;
    public String wikiLink;
    public int x;
    public int y;
    public PuzzleGrid puzzle;
    private String word;
    public int stepCount;
    /**
     * Kept in step with word only by setWord.
     */
    private String displayWord;
    public Validity state;
    
    /**
     * puzzle must be non-null because its language is fetched here; the -1 defaults match what
     * load uses when those keys are missing.
     */
    public GridWord(final PuzzleGrid puzzle) {
        this.wikiLinkInfo = "";
        this.wordIndexInMultiWord = -1;
        this.cellIndex = -1;
        this.arrowGridClueX = -1;
        this.arrowGridClueY = -1;
        this.state = Validity.VALID;
        this.puzzle = puzzle;
        this.language = puzzle.getLanguage();
    }
    
    /**
     * Writes a mask with one char per cell, e.g. given flags on cells 0 and 2 of three give "101",
     * but only when at least one cell is given; otherwise it writes an empty string, which
     * applyGivenLetters treats as nothing to apply.
     */
    private void writeGivenLetters(final BinaryBuffer out) {
        for (int i = 0; i < this.cells.length; ++i) {
            if (this.cells[i].isGivenToUser()) {
                final char[] c = new char[this.cells.length];
                for (int j = 0; j < this.cells.length; ++j) {
                    c[j] = (this.cells[j].isGivenToUser() ? '1' : '0');
                }
                out.writeString(new String(c));
                return;
            }
        }
        out.writeString(new String(""));
    }
    
    /**
     * Same shape as writeGivenLetters, built from each cell's highlighted flag.
     */
    private void writeWrongLetters(final BinaryBuffer out) {
        for (int i = 0; i < this.cells.length; ++i) {
            if (this.cells[i].isHighlighted()) {
                final char[] c = new char[this.cells.length];
                for (int j = 0; j < this.cells.length; ++j) {
                    c[j] = (this.cells[j].isHighlighted() ? '1' : '0');
                }
                out.writeString(new String(c));
                return;
            }
        }
        out.writeString(new String(""));
    }
    
    /**
     * Writes the first char of each cell's user text and a space for cells with none, e.g. "C T"
     * for a three-cell word missing its middle letter; it writes an empty string when no cell has
     * text. applyLetters skips the spaces when reading back.
     */
    private void writeFirstLetters(final BinaryBuffer out) {
        for (int i = 0; i < this.cells.length; ++i) {
            if (this.cells[i].getUserText() != null) {
                final char[] c = new char[this.cells.length];
                for (int j = 0; j < this.cells.length; ++j) {
                    if (this.cells[j].getUserText() != null) {
                        c[j] = this.cells[j].getUserText().charAt(0);
                    }
                    else {
                        c[j] = ' ';
                    }
                }
                out.writeString(new String(c));
                return;
            }
        }
        out.writeString(new String(""));
    }
    
    /**
     * For NUMBER_PUZZLE, WORD_PUZZLE and JIGSAW, shorter words come first and equal lengths fall
     * through to the word text. For CROSSWORD, a HORIZONTAL word precedes one of any other
     * orientation, then lower clueNumber comes first, e.g. across 5 sorts before down 1.
     */
    public int compareForOrder(final GridWord gw) {
        final PuzzleType pt = this.puzzle.getPuzzleType();
        if (pt == PuzzleType.NUMBER_PUZZLE || pt == PuzzleType.WORD_PUZZLE || pt == PuzzleType.JIGSAW) {
            if (this.cells.length > gw.cells.length) {
                return 1;
            }
            if (this.cells.length < gw.cells.length) {
                return -1;
            }
        }
        else if (pt == PuzzleType.CROSSWORD) {
            if (this.orientation != gw.orientation) {
                return (this.orientation == Orientation.HORIZONTAL) ? -1 : 1;
            }
            if (this.clueNumber < gw.clueNumber) {
                return -1;
            }
            return 1;
        }
        // Reached for equal-length words of the three length-ordered types and for every type
        // other than CROSSWORD; plain String order, so both words need a non-null word.
        return this.word.compareTo(gw.word);
    }
    
    public String getWord(final boolean forDisplay) {
        return forDisplay ? this.displayWord : this.word;
    }
    
    /**
     * Writes under keys of the form prefix + "gridWord." + gridIndex + ".name", e.g.
     * "…gridWord.4.x", which load reads back. It first refreshes length from cells and clears
     * cachedBytes.
     */
    public void save(final Preferences prefs, final PuzzleType pt, final boolean apply) {
        this.length = this.cells.length;
        this.cachedBytes = null;
        final PuzzlePreferences puzzle = this.puzzle.getPuzzle();
        final String parent = puzzle.getKeyPrefix() + "gridWord." + this.gridIndex;
        prefs.putIntIfChanged(parent + ".x", this.x);
        prefs.putIntIfChanged(parent + ".y", this.y);
        prefs.putIntIfChanged(parent + ".orientation", this.orientation.ordinal());
        prefs.putIntIfChanged(parent + ".wordIndex", this.wordIndex);
        // NUMBER_PUZZLE stores no wiki fields, and load skips them for the same type.
        if (pt != PuzzleType.NUMBER_PUZZLE) {
            // The null is replaced in the field itself, so wikiLink stays "" after saving.
            if (this.wikiLink == null) {
                this.wikiLink = "";
            }
            prefs.putStringValue(parent + ".wikiLink", this.wikiLink);
            prefs.putStringValue(parent + ".wikiLinkInfo", this.wikiLinkInfo);
        }
        if (pt == PuzzleType.CODEWORD || pt == PuzzleType.JIGSAW) {
            prefs.putStringValue(parent + ".word", this.word);
        }
        else if (pt == PuzzleType.CROSSWORD) {
            prefs.putStringValue(parent + ".word", this.word);
            prefs.putIntIfChanged(parent + ".thingType", this.thingType);
            prefs.putIntIfChanged(parent + ".kind", this.wordKind);
            prefs.putStringValue(parent + ".clue", (this.clue == null) ? "" : this.clue);
            prefs.putIntIfChanged(parent + ".clueNumber", this.clueNumber);
            prefs.putIntIfChanged(parent + ".arrowGridClueX", this.arrowGridClueX);
            prefs.putIntIfChanged(parent + ".arrowGridClueY", this.arrowGridClueY);
            prefs.putIntIfChanged(parent + ".wordIndexInMultiWord", this.wordIndexInMultiWord);
            prefs.putBooleanDeferred(parent + ".validated", this.validated);
            // Both masks are rebuilt from the cells' current flags, not from the
            // givenLetters/wrongLetters strings.
            this.saveGivenLetters(prefs, this.gridIndex, parent);
            this.saveWrongLetters(prefs, this.gridIndex, parent);
            if (this.wordLengths != null) {
                final StringBuffer sb = new StringBuffer();
                for (int ix = 0; ix < this.wordLengths.length; ++ix) {
                    if (ix != 0) {
                        sb.append(",");
                    }
                    sb.append(this.wordLengths[ix]);
                }
                prefs.putStringValue(parent + ".wordLengths", sb.toString());
            }
            else {
                prefs.putStringValue(parent + ".wordLengths", "");
            }
        }
        else if (pt == PuzzleType.WORD_PUZZLE || pt == PuzzleType.NUMBER_PUZZLE) {
            prefs.putStringValue(parent + ".word", this.word);
            // A placement is stored as the other word's gridIndex, or -1 when there is none.
            prefs.putIntIfChanged(parent + ".placedAt", (this.placedAt != null) ? this.placedAt.gridIndex : -1);
            prefs.putIntIfChanged(parent + ".placedOn", (this.placedOn != null) ? this.placedOn.gridIndex : -1);
            prefs.putBooleanDeferred(parent + ".markedAsWrong", this.markedAsWrong);
            prefs.putBooleanDeferred(parent + ".validated", this.validated);
            this.saveGivenLetters(prefs, this.gridIndex, parent);
        }
        else {
            prefs.putIntIfChanged(parent + ".length", this.cells.length);
            prefs.putBooleanDeferred(parent + ".done", this.done);
            prefs.putBooleanDeferred(parent + ".given", this.given);
            prefs.putBooleanDeferred(parent + ".reversed", this.reversed);
        }
        // When apply is false, prefs.apply is not called here.
        if (apply) {
            prefs.apply();
        }
    }
    
    @Override
    public int compareTo(final Object o1) {
        return this.compareForOrder((GridWord)o1);
    }
    
    /**
     * Preferences counterpart of writeGivenLetters: the same mask, stored under parent +
     * ".givenLetters", or "" when no cell is given.
     */
    public void saveGivenLetters(final Preferences prefs, final int dbid, final String parent) {
        for (int i = 0; i < this.cells.length; ++i) {
            if (this.cells[i].isGivenToUser()) {
                final char[] c = new char[this.cells.length];
                for (int j = 0; j < this.cells.length; ++j) {
                    c[j] = (this.cells[j].isGivenToUser() ? '1' : '0');
                }
                prefs.putStringValue(parent + ".givenLetters", new String(c));
                return;
            }
        }
        prefs.putStringValue(parent + ".givenLetters", "");
    }
    
    public void saveWrongLetters(final Preferences prefs, final int dbid, final String parent) {
        for (int i = 0; i < this.cells.length; ++i) {
            if (this.cells[i].isHighlighted()) {
                final char[] c = new char[this.cells.length];
                for (int j = 0; j < this.cells.length; ++j) {
                    c[j] = (this.cells[j].isHighlighted() ? '1' : '0');
                }
                prefs.putStringValue(parent + ".wrongLetters", new String(c));
                return;
            }
        }
        prefs.putStringValue(parent + ".wrongLetters", "");
    }
    
    /**
     * entry STATE skips the header and word text, and entry GAME skips progress fields. read
     * expects the GAME layout and readState the STATE layout, and each must be given the same pt
     * the writer used.
     */
    public void write(final BinaryBuffer out, final PuzzleType pt, final SaveMode entry) {
        this.length = this.cells.length;
        if (entry != SaveMode.STATE) {
            // The casts keep only the low byte, so x, y and the crossword byte fields are written
            // whole only within a byte's range, e.g. 200 becomes -56.
            out.writeByte((byte)this.x);
            out.writeByte((byte)this.y);
            out.writeByte((byte)this.orientation.ordinal());
            out.writeInt(this.wordIndex);
            if (pt != PuzzleType.NUMBER_PUZZLE) {
                out.writeString(this.wikiLink);
                out.writeString(this.wikiLinkInfo);
            }
        }
        if (pt == PuzzleType.CODEWORD || pt == PuzzleType.JIGSAW) {
            if (entry != SaveMode.STATE) {
                out.writeString(this.word);
            }
        }
        else if (pt == PuzzleType.CROSSWORD) {
            if (entry != SaveMode.STATE) {
                out.writeString(this.word);
                out.writeByte((byte)this.thingType);
                out.writeByte((byte)this.wordKind);
                out.writeString((this.clue == null) ? "" : this.clue);
                out.writeByte((byte)this.clueNumber);
                out.writeByte((byte)this.arrowGridClueX);
                out.writeByte((byte)this.arrowGridClueY);
                out.writeByte((byte)this.wordIndexInMultiWord);
                if (GridWord.partialNamesEnabled) {
                    out.writeBoolean(this.partialNameInClue);
                }
            }
            // Crossword progress, in the order readState consumes it: validated, dirty, given
            // mask, wrong mask, typed letters.
            if (entry != SaveMode.GAME) {
                out.writeBoolean(this.validated);
                out.writeBoolean(this.dirty);
                this.writeGivenLetters(out);
                this.writeWrongLetters(out);
                this.writeFirstLetters(out);
            }
            if (entry != SaveMode.STATE) {
                // A presence flag comes before the text, so read takes the string only when the
                // flag is true.
                if (this.wordLengths != null) {
                    out.writeBoolean(true);
                    final StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < this.wordLengths.length; ++i) {
                        if (i != 0) {
                            sb.append(",");
                        }
                        sb.append(this.wordLengths[i]);
                    }
                    out.writeString(sb.toString());
                }
                else {
                    out.writeBoolean(false);
                }
            }
        }
        else if (pt == PuzzleType.WORD_PUZZLE || pt == PuzzleType.NUMBER_PUZZLE) {
            if (entry != SaveMode.STATE) {
                out.writeString(this.word);
            }
            if (entry != SaveMode.GAME) {
                // Placements are written as a byte holding the other word's gridIndex, or -1.
                out.writeByte((byte)((this.placedAt != null) ? this.placedAt.gridIndex : -1));
                out.writeByte((byte)((this.placedOn != null) ? this.placedOn.gridIndex : -1));
                out.writeBoolean(this.markedAsWrong);
            }
            // Written in every mode for these types, so read and readState each take validated and
            // the given mask.
            out.writeBoolean(this.validated);
            this.writeGivenLetters(out);
        }
        else {
            if (entry != SaveMode.STATE) {
                out.writeByte((byte)this.cells.length);
                out.writeBoolean(this.reversed);
            }
            if (entry != SaveMode.GAME) {
                out.writeBoolean(this.done);
                out.writeBoolean(this.given);
            }
        }
        // Every record ends with these three values, which read and readState read and discard so
        // the next word starts in the right place.
        out.writeString(null);
        out.writeInt(0);
        out.writeInt(0);
    }
    
    // Strips <I>...</I> tags from the clue text, recording the tag positions in italicStarts
    // (only applied when every opening tag is closed).
    public void parseItalics() {
        // Nothing happens unless clueText, which must be non-null, contains an opening tag.
        final int i = this.clueText.indexOf("<I>");
        if (i != -1) {
            String s = this.clueText;
            final List<Integer> starts = new ArrayList<Integer>(20);
            final StringBuilder sb = new StringBuilder();
            boolean end = false;
            int n = 0;
            int offs = 0;
            int lasti = 0;
            int pos = i;
            // Tags alternate: an even count means an opening tag (3 chars), an odd count a closing
            // one (4 chars). n totals the tag characters removed so far, so pos - n is the offset
            // in the stripped text.
            while (pos != -1) {
                end = (offs % 2 == 0);
                ++offs;
                // Trace for "a <I>b</I> c": the first tag at 2 records 2, the close at 6 records 6
                // - 3 = 3, and the text becomes "a b c", giving italicStarts {2,3}.
                starts.add(pos - n);
                n += (end ? 3 : 4);
                if (pos - lasti > 0) {
                    sb.append(s, lasti, pos);
                }
                lasti = pos + (end ? 3 : 4);
                pos = ((!end) ? s.indexOf("<I>", lasti) : s.indexOf("</I>", lasti));
            }
            sb.append(s, lasti, s.length());
            // With an odd tag count, clueText and italicStarts keep their earlier values.
            if (offs % 2 == 0) {
                this.italicStarts = new int[offs];
                for (int ix = 0; ix < offs; ++ix) {
                    this.italicStarts[ix] = starts.get(ix);
                }
                this.clueText = sb.toString();
            }
        }
    }
    
    /**
     * Reads the keys save wrote for dbid and sets gridIndex to dbid. The orientation key must be
     * present because its -1 default is no valid index, and so must the word key for types that
     * read one, since its length is taken.
     */
    public void load(final Preferences prefs, final int dbid, final PuzzleType pt) {
        final PuzzlePreferences puzzle = this.puzzle.getPuzzle();
        final String parent = puzzle.getKeyPrefix() + "gridWord." + dbid;
        this.gridIndex = dbid;
        this.x = prefs.getInt(parent + ".x", -1);
        this.y = prefs.getInt(parent + ".y", -1);
        this.orientation = Orientation.values()[prefs.getInt(parent + ".orientation", -1)];
        this.wordIndex = prefs.getInt(parent + ".wordIndex", -1);
        if (pt != PuzzleType.NUMBER_PUZZLE) {
            this.wikiLink = prefs.getString(parent + ".wikiLink", "");
            this.wikiLinkInfo = prefs.getString(parent + ".wikiLinkInfo", "");
        }
        if (pt == PuzzleType.CODEWORD || pt == PuzzleType.JIGSAW) {
            this.setWord(prefs.getString(parent + ".word", null));
            this.length = this.word.length();
        }
        else if (pt == PuzzleType.CROSSWORD) {
            this.setWord(prefs.getString(parent + ".word", null));
            this.length = this.word.length();
            // clue keeps the raw text with tags; parseItalics below strips them only from
            // clueText.
            this.clueText = (this.clue = prefs.getString(parent + ".clue", ""));
            this.clueNumber = prefs.getInt(parent + ".clueNumber", -1);
            this.arrowGridClueX = prefs.getInt(parent + ".arrowGridClueX", -1);
            this.arrowGridClueY = prefs.getInt(parent + ".arrowGridClueY", -1);
            this.validated = prefs.getBoolean(parent + ".validated", false);
            this.wordIndexInMultiWord = prefs.getInt(parent + ".wordIndexInMultiWord", -1);
            this.thingType = prefs.getInt(parent + ".thingType", -1);
            this.wordKind = prefs.getInt(parent + ".kind", 98);
            // Masks are only stored here; applyGivenLetters and applyWrongLetters put them on the
            // cells once cells exist, and an empty stored mask becomes null.
            this.givenLetters = prefs.getString(parent + ".givenLetters", null);
            if (this.givenLetters != null && this.givenLetters.length() == 0) {
                this.givenLetters = null;
            }
            this.wrongLetters = prefs.getString(parent + ".wrongLetters", null);
            if (this.wrongLetters != null && this.wrongLetters.length() == 0) {
                this.wrongLetters = null;
            }
            final String wordLengthsS = prefs.getString(parent + ".wordLengths", null);
            if (wordLengthsS != null && wordLengthsS.length() > 0) {
                final String[] parts = wordLengthsS.split(",");
                this.wordLengths = new int[parts.length];
                for (int i = 0; i < parts.length; ++i) {
                    this.wordLengths[i] = Integer.parseInt(parts[i]);
                }
            }
            this.parseItalics();
        }
        else if (pt == PuzzleType.WORD_PUZZLE || pt == PuzzleType.NUMBER_PUZZLE) {
            this.setWord(prefs.getString(parent + ".word", null));
            this.length = this.word.length();
            // Only indexes are restored; turning them into placedAt/placedOn references is not
            // done here.
            this.placedAtIndex = prefs.getInt(parent + ".placedAt", -1);
            this.placedOnIndex = prefs.getInt(parent + ".placedOn", -1);
            this.validated = prefs.getBoolean(parent + ".validated", false);
            this.givenLetters = prefs.getString(parent + ".givenLetters", null);
            this.markedAsWrong = prefs.getBoolean(parent + ".markedAsWrong", false);
            if (this.givenLetters.length() == 0) {
                this.givenLetters = null;
            }
        }
        else {
            // Other types rebuild no word here; length comes straight from its key.
            this.length = prefs.getInt(parent + ".length", -1);
            this.done = prefs.getBoolean(parent + ".done", false);
            this.given = prefs.getBoolean(parent + ".given", false);
            this.reversed = prefs.getBoolean(parent + ".reversed", false);
        }
    }
    
    /**
     * Reads the GAME layout of write and sets gridIndex to dbid; it takes no crossword progress,
     * which arrives separately through readState.
     */
    public void read(final BinaryBuffer in, final int dbid, final PuzzleType pt) {
        this.gridIndex = dbid;
        this.x = in.readByte();
        this.y = in.readByte();
        this.orientation = Orientation.values()[in.readByte()];
        this.wordIndex = in.readInt();
        if (pt != PuzzleType.NUMBER_PUZZLE) {
            this.wikiLink = in.readString();
            this.wikiLinkInfo = in.readString();
        }
        if (pt == PuzzleType.CODEWORD || pt == PuzzleType.JIGSAW) {
            this.setWord(in.readString());
            this.length = this.word.length();
        }
        else if (pt == PuzzleType.CROSSWORD) {
            this.setWord(in.readString());
            this.length = this.word.length();
            this.thingType = in.readByte();
            this.wordKind = in.readByte();
            this.clueText = (this.clue = in.readString());
            this.clueNumber = in.readByte();
            this.arrowGridClueX = in.readByte();
            this.arrowGridClueY = in.readByte();
            this.wordIndexInMultiWord = in.readByte();
            if (GridWord.partialNamesEnabled) {
                this.partialNameInClue = in.readBoolean();
            }
            if (in.readBoolean()) {
                final String wordLengthsS = in.readString();
                if (wordLengthsS != null && wordLengthsS.length() > 0) {
                    final String[] parts = wordLengthsS.split(",");
                    this.wordLengths = new int[parts.length];
                    for (int i = 0; i < parts.length; ++i) {
                        this.wordLengths[i] = Integer.parseInt(parts[i]);
                    }
                }
            }
            this.parseItalics();
        }
        else if (pt == PuzzleType.WORD_PUZZLE || pt == PuzzleType.NUMBER_PUZZLE) {
            this.setWord(in.readString());
            this.length = this.word.length();
            // The GAME layout carries no placement, so both indexes reset to -1.
            this.placedAtIndex = -1;
            this.placedOnIndex = -1;
            this.validated = in.readBoolean();
            this.givenLetters = in.readString();
            if (this.givenLetters.length() == 0) {
                this.givenLetters = null;
            }
        }
        else {
            // The length comes back from a single byte, matching the cast in write.
            this.length = in.readByte();
            this.reversed = in.readBoolean();
        }
        in.readString();
        in.readInt();
        in.readInt();
    }
    
    /**
     * Sets the given flag on each cell whose mask char is '1'. It never clears flags, and mask
     * position i maps to cells[i], so cells must be assigned and at least as long as the mask.
     */
    public void applyGivenLetters() {
        if (this.givenLetters != null && this.givenLetters.length() > 0) {
            for (int i = 0; i < this.givenLetters.length(); ++i) {
                final char c = this.givenLetters.charAt(i);
                if (c == '1') {
                    this.cells[i].setGivenToUser(true);
                }
            }
        }
    }
    
    /**
     * Same pattern as applyGivenLetters, setting the highlighted flag.
     */
    public void applyWrongLetters() {
        if (this.wrongLetters != null && this.wrongLetters.length() > 0) {
            for (int i = 0; i < this.wrongLetters.length(); ++i) {
                final char c = this.wrongLetters.charAt(i);
                if (c == '1') {
                    this.cells[i].setHighlighted(true);
                }
            }
        }
    }
    
    /**
     * Reads write's STATE layout for the same pt. For crosswords it applies the given, wrong and
     * typed letters to cells at once, so cells must be set before the call. Other types outside
     * these branches read only the trailing three values.
     */
    public void readState(final BinaryBuffer in, final PuzzleType pt, final CharIndexer indexer) {
        if (pt == PuzzleType.CROSSWORD) {
            this.validated = in.readBoolean();
            this.dirty = in.readBoolean();
            this.givenLetters = in.readString();
            this.applyGivenLetters();
            this.wrongLetters = in.readString();
            this.applyWrongLetters();
            this.applyLetters(in.readString(), indexer);
        }
        else if (pt == PuzzleType.WORD_PUZZLE || pt == PuzzleType.NUMBER_PUZZLE) {
            this.placedAtIndex = in.readByte();
            this.placedOnIndex = in.readByte();
            this.markedAsWrong = in.readBoolean();
            this.validated = in.readBoolean();
            this.givenLetters = in.readString();
            // For word puzzles the mask is kept as a string, and an empty one becomes null; it is
            // not applied to cells here.
            if (this.givenLetters.length() == 0) {
                this.givenLetters = null;
            }
        }
        else if (pt == PuzzleType.WORD_SEARCH) {
            this.done = in.readBoolean();
            this.given = in.readBoolean();
        }
        in.readString();
        in.readInt();
        in.readInt();
    }
    
    /**
     * Each non-space char i is looked up in indexer in lower case and stored on cells[i] with both
     * that index and the original char, e.g. "C T" fills cells 0 and 2 and leaves cell 1 alone.
     */
    public void applyLetters(final String letters, final CharIndexer indexer) {
        if (letters != null && letters.length() > 0) {
            for (int i = 0; i < letters.length(); ++i) {
                final char c = letters.charAt(i);
                if (c != ' ') {
                    // Uses language.toLowerCaseTurkish when a language is set, and
                    // Character.toLowerCase otherwise.
                    final int userIndex = indexer.indexOf((this.language != null) ? this.language.toLowerCaseTurkish(c) : Character.toLowerCase(c));
                    this.cells[i].setUserLetter(userIndex, c);
                }
            }
        }
    }
    
    @Override
    public String toString() {
        // cachedBytes, when set, is shown as the word in place of the word field.
        return "GridWord [x=" + this.x + ", y=" + this.y + ", word=" + ((this.cachedBytes != null) ? new String(this.cachedBytes) : ((this.word == null) ? "null" : this.word)) + ", wordIndex=" + this.wordIndex + ", orientation=" + this.orientation + ", wordType=" + this.thingType + ", wordKind=" + this.wordKind + ", wordLengths=" + Arrays.toString(this.wordLengths) + ", wordIndexInMultiWord=" + this.wordIndexInMultiWord + ", partialNameInClue=" + this.partialNameInClue + "]";
    }
    
    /**
     * language must be non-null here because displayWord is derived from it.
     */
    public void setWord(final String word) {
        this.word = word;
        this.displayWord = this.language.toDisplayText(word);
    }
}
