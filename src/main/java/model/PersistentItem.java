package model;

import app.game.BinaryBuffer;

import java.io.Serializable;

/**
 * Something saved in two parts: the game (its layout) and the progress on it, each block starting
 * with a format version; subclasses add their fields after calling these.
 */
public abstract class PersistentItem implements Serializable {

    /**
     * Version written at the head of each block; a block of another version is refused.
     */
    public static final int FORMAT_VERSION = 1;

    /**
     * Number of items the player has to find or place.
     */
    public abstract int getItemCount();

    /**
     * The short form shown in lists: the version and the item count.
     */
    public void writeSummary(BinaryBuffer out) {
        // Subclasses write after calling this, so the version always comes first.
        out.writeInt(FORMAT_VERSION);
        out.writeInt(getItemCount());
    }

    public void writeGame(BinaryBuffer out) {
        out.writeInt(FORMAT_VERSION);
    }

    /**
     * Returns false when the block was written in another format version.
     */
    public boolean readGame(BinaryBuffer in) {
        // The version is consumed either way, and subclasses read their own fields only when this
        // returns true.
        return in.readInt() == FORMAT_VERSION;
    }

    public void writeProgress(BinaryBuffer out) {
        out.writeInt(FORMAT_VERSION);
    }

    public boolean readProgress(BinaryBuffer in) {
        return in.readInt() == FORMAT_VERSION;
    }
}
