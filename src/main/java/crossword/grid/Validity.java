/*
 * Three states a word's state field can take; GridWord starts at VALID.
 */
package crossword.grid;

public enum Validity
{
    VALID, 
    INVALID, 
    UNKNOWN;
}
