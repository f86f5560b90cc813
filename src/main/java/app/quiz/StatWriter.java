/*
 * Receives one stat as a key, display text and sort value.
 */
package app.quiz;

public interface StatWriter {
    void write(int key, String value, Object extra);
}
