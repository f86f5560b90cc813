/*
 * Holds the settings of one codeword game on top of the grid puzzle settings, adding the count of
 * given letters, and writes and reads them in a fixed binary layout after the superclass fields.
 */
package app.selbefen;

import app.game.BinaryBuffer;

import crossword.grid.PuzzleSettings;
import crossword.grid.PuzzleType;

public class GameState extends PuzzleSettings {

    private int numOfGivenLetters;

    public GameState() {
        super(PuzzleType.CODEWORD);
    }
    
    public final int getNumOfGivenLetters() {
		return numOfGivenLetters;
	}

	public final void setNumOfGivenLetters(final int value) {
		this.numOfGivenLetters = value;
	}

	@Override
	public boolean hasGivenLetters() {
		// A negative count, such as the -1 that createDefaultState stores, also reports no given
		// letters.
		return numOfGivenLetters > 0;
	}

	@Override
    public String getGameCode() {
        return "CU";
    }
    
    public boolean equals(Object obj) {
    	if (!(super.equals(obj))) return false;
    	GameState gs = (GameState) obj;
    	return (numOfGivenLetters == gs.numOfGivenLetters) 
    		&& (isCompleted() == gs.isCompleted());
    	    	
    }

    /**
     * readSettings must read back exactly this sequence: superclass fields, the given-letter
     * count, a string, the errors count and one more int. The string and the last int are read and
     * discarded.
     */
    public void writeSettings(BinaryBuffer out) {
    	super.writeSettings(out);
        out.writeInt(numOfGivenLetters);
        out.writeString(null);
        out.writeInt(errors);
        out.writeInt(0);
    }

    public void readSettings(BinaryBuffer in) {
    	super.readSettings(in);
        numOfGivenLetters = in.readInt();
        in.readString();
        errors = in.readInt();
        in.readInt();
    }
}
