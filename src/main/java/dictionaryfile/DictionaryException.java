package dictionaryfile;

/**
 * A dictionary archive that cannot be read.
 */
public class DictionaryException extends Exception {

    /**
     * Carries only a message, with no cause attached.
     */
    public DictionaryException(String message) {
        super(message);
    }
}
