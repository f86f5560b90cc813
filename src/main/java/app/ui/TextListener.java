/*
 * Receives text changes, flagged when the notification is delayed.
 */
package app.ui;

public interface TextListener {
    void onTextChanged(String text, boolean delayed);
}
